/*
 * Edits contacts in a ContactDisplayPanel joined to a fresh people picker and checks what is
 * written back to the book. Each editing test selects a contact through the picker's table handler
 * so the display shows it. The test then turns editing on, changes fields found by editor class
 * name and position, and turns editing off, which saves them. The last test feeds the panel a
 * ContactDisplayPanelDataSource over an EnumMap and checks that the card shows its values but will
 * not start editing.
 */
package dalnono.addressbook.gui.ContactDisplay;

import static dalnono.addressbook.gui.GuiTests.*;
import static org.junit.Assert.*;

import dalnono.addressbook.SampleBook;
import dalnono.addressbook.data.Address;
import dalnono.addressbook.data.Contact;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.MultiValue;
import dalnono.addressbook.data.MutableMultiValue;
import dalnono.addressbook.gui.ContactDisplay.ContactDisplayPanel.ContactDisplayPanel;
import dalnono.addressbook.gui.ContactDisplay.ContactDisplayPanel.ContactDisplayPanelDataSource;
import dalnono.addressbook.gui.ContactDisplay.LabelCombo.LabelCombo;
import dalnono.addressbook.gui.PeoplePicker.PeoplePickerPanel.PeoplePickerPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Editing a contact in the display joined to the picker, and a read-only card of a caller's own
 * data source.
 */
public class ContactDisplayTest {

	private PeoplePickerPanel picker;
	/**
	 * Both are rebuilt before each test, so no editing state carries over.
	 */
	private ContactDisplayPanel display;

	@BeforeClass
	public static void useSampleBook() throws Exception {
		// The copy is prepared once, and edits are not undone between tests; each test edits a
		// different contact.
		SampleBook.useCopy();
	}

	/**
	 * The display joined to the picker, as the editor joins them.
	 */
	@Before
	public void openDisplay() throws Exception {
		onEdt(() -> {
			picker = new PeoplePickerPanel(PeoplePickerPanel.SHOW_ONLY_NAME_COLUMN);
			display = new ContactDisplayPanel(picker, 50, 10);
		});
	}

	/**
	 * The first component below root whose class has the given simple name (the editors are
	 * package private).
	 */
	private static Container editor(Container root, String className) {
		for (Component c : components(root))
			if (c.getClass().getSimpleName().equals(className)) return (Container) c;
		throw new AssertionError(className);
	}


	@Test
	public void editedValuesAreSaved() throws Exception {
		onEdt(() -> {
			Contact gus = contact("Gus Hill");
			// Selecting in the picker's table is what makes the joined display show Gus.
			picker.getContactTable().getHandler().selectContact(gus);
			display.getHandler().setEditing(true);

			Container name = editor(display, "FullNameEditor");
			// Fields run title, first, middle and last name, so 0 is the title and 3 the last
			// name; the first name is left as it is.
			type(find(name, JTextField.class, 0), "Capt.");
			type(find(name, JTextField.class, 3), "Hillman");
			Container address = editor(display, "AddressEditor");
			// street, zip, city, state, country
			type(find(address, JTextField.class, 2), "Bremen");
			List<Component> all = components(display);
			// Stepping back from the address editor reaches the nearest label menu, the address
			// row's label, set to Home so the address is read under Home below.
			int i = all.indexOf(address);
			while (!(all.get(i) instanceof LabelCombo)) i--;
			((LabelCombo) all.get(i)).setSelectedItem("Home");
			find(editor(display, "PersonFlagEditor"), JCheckBox.class, 0).setSelected(false);

			// Ending editing writes all the changed fields to the contact at once.
			display.getHandler().setEditing(false);
			assertEquals("Capt.", gus.getValueForProperty(ContactProperty.TITLE));
			assertEquals("Gus", gus.getValueForProperty(ContactProperty.FIRST_NAME));
			assertEquals("Hillman", gus.getValueForProperty(ContactProperty.LAST_NAME));
			assertEquals(Boolean.FALSE, gus.getValueForProperty(ContactProperty.IS_PERSON));
			// The address under Home keeps the sample's street and takes the new city.
			Address home = (Address) ((MultiValue<?>) gus.getValueForProperty(ContactProperty.FULL_ADDRESS, "Home")).getFirstValue();
			assertEquals("Hafenweg 2", home.getStreet());
			assertEquals("Bremen", home.getCity());
		});
	}

	@Test
	public void addingARowKeepsEditedBirthdayAndPersonFlag() throws Exception {
		onEdt(() -> {
			Contact anna = contact("Anna Berg");
			picker.getContactTable().getHandler().selectContact(anna);
			display.getHandler().setEditing(true);

			// GregorianCalendar months start at 0, so 3 is April and this is 13 April 1980, one
			// day after the sample's 1980-04-12.
			Date later = new GregorianCalendar(1980, 3, 13).getTime();
			find(editor(display, "BirthdayEditor"), JSpinner.class, 0).setValue(later);
			find(editor(display, "PersonFlagEditor"), JCheckBox.class, 0).setSelected(false);
			// The e-mail rows stand just above the birthday; the last one's label follows its + button.
			List<Component> all = components(display);
			// From the birthday editor the walk goes back to the last e-mail label menu; one step
			// further back is its + button, which adds a row after the birthday and flag have
			// already been edited.
			int i = all.indexOf(editor(display, "BirthdayEditor"));
			while (!(all.get(i) instanceof LabelCombo)) i--;
			((JButton) all.get(i - 1)).doClick();

			display.getHandler().setEditing(false);
			assertEquals(later, anna.getValueForProperty(ContactProperty.BIRTHDAY));
			assertEquals(Boolean.FALSE, anna.getValueForProperty(ContactProperty.IS_PERSON));
		});
	}

	@Test
	public void typedBirthdayIsSavedWithoutLeavingTheField() throws Exception {
		onEdt(() -> {
			Contact carl = contact("Carl Dahl");
			picker.getContactTable().getHandler().selectContact(carl);
			display.getHandler().setEditing(true);
			// type sends only focus gained before setting the text, with no focus lost, so the
			// date must be taken when editing ends.
			type(find(editor(display, "BirthdayEditor"), JTextField.class, 0), "1990-05-06");
			display.getHandler().setEditing(false);
			// Month 4 is May, so 6 May 1990 is expected.
			assertEquals(new GregorianCalendar(1990, 4, 6).getTime(), carl.getValueForProperty(ContactProperty.BIRTHDAY));
		});
	}

	@Test
	public void showsOwnDataSource() throws Exception {
		// Values served by the data source below, keyed by property.
		Map<ContactProperty, Object> values = new EnumMap<ContactProperty, Object>(ContactProperty.class);
		values.put(ContactProperty.IS_PERSON, true);
		values.put(ContactProperty.HAS_PICTURE, false);
		values.put(ContactProperty.FULL_NAME, "Zoe Quill");
		values.put(ContactProperty.ORGANIZATION, "Quill Ltd");
		// Month 0 is January, so the card must show 1990-01-02.
		values.put(ContactProperty.BIRTHDAY, new GregorianCalendar(1990, 0, 2).getTime());
		MutableMultiValue<String> phones = new MutableMultiValue<String>();
		phones.addValue(new MultiValue.KeyValuePair<String>("Work", "555 0199"));
		values.put(ContactProperty.PHONE, phones);

		// The card has no picture, lookups with a key ignore the key, and there are no search
		// strings.
		ContactDisplayPanelDataSource card = new ContactDisplayPanelDataSource() {
			public BufferedImage getPicture() {
				return null;
			}

			public Object getValueForProperty(ContactProperty prop, String key) {
				return getValueForProperty(prop);
			}

			public Object getValueForProperty(ContactProperty prop) {
				if (values.containsKey(prop)) return values.get(prop);
				// Missing multi-value properties give an empty MutableMultiValue and other missing
				// ones null, so multi-value lookups never return null.
				return prop.isMultiValue() ? new MutableMultiValue<Object>() : null;
			}

			public List<Object> fetchSearchStrings(ContactProperty prop, String key) {
				return Collections.emptyList();
			}
		};

		onEdt(() -> {
			ContactDisplayPanel panel = new ContactDisplayPanel(card);
			List<String> texts = texts(panel);
			for (String s : new String[] {"Zoe Quill", "Quill Ltd", "Work", "555 0199", "1990-01-02"})
				assertTrue(s + " in " + texts, texts.contains(s));
			// Only contacts of the address book can be edited.
			panel.getHandler().setEditing(true);
			assertFalse(panel.getHandler().isEditing());
		});
	}
}
