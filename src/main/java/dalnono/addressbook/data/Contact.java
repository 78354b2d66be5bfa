package dalnono.addressbook.data;

import dalnono.addressbook.NativeAddressBook;
import dalnono.addressbook.JNIHandler.AddressBookDatabase;
import dalnono.addressbook.gui.ContactDisplay.ContactDisplayPanel.ContactDisplayPanelDataSource;

import java.awt.image.BufferedImage;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A card of the address book, a person or an organisation. Its values are kept in the address book
 * database under "contact.UID.", a multi-value property as numbered entries ("phone.0",
 * "phone.0.label", ...); this object only knows its UID, and the address book hands out one
 * Contact per UID. Every change is saved and told to the address book's listeners.
 */
public class Contact implements ContactDisplayPanelDataSource {
	private final String uid;

	public Contact(String uid) {
		this.uid = uid;
	}

	public String getUID() {
		return uid;
	}

	/**
	 * Null when the contact has no picture.
	 */
	@Override
	public BufferedImage getPicture() {
		return AddressBookDatabase.getImage(key("picture")); //$NON-NLS-1$
	}

	@Override
	public Object getValueForProperty(ContactProperty prop) {
		return getValueForProperty(prop, null);
	}

	/**
	 * For a multi-value property a MultiValue (never null) of the values whose label equals the
	 * key, ignoring case, or of all values when the key is null. Single-value properties ignore
	 * the key.
	 */
	@Override
	public Object getValueForProperty(ContactProperty prop, String key) {
		switch (prop) {
		case CONTACT:
			return this;
		case FULL_TEXT:
			return join(fetchSearchStrings(prop, null));
		case FULL_NAME:
			return join(get(ContactProperty.TITLE), get(ContactProperty.FIRST_NAME),
					get(ContactProperty.MIDDLE_NAME), get(ContactProperty.LAST_NAME));
		case IS_PERSON:
			return isPerson();
		case IS_ORGANIZATION:
			return !isPerson();
		case HAS_PICTURE:
			return AddressBookDatabase.getValue(key("picture")) != null; //$NON-NLS-1$
		case BIRTHDAY:
			String birthday = get(prop);
			return birthday == null ? null
					: Date.from(LocalDate.parse(birthday).atStartOfDay(ZoneId.systemDefault()).toInstant());
		case PARENT_GROUPS:
			Set<Group> groups = new HashSet<Group>();
			for (Group g : NativeAddressBook.instance().getGroups())
				if (!g.isSmartGroup() && g.hasMember(this))
					groups.add(g);
			return groups;
		default:
			return prop.isMultiValue() ? getMultiValue(prop, key) : get(prop);
		}
	}

	/**
	 * The address parts (ADDRESS_STREET, ...) are read from the stored addresses.
	 */
	private MultiValue<Object> getMultiValue(ContactProperty prop, String label) {
		String name = (prop.isModifiable() ? prop : ContactProperty.FULL_ADDRESS).getDefaultRegex();
		MutableMultiValue<Object> multi = new MutableMultiValue<Object>();
		String entryLabel;
		for (int i = 0; (entryLabel = get(name + "." + i + ".label")) != null; i++) { //$NON-NLS-1$ //$NON-NLS-2$
			String entry = name + "." + i; //$NON-NLS-1$
			Object value;
			if (prop == ContactProperty.FULL_ADDRESS)
				value = new Address(get(entry, ContactProperty.ADDRESS_STREET), get(entry, ContactProperty.ADDRESS_CITY),
						get(entry, ContactProperty.ADDRESS_ZIP), get(entry, ContactProperty.ADDRESS_STATE),
						get(entry, ContactProperty.ADDRESS_COUNTRY));
			else if (prop.isModifiable())
				value = get(entry);
			else
				value = get(entry, prop);
			if (value != null && (label == null || label.equalsIgnoreCase(entryLabel)))
				multi.addValue(new MultiValue.KeyValuePair<Object>(entryLabel, value));
		}
		return multi;
	}

	/**
	 * The values a filter compares: a single value as a one-element list (empty when unset), the
	 * values of a multi-value property with the key as label (all when null), every text of the
	 * contact for FULL_TEXT, and the Group objects for PARENT_GROUPS.
	 */
	@Override
	public List<Object> fetchSearchStrings(ContactProperty prop, String key) {
		List<Object> strings = new ArrayList<Object>();
		if (prop == ContactProperty.FULL_TEXT) {
			for (ContactProperty p : ContactProperty.values())
				if (p.isStringClass() && p != ContactProperty.FULL_TEXT && p != ContactProperty.FULL_NAME)
					strings.addAll(fetchSearchStrings(p, null));
		} else if (prop.isMultiValue()) {
			for (MultiValue.KeyValuePair<?> pair : (MultiValue<?>) getValueForProperty(prop, key))
				strings.add(pair.getValue());
		} else if (prop == ContactProperty.PARENT_GROUPS) {
			strings.addAll((Set<?>) getValueForProperty(prop));
		} else {
			Object value = getValueForProperty(prop);
			if (value != null)
				strings.add(value);
		}
		return strings;
	}

	/**
	 * Stores the value, saves the book and tells its listeners (at once, or at the end of a
	 * modification session).
	 */
	void setValue(ContactProperty prop, Object value) {
		switch (prop) {
		case TITLE:
		case FIRST_NAME:
		case MIDDLE_NAME:
		case LAST_NAME:
		case ORGANIZATION:
			String text = (String) value;
			put(prop.getDefaultRegex(), text == null || text.isEmpty() ? null : text);
			break;
		case IS_PERSON:
			put(prop.getDefaultRegex(), value.toString());
			break;
		case IS_ORGANIZATION:
			setValue(ContactProperty.IS_PERSON, !(Boolean) value);
			return;
		case BIRTHDAY:
			put(prop.getDefaultRegex(), value == null ? null
					: ((Date) value).toInstant().atZone(ZoneId.systemDefault()).toLocalDate().toString());
			break;
		case PHONE:
		case EMAIL:
		case CHAT:
		case FULL_ADDRESS:
			setMultiValue(prop.getDefaultRegex(), (MultiValue<?>) value);
			break;
		case PARENT_GROUPS:
			for (Group g : NativeAddressBook.instance().getGroups())
				if (!g.isSmartGroup())
					g.setMember(this, ((Set<?>) value).contains(g));
			NativeAddressBook.instance().modified(true);
			return;
		default:
			throw new IllegalArgumentException(prop + " cannot be set"); //$NON-NLS-1$
		}
		NativeAddressBook.instance().modified(false);
	}

	/**
	 * Values that are null or empty are left out.
	 */
	private void setMultiValue(String name, MultiValue<?> multi) {
		AddressBookDatabase.removeValues(key(name + ".")); //$NON-NLS-1$
		int i = 0;
		for (MultiValue.KeyValuePair<?> pair : multi) {
			if (pair.getValue() == null || "".equals(pair.getValue())) //$NON-NLS-1$
				continue;
			String entry = name + "." + i++; //$NON-NLS-1$
			put(entry + ".label", pair.getKey()); //$NON-NLS-1$
			if (pair.getValue() instanceof Address) {
				Address address = (Address) pair.getValue();
				put(entry, ContactProperty.ADDRESS_STREET, address.getStreet());
				put(entry, ContactProperty.ADDRESS_CITY, address.getCity());
				put(entry, ContactProperty.ADDRESS_ZIP, address.getZip());
				put(entry, ContactProperty.ADDRESS_STATE, address.getState());
				put(entry, ContactProperty.ADDRESS_COUNTRY, address.getCountry());
			} else
				put(entry, (String) pair.getValue());
		}
	}

	public void setTitle(String title) {
		setValue(ContactProperty.TITLE, title);
	}

	public void setFirstName(String firstName) {
		setValue(ContactProperty.FIRST_NAME, firstName);
	}

	public void setMiddleName(String middleName) {
		setValue(ContactProperty.MIDDLE_NAME, middleName);
	}

	public void setLastName(String lastName) {
		setValue(ContactProperty.LAST_NAME, lastName);
	}

	/**
	 * A new contact is a person.
	 */
	public boolean isPerson() {
		return !"false".equals(get(ContactProperty.IS_PERSON)); //$NON-NLS-1$
	}

	/**
	 * A person shows "Last First" or "First Last", an organisation its organisation name.
	 */
	public String getDisplayedName(boolean lastNameFirst) {
		if (!isPerson())
			return join(get(ContactProperty.ORGANIZATION));
		String first = get(ContactProperty.FIRST_NAME);
		String last = get(ContactProperty.LAST_NAME);
		return lastNameFirst ? join(last, first) : join(first, last);
	}

	@Override
	public String toString() {
		return getDisplayedName(false);
	}

	private String key(String name) {
		return "contact." + uid + "." + name; //$NON-NLS-1$ //$NON-NLS-2$
	}

	private String get(ContactProperty prop) {
		return get(prop.getDefaultRegex());
	}

	private String get(String name) {
		return AddressBookDatabase.getValue(key(name));
	}

	/**
	 * A part of the address stored as the entry.
	 */
	private String get(String entry, ContactProperty part) {
		return get(entry + "." + part.getDefaultRegex()); //$NON-NLS-1$
	}

	private void put(String name, String value) {
		AddressBookDatabase.setValue(key(name), value);
	}

	private void put(String entry, ContactProperty part, String value) {
		put(entry + "." + part.getDefaultRegex(), value == null || value.isEmpty() ? null : value); //$NON-NLS-1$
	}

	/**
	 * Joins the parts that are not empty with single spaces.
	 */
	private static String join(Iterable<?> parts) {
		StringBuilder build = new StringBuilder();
		for (Object part : parts) {
			if (part == null || part.toString().isEmpty())
				continue;
			if (build.length() > 0)
				build.append(' ');
			build.append(part);
		}
		return build.toString();
	}

	private static String join(String... parts) {
		return join(Arrays.asList(parts));
	}
}
