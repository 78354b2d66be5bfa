package dalnono.addressbook.JNIHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Objects;
import java.util.Properties;

import javax.imageio.ImageIO;

/**
 * Stands in for the macOS Address Book database, which the program reaches through native code,
 * and for the Address Book application. Here the whole book is one java.util.Properties text file
 * named by the system property addressbook.file: load() reads it, save() writes it back. Values
 * are text under keys such as "contact.UID.first_name"; lists are comma-separated; pictures are
 * base64 PNG.
 */
public class AddressBookDatabase {

	private static final Properties values = new Properties();
	private static File file;

	/**
	 * Replaces what is held by the file's contents; a file that does not exist yet is an empty
	 * book.
	 */
	public static void load() {
		values.clear();
		file = new File(Objects.requireNonNull(System.getProperty("addressbook.file"), //$NON-NLS-1$
				"the system property addressbook.file names the address book file")); //$NON-NLS-1$
		if (!file.exists())
			return;
		try (InputStream in = new FileInputStream(file)) {
			values.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void save() {
		try (OutputStream out = new FileOutputStream(file)) {
			values.store(out, "Address book"); //$NON-NLS-1$
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Null when the key is not set.
	 */
	public static String getValue(String key) {
		return values.getProperty(key);
	}

	/**
	 * A null value removes the key.
	 */
	public static void setValue(String key, String value) {
		if (value == null)
			values.remove(key);
		else
			values.setProperty(key, value);
	}

	/**
	 * Removes every key that starts with the prefix.
	 */
	public static void removeValues(String prefix) {
		values.keySet().removeIf(key -> ((String) key).startsWith(prefix));
	}

	public static List<String> getList(String key) {
		String list = values.getProperty(key, ""); //$NON-NLS-1$
		return list.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(list.split(","))); //$NON-NLS-1$
	}

	public static void setList(String key, List<String> list) {
		values.setProperty(key, String.join(",", list)); //$NON-NLS-1$
	}

	/**
	 * The PNG stored in base64 under the key; null when there is none.
	 */
	public static BufferedImage getImage(String key) {
		String base64 = values.getProperty(key);
		if (base64 == null)
			return null;
		try {
			return ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Would bring the Address Book application forward showing the contact; prints that instead.
	 */
	public static void revealInAddressBook(String uid, String name, boolean edit) {
		System.out.println((edit ? "Edit" : "Reveal") + " in Address Book: " + name + " (" + uid + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	}
}
