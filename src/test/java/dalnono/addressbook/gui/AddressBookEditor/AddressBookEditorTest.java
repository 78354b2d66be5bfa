/*
 * Opens the real editor frame once on the sample copy and checks what it shows while browsing,
 * without changing the book: the group list, a group's contacts, the status line, the header menu
 * for columns, the selected contact's card and picture, and the my card and reveal buttons. Frame,
 * panel and picker are static and shared by all tests, so each test first selects the group it
 * needs with showGroup. Component access runs on the event dispatch thread through onEdt. The
 * picture poll and the captured standard output are checked on the test thread.
 */
package dalnono.addressbook.gui.AddressBookEditor;

import static dalnono.addressbook.gui.GuiTests.*;
import static org.junit.Assert.*;

import dalnono.addressbook.SampleBook;
import dalnono.addressbook.data.Contact;
import dalnono.addressbook.data.Group;
import dalnono.addressbook.gui.AddressBookEditor.AddressBookEditorPanel.AddressBookEditorPanel;
import dalnono.addressbook.gui.ContactTable.ContactTable;
import dalnono.addressbook.gui.GroupTable.GroupTable;
import dalnono.addressbook.gui.PeoplePicker.PeoplePickerPanel.PeoplePickerPanel;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.table.JTableHeader;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The editor window on the sample book, looked at and browsed without changing it.
 */
public class AddressBookEditorTest {

	/**
	 * Static because the frame is opened once in openEditor and shared by all tests.
	 */
	private static AddressBookEditorPanel panel;
	private static PeoplePickerPanel picker;

	@BeforeClass
	public static void openEditor() throws Exception {
		SampleBook.useCopy();
		onEdt(() -> {
			// Made visible because a popup menu can only be shown from a component that is
			// showing, which columnItem needs.
			AddressBookEditorFrame frame = new AddressBookEditorFrame();
			frame.setVisible(true);
			// The editor panel is the first AddressBookEditorPanel found in the frame's content.
			panel = find(frame.getContentPane(), AddressBookEditorPanel.class, 0);
			picker = panel.getPeoplePicker();
		});
	}

	/**
	 * Selects the group by name, as a click in the group list does; null selects everyone.
	 */
	static void showGroup(PeoplePickerPanel picker, String name) {
		GroupTable groups = picker.getGroupTable();
		// Every row is checked and setSelectionInterval replaces the selection, so if two groups
		// shared a name the lower row would end up selected.
		for (int row = 0; row < groups.getRowCount(); row++) {
			Group g = groups.getValueAt(row, 0);
			// A null name matches the everyone row by its flag rather than by a name.
			if (name == null ? g.isEveryoneGroup() : name.equals(g.getName()))
				groups.getSelectionModel().setSelectionInterval(row, row);
		}
	}

	/**
	 * Names come from the table model, not from rendered cells, so the set does not depend on sort
	 * or name order.
	 */
	private static Set<String> shownContacts() {
		Set<String> names = new HashSet<String>();
		for (Contact c : picker.getContactTable().getModel().getContacts())
			names.add(c.getDisplayedName(false));
		return names;
	}

	@Test
	public void startShowsGroupsContactsAndStatus() throws Exception {
		onEdt(() -> {
			showGroup(picker, null);
			// Clears a selection left by an earlier test, so the status line counts the group's
			// contacts and not selected ones.
			picker.getContactTable().clearSelection();
			GroupTable groups = picker.getGroupTable();
			assertTrue(groups.getValueAt(0, 0).isEveryoneGroup());
			Set<String> names = new HashSet<String>();
			// Row 0 is the everyone row and is skipped, leaving only the book's own groups.
			for (int row = 1; row < groups.getRowCount(); row++)
				names.add(groups.getValueAt(row, 0).getName());
			assertEquals(new HashSet<String>(Arrays.asList("Friends", "Work", "Acme")), names);
			assertEquals(new HashSet<String>(Arrays.asList("Anna Berg", "Carl Dahl", "Eva Frank", "Gus Hill",
					"Acme Corp")), shownContacts());
			// The status text is one of the labels gathered by texts.
			assertTrue(texts(panel).contains("5 contacts"));
		});
	}

	@Test
	public void plainGroupShowsItsMembers() throws Exception {
		onEdt(() -> {
			showGroup(picker, "Friends");
			picker.getContactTable().clearSelection();
			assertEquals(new HashSet<String>(Arrays.asList("Anna Berg", "Eva Frank")), shownContacts());
			assertTrue(texts(panel).contains("2 contacts"));
			showGroup(picker, null);
			// Going back to everyone shows all five sample contacts again.
			assertEquals(5, shownContacts().size());
		});
	}

	/**
	 * Right-clicks the header and gives the check box of the property's menu.
	 */
	private static JCheckBoxMenuItem columnItem(String property, String label) {
		JTableHeader header = picker.getContactTable().getTableHeader();
		// A right-button press marked as a popup trigger, at a point inside the header, is
		// dispatched straight to the header so it opens its column menu.
		header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				InputEvent.BUTTON3_DOWN_MASK, 10, 5, 1, true, MouseEvent.BUTTON3));
		// The popup may sit in the frame or in a window of its own, so every window is searched
		// for a visible popup invoked by the header.
		for (Window w : Window.getWindows())
			for (Component c : components(w))
				if (c instanceof JPopupMenu && c.isVisible() && ((JPopupMenu) c).getInvoker() == header) {
					// Hidden before the item is returned, so no popup is left open for the next
					// call or test.
					c.setVisible(false);
					// Each property's submenu holds one check box item per label, such as Work
					// under E-mail.
					for (Component m : ((JPopupMenu) c).getComponents())
						if (m instanceof JMenu && ((JMenu) m).getText().equals(property))
							for (Component item : ((JMenu) m).getMenuComponents())
								if (((JCheckBoxMenuItem) item).getText().equals(label))
									return (JCheckBoxMenuItem) item;
				}
		throw new AssertionError(property + " " + label);
	}

	@Test
	public void headerMenuAddsAndRemovesColumns() throws Exception {
		onEdt(() -> {
			showGroup(picker, null);
			ContactTable table = picker.getContactTable();
			// Checking E-mail (Work) adds a second column after the name; clicking the same item
			// again removes it.
			columnItem("E-mail", "Work").doClick();
			assertEquals(2, table.getColumnCount());
			assertEquals("E-mail (Work)", table.getColumnName(1));
			// Model indexes are turned into view rows, since the table may be sorted.
			int anna = table.convertRowIndexToView(table.getModel().getContacts().indexOf(contact("Anna Berg")));
			int eva = table.convertRowIndexToView(table.getModel().getContacts().indexOf(contact("Eva Frank")));
			assertEquals("anna.berg@acme.example", table.getValueAt(anna, 1));
			// Eva has no work e-mail, so her cell is empty.
			assertEquals("", table.getValueAt(eva, 1));

			columnItem("E-mail", "Work").doClick();
			assertEquals(1, table.getColumnCount());
		});
	}

	@Test
	public void selectedContactIsShown() throws Exception {
		onEdt(() -> {
			showGroup(picker, null);
			select(picker, contact("Anna Berg"));
			List<String> texts = texts(panel.getContactDisplay());
			for (String s : new String[] {"Dr. Anna Berg", "Home", "030 1234567", "Mobile", "0171 5550001",
					"anna.berg@acme.example", "1980-04-12", "Lindenstrasse 5\n10117 Berlin\nGermany", "anna.berg"})
				assertTrue(s + " in " + texts, texts.contains(s));
			assertTrue(texts(panel).contains("1 contact selected"));
		});
		// The picture is loaded on a thread of its own: the sample's is solid steel blue.
		int colour = 0;
		// Polls up to 40 times with 50 ms sleeps, about two seconds, until the centre pixel of an
		// icon is the expected colour.
		for (int i = 0; i < 40 && colour != 0x4682B4; i++) {
			Thread.sleep(50);
			for (Component c : components(panel.getContactDisplay()))
				if (c instanceof JLabel && ((JLabel) c).getIcon() != null) {
					Icon icon = ((JLabel) c).getIcon();
					// The icon is painted into an RGB image and its centre pixel read; masking
					// with 0xFFFFFF drops the alpha byte so it compares as 0xRRGGBB.
					BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_RGB);
					icon.paintIcon(c, image.getGraphics(), 0, 0);
					colour = image.getRGB(image.getWidth() / 2, image.getHeight() / 2) & 0xFFFFFF;
				}
		}
		assertEquals(0x4682B4, colour);
	}

	@Test
	public void meButtonSelectsOwnCard() throws Exception {
		onEdt(() -> {
			showGroup(picker, "Work");
			select(picker, contact("Carl Dahl"));
			// The button moves to the everyone group and selects the own card, in the sample Anna
			// Berg, although Carl was selected in Work.
			button(picker, "Go to my card").doClick();
			assertTrue(picker.getGroupTable().getValueAt(picker.getGroupTable().getSelectedRow(), 0).isEveryoneGroup());
			assertArrayEquals(new Contact[] {contact("Anna Berg")}, picker.getHandler().getSelectedContacts());
		});
	}

	@Test
	public void revealHandsContactToHost() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// Standard output is captured because the reveal is seen here only as a printed line;
		// finally restores the real stream even if the step fails.
		System.setOut(new PrintStream(out, true));
		try {
			onEdt(() -> {
				showGroup(picker, null);
				select(picker, contact("Carl Dahl"));
				button(picker, "Reveal in Address Book").doClick();
			});
		} finally {
			System.setOut(stdout);
		}
		String[] lines = out.toString().split("\n");
		// Exactly one line is expected, naming both the action and the contact.
		assertEquals(1, lines.length);
		assertTrue(lines[0], lines[0].contains("Reveal") && lines[0].contains("Carl Dahl"));
	}
}
