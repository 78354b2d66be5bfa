package dalnono.addressbook.Messages;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Gives the user-visible texts of the address book from messages.properties beside this class.
 */
public class Messages {
	private static final String BUNDLE_NAME = "dalnono.addressbook.Messages.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	/**
	 * A key the bundle lacks comes back as !key!, so the gap shows in the window.
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
