/*
 * Tests that change the sample book through the editor panel: sorting by first or last name,
 * adding a contact, editing one and reading it back after a reopen, deleting a contact with the
 * Delete key, and removing a group. The book copy is prepared once for the class and never reset.
 * Each test gets a fresh AddressBookEditorPanel and its people picker, built on the event dispatch
 * thread. Actions that open a confirmation go through confirmed, which starts the action, clicks
 * Yes and waits for the event queue before the assertions read the book and tables.
 */
package dalnono.addressbook.gui.AddressBookEditor;

import static dalnono.addressbook.gui.AddressBookEditor.AddressBookEditorTest.showGroup;
import static dalnono.addressbook.gui.GuiTests.*;
import static org.junit.Assert.*;

import dalnono.addressbook.NativeAddressBook;
import dalnono.addressbook.NativeAddressBookTest;
import dalnono.addressbook.SampleBook;
import dalnono.addressbook.data.Contact;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.Group;
import dalnono.addressbook.gui.AddressBookEditor.AddressBookEditorPanel.AddressBookEditorPanel;
import dalnono.addressbook.gui.ContactDisplay.LabelCombo.LabelCombo;
import dalnono.addressbook.gui.ContactTable.ContactTable;
import dalnono.addressbook.gui.GroupTable.GroupTable;
import dalnono.addressbook.gui.PeoplePicker.PeoplePickerPanel.PeoplePickerPanel;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The editor changing the book: sorting a new name, new, edited and removed contacts, removed
 * groups.
 */
public class AddressBookEditorEditingTest {

	/**
	 * Recreated before each test; picker is the panel's own people picker, so selecting on it
	 * chooses what the panel's handler acts on.
	 */
	private AddressBookEditorPanel panel;
	private PeoplePickerPanel picker;

	@BeforeClass
	public static void useSampleBook() throws Exception {
		// Runs once for the class, so contacts added or removed by one test are still in the book
		// for any test run after it.
		SampleBook.useCopy();
	}

	@Before
	public void openEditor() throws Exception {
		// Swing components are built on the event dispatch thread, as Swing requires.
		onEdt(() -> {
			panel = new AddressBookEditorPanel();
			picker = panel.getPeoplePicker();
		});
	}

	/**
	 * Starts the action and answers Yes in the confirmation it opens, as the user does.
	 */
	private static void confirmed(String title, Step action) throws Exception {
		// dialogOpenedBy queues the action with invokeLater, because a modal confirmation blocks
		// the action until it is answered; the test thread meanwhile polls for the dialog by its
		// title.
		JDialog confirmation = dialogOpenedBy(title, action);
		// Yes is found by the look and feel's own button text, so the lookup does not depend on
		// the language in use.
		onEdt(() -> button(confirmation.getContentPane(), UIManager.getString("OptionPane.yesButtonText")).doClick()); //$NON-NLS-1$
		// Waits for the action to end.
		onEdt(() -> {});
	}

	/**
	 * The names as the table's rows show them, top to bottom.
	 */
	private List<String> shownNames() {
		ContactTable table = picker.getContactTable();
		// Each row's text comes from prepareRenderer, so it is what the table shows in the current
		// name order, not the Contact held in the model.
		List<String> names = new ArrayList<String>();
		// Rows are read in view order, so the list follows the table's current sort.
		for (int row = 0; row < table.getRowCount(); row++)
			names.add(((JLabel) table.prepareRenderer(table.getCellRenderer(row, 0), row, 0)).getText());
		return names;
	}

	@Test
	public void sortButtonsOrderByFirstOrLastName() throws Exception {
		onEdt(() -> {
			// Zoe Adams sorts before Berg by last name but after Anna by first name, so the two
			// orders put this pair the opposite way round.
			Contact zoe = NativeAddressBook.instance().addContact(NativeAddressBook.instance().getEveryoneGroup());
			zoe.setFirstName("Zoe");
			zoe.setLastName("Adams");
			List<String> names = shownNames();
			// The default shows the last name first, and "Adams Zoe" (A) must sort above "Berg
			// Anna" (B).
			assertTrue(names.toString(), names.indexOf("Adams Zoe") < names.indexOf("Berg Anna"));
			// After First Name both the rendered text and the order switch, giving "Anna Berg"
			// above "Zoe Adams".
			button(picker, "First Name").doClick();
			names = shownNames();
			assertTrue(names.toString(), names.indexOf("Anna Berg") < names.indexOf("Zoe Adams"));
		});
	}

	@Test
	public void newContactIsSelectedInItsGroupAndEdited() throws Exception {
		onEdt(() -> {
			showGroup(picker, "Work");
			// Read before addContact so the new contact's parent groups can be compared with the
			// group that was shown.
			Group work = picker.getGroupTable().getHandler().getSelectedGroup();
			panel.getHandler().addContact();
			Contact[] selected = picker.getHandler().getSelectedContacts();
			assertEquals(1, selected.length);
			assertTrue(selected[0].isPerson());
			assertEquals("", selected[0].getDisplayedName(false));
			assertEquals(new HashSet<Group>(Arrays.asList(work)), selected[0].getValueForProperty(ContactProperty.PARENT_GROUPS));
			assertTrue(panel.getHandler().isEditing());
			assertTrue(panel.getContactDisplay().getHandler().isEditing());
		});
	}


	@Test
	public void editedContactIsSavedAndSurvivesRestart() throws Exception {
		onEdt(() -> {
			select(picker, contact("Gus Hill"));
			panel.getHandler().toggleEditing();
			// Gus has no phone: its row is the first with a label menu, empty.
			List<Component> all = components(panel.getContactDisplay());
			// Gus has no phone, so this first label menu belongs to an empty phone row; the loop
			// below walks forward from it to that row's value field.
			LabelCombo phoneLabel = find(panel.getContactDisplay(), LabelCombo.class, 0);
			phoneLabel.setSelectedItem("Work");
			int i = all.indexOf(phoneLabel);
			while (!(all.get(i) instanceof JTextField)) i++;
			type((JTextField) all.get(i), "040 5550104");
			// Title, first, middle and last name come first.
			type(find(panel.getContactDisplay(), JTextField.class, 2), "Otto");
			// Toggling a second time ends editing, which writes the typed values into the contact.
			panel.getHandler().toggleEditing();
			assertFalse(panel.getHandler().isEditing());
		});
		// Kept so the assertion below can show that the reopened book returns a new Contact, so
		// the values are read from storage, not from the edited object.
		Contact gus = contact("Gus Hill");
		NativeAddressBookTest.reopen();
		assertNotSame(gus, contact("Gus Hill"));
		gus = contact("Gus Hill");
		assertEquals("Gus Otto Hill", gus.getValueForProperty(ContactProperty.FULL_NAME));
		assertEquals(Arrays.asList("040 5550104"), gus.fetchSearchStrings(ContactProperty.PHONE, "Work"));
		// The e-mail was not touched in the edit and must still be there after the save.
		assertEquals(Arrays.asList("gus@hill.example"), gus.fetchSearchStrings(ContactProperty.EMAIL, null));
	}

	@Test
	public void deleteKeyRemovesContactsAfterConfirmation() throws Exception {
		// Looked up before the removal, because contact() fails once the name is gone.
		Contact eva = contact("Eva Frank");
		onEdt(() -> select(picker, eva));
		// Delete opens the Remove Contacts confirmation; the contact is removed only after Yes.
		confirmed("Remove Contacts", () -> press(picker.getContactTable(), KeyEvent.VK_DELETE));
		onEdt(() -> {
			assertFalse(NativeAddressBook.instance().getEveryone().contains(eva));
			// Checked in the table model too, so the picker must follow the book's change.
			assertFalse(picker.getContactTable().getModel().getContacts().contains(eva));
		});
	}

	@Test
	public void removingGroupsKeepsEveryone() throws Exception {
		onEdt(() -> showGroup(picker, "Friends"));
		// Showing Friends selected its row, and removeSelectedGroups acts on that selection.
		confirmed("Remove Groups", () -> panel.getHandler().removeSelectedGroups());
		onEdt(() -> {
			GroupTable groups = picker.getGroupTable();
			assertTrue(groups.getValueAt(0, 0).isEveryoneGroup());
			Set<String> names = new HashSet<String>();
			for (Group g : NativeAddressBook.instance().getGroups())
				names.add(g.getName());
			assertFalse(names.contains("Friends"));
			assertTrue(names.containsAll(Arrays.asList("Work", "Acme")));
			// The table lists every remaining group plus the everyone row, so it has one row more
			// than there are group names.
			assertEquals(names.size() + 1, groups.getRowCount());
		});
	}
}
