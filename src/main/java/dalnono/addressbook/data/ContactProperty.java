package dalnono.addressbook.data;

import dalnono.addressbook.Messages.Messages;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * The properties of a contact that tables, filters, editors and exports name. Each one knows the
 * class of its values, whether it holds several labelled values (a MultiValue) and whether it can
 * be set. The order matters: menus list the properties in it.
 */
public enum ContactProperty {
	/** The contact itself, shown by its name. */
	CONTACT(Contact.class, false, false),
	/** All text of a contact, for searching. */
	FULL_TEXT(String.class, false, false),
	/** Title, first, middle and last name joined. */
	FULL_NAME(String.class, false, false),
	TITLE(String.class, false, true),
	FIRST_NAME(String.class, false, true),
	MIDDLE_NAME(String.class, false, true),
	LAST_NAME(String.class, false, true),
	ORGANIZATION(String.class, false, true),
	IS_PERSON(Boolean.class, false, true),
	IS_ORGANIZATION(Boolean.class, false, true),
	HAS_PICTURE(Boolean.class, false, false),
	BIRTHDAY(Date.class, false, true),
	PHONE(String.class, true, true),
	EMAIL(String.class, true, true),
	CHAT(String.class, true, true),
	FULL_ADDRESS(Address.class, true, true),
	/** The street of each address, under the address's label; the parts below alike. */
	ADDRESS_STREET(String.class, true, false),
	ADDRESS_CITY(String.class, true, false),
	ADDRESS_ZIP(String.class, true, false),
	ADDRESS_STATE(String.class, true, false),
	ADDRESS_COUNTRY(String.class, true, false),
	/** The plain groups the contact is a member of, a Set of Group. */
	PARENT_GROUPS(Set.class, false, true);

	private final Class<?> valueClass;
	private final boolean multiValue;
	private final boolean modifiable;

	private ContactProperty(Class<?> valueClass, boolean multiValue, boolean modifiable) {
		this.valueClass = valueClass;
		this.multiValue = multiValue;
		this.modifiable = modifiable;
	}

	public String getHumanReadableName() {
		return Messages.getString("ContactProperty." + name()); //$NON-NLS-1$
	}

	/**
	 * The word that names the property in a filter or an export pattern, e.g. "full_name".
	 */
	public String getDefaultRegex() {
		return name().toLowerCase();
	}

	/**
	 * Element 0 is the class of the value or, for a multi-value property, of each value.
	 */
	public List<Class<?>> getClasses() {
		return Collections.<Class<?>>singletonList(valueClass);
	}

	public boolean isStringClass() {
		return valueClass == String.class;
	}

	public boolean isMultiValue() {
		return multiValue;
	}

	public boolean isModifiable() {
		return modifiable;
	}

	public Object getValue(Contact c) {
		return c.getValueForProperty(this);
	}

	/**
	 * For a multi-value property a MultiValue of the values with that label (all of them when the
	 * label is null); a single-value property ignores the label.
	 */
	public Object getValue(Contact c, String label) {
		return c.getValueForProperty(this, label);
	}

	/**
	 * Stores the value (a MultiValue for a multi-value property, a Set of Group for PARENT_GROUPS)
	 * in the address book, which saves it and tells its listeners.
	 */
	public void setValue(Contact c, Object value) {
		c.setValue(this, value);
	}
}
