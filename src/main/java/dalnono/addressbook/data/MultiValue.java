package dalnono.addressbook.data;

import dalnono.addressbook.Messages.Messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The labelled values of a multi-value property (phones, e-mails, addresses, ...), in order. A
 * label is the human-readable name of a MultiValueLabel ("Home") or a custom text.
 */
public class MultiValue<T> implements Iterable<MultiValue.KeyValuePair<T>> {

	protected final List<KeyValuePair<T>> values = new ArrayList<KeyValuePair<T>>();

	/**
	 * Null when there is no value.
	 */
	public T getFirstValue() {
		return values.isEmpty() ? null : values.get(0).getValue();
	}

	@Override
	public Iterator<KeyValuePair<T>> iterator() {
		return Collections.unmodifiableList(values).iterator();
	}

	/**
	 * One value and its label.
	 */
	public static class KeyValuePair<T> {
		private final String key;
		private final T value;

		public KeyValuePair(String key, T value) {
			this.key = key;
			this.value = value;
		}

		public String getKey() {
			return key;
		}

		public T getValue() {
			return value;
		}
	}

	/**
	 * The labels every program offers. Values carry their human-readable names.
	 */
	public enum MultiValueLabel {
		HOME, WORK, MOBILE;

		public String getHumanReadableName() {
			return Messages.getString("MultiValueLabel." + name()); //$NON-NLS-1$
		}

		/**
		 * The word that names the label in a filter or an export pattern, e.g. "work".
		 */
		public String getDefaultRegex() {
			return name().toLowerCase();
		}

		/**
		 * Mobile is for phones only; home and work for every multi-value property.
		 */
		public boolean appliesToProperty(ContactProperty prop) {
			return prop.isMultiValue() && (this != MOBILE || prop == ContactProperty.PHONE);
		}
	}
}
