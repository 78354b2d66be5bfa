/*
 * Builds one sub-editor per address part with createEditorFor, places them in a two-column
 * GridBagLayout and reads them back as one Address. Clearing and focus are passed on to the parts.
 */
package dalnono.addressbook.gui.PropertyEditor;

import dalnono.addressbook.data.Address;
import dalnono.addressbook.data.ContactProperty;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * Edits an address: street, then zip and city, then state, then country. The fields are direct
 * children, so the font set on the editor reaches them.
 */
class AddressEditor extends PropertyEditor {
	private static final long serialVersionUID = 7715086075355022118L;

	private PropertyEditor street;
	private PropertyEditor city;
	private PropertyEditor zip;
	private PropertyEditor state;
	private PropertyEditor country;

	/**
	 * A null address gives empty fields.
	 */
	public AddressEditor(Address address) {
		street = createEditorFor(ContactProperty.ADDRESS_STREET, address != null ? address.getStreet() : null);
		city = createEditorFor(ContactProperty.ADDRESS_CITY, address != null ? address.getCity() : null);
		zip = createEditorFor(ContactProperty.ADDRESS_ZIP, address != null ? address.getZip() : null);
		state = createEditorFor(ContactProperty.ADDRESS_STATE, address != null ? address.getState() : null);
		country = createEditorFor(ContactProperty.ADDRESS_COUNTRY, address != null ? address.getCountry() : null);

		this.setLayout(new GridBagLayout());
		// One constraints object is changed between adds. The street row spans both columns, and
		// its bottom inset of 2 spaces each row from the next.
		GridBagConstraints c = new GridBagConstraints(0, 0, 2, 1, 1, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 2, 0), 0, 0);
		this.add(street, c);

		// The zip field keeps its preferred width (weightx 0) and sits 2 pixels left of the city
		// field. The city field then takes all extra width (weightx 1).
		c.gridy++;
		c.gridwidth = 1;
		c.weightx = 0;
		c.insets.right = 2;
		this.add(zip, c);

		c.gridx++;
		c.weightx = 1;
		c.insets.right = 0;
		this.add(city, c);

		// State and country go back to column 0 and span both columns, like the street field.
		c.gridx = 0;
		c.gridy++;
		c.gridwidth = 2;
		this.add(state, c);

		c.gridy++;
		this.add(country, c);
	}

	/**
	 * The entered address, or null when every field is empty.
	 */
	@Override
	public Address getEnteredValue() {
		// The parts are in the order of the Address constructor's arguments: street, city, zip,
		// state, country.
		String[] parts = {
				(String) street.getEnteredValue(),
				(String) city.getEnteredValue(),
				(String) zip.getEnteredValue(),
				(String) state.getEnteredValue(),
				(String) country.getEnteredValue()};

		// One non-empty part is enough. For example, only a city typed gives an Address holding
		// that city, with the other parts as their fields returned them.
		for (String part : parts) {
			if (part != null && !part.equals(""))
				return new Address(parts[0], parts[1], parts[2], parts[3], parts[4]);
		}
		return null;
	}

	@Override
	public void clearValue() {
		street.clearValue();
		city.clearValue();
		zip.clearValue();
		state.clearValue();
		country.clearValue();
	}

	@Override
	public void requestFocus() {
		// The street field is the top field, so it gets the focus.
		street.requestFocus();
	}
}
