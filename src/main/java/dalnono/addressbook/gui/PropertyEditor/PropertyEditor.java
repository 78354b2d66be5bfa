/*
 * Base type for the per-property editors, with a factory that picks the editor from the
 * ContactProperty and casts the value to the type that editor takes, so a value of another type
 * raises ClassCastException. Text properties get a DescriptionTextField whose placeholder is the
 * property's readable name, and a null value becomes an empty string so the field starts in
 * placeholder mode.
 */
package dalnono.addressbook.gui.PropertyEditor;

import dalnono.addressbook.data.Address;
import dalnono.addressbook.data.Contact;
import dalnono.addressbook.data.ContactProperty;

import java.util.Date;

public abstract class PropertyEditor extends FontPanel {
	private static final long serialVersionUID = -240169412892245697L;

	public static PropertyEditor createEditorFor(ContactProperty prop, Object value) {
		switch (prop) {
			case CONTACT:
				return new FullNameEditor((Contact) value);
				
			case TITLE:
				return new DescriptionTextField((value != null) ? value.toString() : "", prop.getHumanReadableName(), "Title");
					
			case BIRTHDAY:
				return new BirthdayEditor((Date) value);
				
			case FULL_ADDRESS:
				return new AddressEditor((Address) value);
				
			case ADDRESS_ZIP:
				return new DescriptionTextField((value != null) ? value.toString() : "", prop.getHumanReadableName(), "123456");	
				
			case IS_PERSON:
				return new PersonFlagEditor((Boolean) value, prop.getHumanReadableName());	
								
			default:
				return new DescriptionTextField((value != null) ? value.toString() : "", prop.getHumanReadableName());	
		}
	}
	
	public abstract Object getEnteredValue();
	public abstract void clearValue();
}
