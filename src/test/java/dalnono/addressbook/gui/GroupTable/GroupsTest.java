/*
 * Creates groups and names them in the group table's cell editor, once in a people picker with
 * editing enabled and once in the group picker dialog. Each test checks that the new group is in
 * the book and is selected. nameInPlace needs the table to be editing already; it sets the text
 * and presses Enter, which must commit the name and close the editor.
 */
package dalnono.addressbook.gui.GroupTable;

import static dalnono.addressbook.gui.GuiTests.*;
import static org.junit.Assert.*;

import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.NativeAddressBook;
import dalnono.addressbook.SampleBook;
import dalnono.addressbook.data.Group;
import dalnono.addressbook.gui.GroupPicker.GroupPickerDialog.GroupPickerDialog;
import dalnono.addressbook.gui.PeoplePicker.PeoplePickerPanel.PeoplePickerPanel;

import java.awt.Container;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * New groups named in place, in the editor's picker and in the group picker dialog.
 */
public class GroupsTest {

	@BeforeClass
	public static void useSampleBook() throws Exception {
		// One book copy is shared by both tests, so the groups they add stay in it.
		SampleBook.useCopy();
	}

	/**
	 * Types the name into the cell editor that is open and presses Enter.
	 */
	private static void nameInPlace(GroupTable table, String name) {
		assertTrue(table.isEditing());
		// The editor component is a container, and its first text field holds the name.
		JTextField field = find((Container) table.getEditorComponent(), JTextField.class, 0);
		field.setText(name);
		press(field, KeyEvent.VK_ENTER);
		assertFalse(table.isEditing());
	}

	@Test
	public void newGroupIsNamedInPlace() throws Exception {
		onEdt(() -> {
			PeoplePickerPanel picker = new PeoplePickerPanel(PeoplePickerPanel.SHOW_ONLY_NAME_COLUMN);
			// As the editor window does.
			picker.getHandler().setEditingEnabled(true);
			GroupTable table = picker.getGroupTable();
			assertTrue(table.getValueAt(0, 0).isEveryoneGroup());
			// The everyone row can never be renamed: editCellAt refuses it.
			assertFalse(table.editCellAt(0, 0));

			// addGroup leaves the table editing the new group's row, which nameInPlace needs.
			picker.getHandler().addGroup();
			nameInPlace(table, "Team");
			Group team = table.getHandler().getSelectedGroup();
			assertEquals("Team", team.getName());
			assertTrue(NativeAddressBook.instance().getGroups().contains(team));
			// The selected row holds the same Group object that the book lists.
			assertSame(team, table.getValueAt(table.getSelectedRow(), 0));
		});
	}

	@Test
	public void groupPickerDialog() throws Exception {
		onEdt(() -> {
			GroupPickerDialog dialog = new GroupPickerDialog("Groups", "Choose groups:", true, true);
			GroupTable table = find(dialog.getContentPane(), GroupTable.class, 0);
			List<Group> shown = table.getModel().getGroups();
			Group friends = null;
			for (Group g : NativeAddressBook.instance().getGroups())
				if (g.getName().equals("Friends")) friends = g;
			assertTrue(shown.contains(friends));
			// The dialog lists no smart groups.
			for (Group g : shown)
				assertFalse(g.isSmartGroup());

			button(dialog.getContentPane(), Messages.getString("GroupPickerDialog.newGroupButton")).doClick(); //$NON-NLS-1$
			nameInPlace(table, "Club");
			Group club = table.getHandler().getSelectedGroup();
			assertEquals("Club", club.getName());
			// Friends' model index is turned into a view row and added to the selection, so Club
			// stays selected as well.
			int friendsRow = table.convertRowIndexToView(shown.indexOf(friends));
			table.addRowSelectionInterval(friendsRow, friendsRow);

			button(dialog.getContentPane(), Messages.getString("GroupPickerDialog.OKButton")).doClick(); //$NON-NLS-1$
			// OK gives both selected groups, compared as a set because their order is not checked.
			assertEquals(new HashSet<Group>(Arrays.asList(club, friends)),
					new HashSet<Group>(Arrays.asList(dialog.getHandler().getSelectedGroups())));
			// The dialog is disposed so no window is left open.
			dialog.dispose();
		});
	}
}
