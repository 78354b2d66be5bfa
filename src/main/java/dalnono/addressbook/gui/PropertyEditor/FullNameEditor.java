package dalnono.addressbook.gui.PropertyEditor;

import dalnono.addressbook.data.Contact;
import dalnono.addressbook.data.ContactProperty;

import java.awt.GridLayout;

/**
 * Edits the name of a contact: title, first, middle and last name, one field below the other.
 */
class FullNameEditor extends PropertyEditor {
	private static final long serialVersionUID = 1030614178560468865L;

	private PropertyEditor title;
	private PropertyEditor firstName;
	private PropertyEditor middleName;
	private PropertyEditor lastName;

	public FullNameEditor(Contact contact) {
		title = createEditorFor(ContactProperty.TITLE, contact.getValueForProperty(ContactProperty.TITLE));
		firstName = createEditorFor(ContactProperty.FIRST_NAME, contact.getValueForProperty(ContactProperty.FIRST_NAME));
		middleName = createEditorFor(ContactProperty.MIDDLE_NAME, contact.getValueForProperty(ContactProperty.MIDDLE_NAME));
		lastName = createEditorFor(ContactProperty.LAST_NAME, contact.getValueForProperty(ContactProperty.LAST_NAME));

		this.setLayout(new GridLayout(4, 1, 0, 2));
		this.add(title);
		this.add(firstName);
		this.add(middleName);
		this.add(lastName);
	}

	/**
	 * Title, first, middle and last name in that order; an empty field gives null.
	 */
	@Override
	public String[] getEnteredValue() {
		return new String[] {
				(String) title.getEnteredValue(),
				(String) firstName.getEnteredValue(),
				(String) middleName.getEnteredValue(),
				(String) lastName.getEnteredValue()};
	}

	@Override
	public void clearValue() {
		title.clearValue();
		firstName.clearValue();
		middleName.clearValue();
		lastName.clearValue();
	}
}
