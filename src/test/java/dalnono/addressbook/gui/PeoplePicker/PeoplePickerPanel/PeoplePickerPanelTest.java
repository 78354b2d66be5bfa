/*
 * Builds a people picker panel over a copy of the sample book and checks which contacts its table
 * lists, read back as sorted, comma-joined names. Each test starts from a new panel, and the setup
 * asserts that this panel lists the whole book. Every access to the panel runs through
 * SwingUtilities.invokeAndWait, so each assertion sees the state after the event thread has
 * handled the change. The quick search applies later than the text change, so that test polls; the
 * group and column tests check the result at once.
 */
package dalnono.addressbook.gui.PeoplePicker.PeoplePickerPanel;

import static org.junit.Assert.assertEquals;

import dalnono.addressbook.NativeAddressBook;
import dalnono.addressbook.SampleBook;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.gui.GuiTests;
import dalnono.addressbook.gui.ContactTable.ContactTable;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The picker's table shows a smart group's matches, narrows to the quick search
 * and keeps its sort column when columns are removed.
 */
public class PeoplePickerPanelTest {

	/**
	 * The whole sample book, sorted by name. Each test starts from this list, so nothing is
	 * filtered when it begins.
	 */
	private static final String EVERYONE = "Acme Corp,Anna Berg,Carl Dahl,Eva Frank,Gus Hill";

	private PeoplePickerPanel panel;

	/**
	 * Runs once per class. The address book singleton is created only after the copy is in place,
	 * so it reads the copy.
	 */
	@BeforeClass
	public static void useSampleBook() throws Exception {
		SampleBook.useCopy();
		NativeAddressBook.instance();
	}

	@Before
	public void createPanel() throws Exception {
		// The panel is built on the event thread like any other Swing component, before the first
		// table read.
		SwingUtilities.invokeAndWait(() -> panel = new PeoplePickerPanel(PeoplePickerPanel.SHOW_ONLY_NAME_COLUMN));
		assertEquals(EVERYONE, shown());
	}

	/** The names in the contact table, sorted. */
	private String shown() throws Exception {
		// A lambda cannot assign a local variable, so the event thread hands its result back
		// through this one-element array.
		String[] names = new String[1];
		SwingUtilities.invokeAndWait(() -> names[0] = GuiTests.names(panel.getContactTable().getModel().getContacts()));
		return names[0];
	}

	/** The search runs half a second after typing. */
	private String shownAfterSearch(String expected) throws Exception {
		// Polls 50 times at 100 ms, about five seconds, until the expected text appears. It then
		// returns whatever is shown, so a timeout fails the assertion with the actual names.
		for (int i = 0; i < 50 && !expected.equals(shown()); i++)
			Thread.sleep(100);
		return shown();
	}

	@Test
	public void quickSearchNarrowsTheTable() throws Exception {
		SwingUtilities.invokeAndWait(() -> panel.getSearchField().setText("HAMBURG"));
		assertEquals("Gus Hill", shownAfterSearch("Gus Hill"));
		SwingUtilities.invokeAndWait(() -> {
			panel.getSearchField().setText("example");
			// The same change also moves the search to the home email label, so the text is
			// matched only against that field.
			panel.getHandler().setSearchProperty(ContactProperty.EMAIL, "Home");
		});
		assertEquals("Anna Berg,Eva Frank", shownAfterSearch("Anna Berg,Eva Frank"));
		// An empty search text lifts the narrowing and the table lists the whole book again.
		SwingUtilities.invokeAndWait(() -> panel.getSearchField().setText(""));
		assertEquals(EVERYONE, shownAfterSearch(EVERYONE));
	}

	@Test
	public void smartGroupShowsWhatItsFilterMatches() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Rows are matched in model order and converted to view indexes, because the selection
			// model works in view rows and sorting can reorder them.
			for (int row = 0; row < panel.getGroupTable().getModel().size(); row++) {
				if (panel.getGroupTable().getModel().getValueAt(row, 0).getName().equals("Acme")) {
					int viewRow = panel.getGroupTable().convertRowIndexToView(row);
					panel.getGroupTable().getSelectionModel().setSelectionInterval(viewRow, viewRow);
				}
			}
		});
		// No polling here: the selection set inside invokeAndWait has already updated the table.
		assertEquals("Acme Corp,Anna Berg,Carl Dahl", shown());
	}

	@Test
	public void removingAColumnKeepsTheRowsSortedByTheSameColumn() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Replaces the setup panel with one that has three extra columns after the name, which
			// puts the birthday column at index 2.
			panel = new PeoplePickerPanel(PeoplePickerPanel.SHOW_WORK_EMAIL_COLUMN
					| PeoplePickerPanel.SHOW_BIRTHDAY_COLUMN | PeoplePickerPanel.SHOW_HOME_ADDRESS_COLUMN);
			ContactTable table = panel.getContactTable();
			table.getRowSorter().toggleSortOrder(2); // a click on the Birthday header
			table.getHandler().removeColumn(ContactProperty.EMAIL, "Work"); // as the header menu does
			// Fetches everyone again under the reduced columns. Row 4 is the last row, so it must
			// hold the latest birthday if the sort still follows the birthday column.
			table.getHandler().fetchContacts(NativeAddressBook.instance().getEveryoneGroup(), null, false);
			// Eva Frank has the latest birthday, but no home address.
			assertEquals(GuiTests.contact("Eva Frank"), table.getValueAt(4, 0));
		});
	}
}
