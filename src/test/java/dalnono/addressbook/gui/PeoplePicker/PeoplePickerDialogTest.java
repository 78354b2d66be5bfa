/*
 * Drives PeoplePickerDialog as a modal window from the test thread. The first test limits it with
 * an e-mail filter and answers once with Cancel and once with OK. The second checks that a
 * disposed dialog stops its search thread and stops following the book until it is packed again.
 * Showing is queued with invokeLater because setVisible on a modal dialog blocks until it closes.
 * The test thread waits for it to show and then acts on the event dispatch thread.
 */
package dalnono.addressbook.gui.PeoplePicker;

import static dalnono.addressbook.gui.GuiTests.threadsIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dalnono.addressbook.NativeAddressBook;
import dalnono.addressbook.SampleBook;
import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.Contact;
import dalnono.addressbook.gui.ContactTable.ContactTable;
import dalnono.addressbook.gui.PeoplePicker.PeoplePickerPanel.PeoplePickerPanel;
import dalnono.addressbook.searching.Filter.Filter;

import java.awt.Component;
import java.awt.Container;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * A picker limited by a filter offers only the matching contacts; OK gives the selection,
 * Cancel gives cancelled.
 */
public class PeoplePickerDialogTest {

	private PeoplePickerDialog dialog;

	/**
	 * Returns the first match depth first; when text is given, the match is cast to JButton and
	 * compared by its text.
	 */
	private static Component find(Container container, Class<?> cl, String text) {
		for (Component c : container.getComponents()) {
			if (cl.isInstance(c) && (text == null || text.equals(((JButton) c).getText())))
				return c;
			// A match below a container is found by searching that container a second time.
			if (c instanceof Container && find((Container) c, cl, text) != null)
				return find((Container) c, cl, text);
		}
		return null;
	}

	/** Shows the modal dialog, selects every offered contact and presses the button. */
	private void pickAllAndPress(String buttonKey) throws Exception {
		SwingUtilities.invokeLater(() -> dialog.setVisible(true));
		// Waits up to 50 times 100 ms, five seconds, for the dialog to show.
		for (int i = 0; i < 50 && !dialog.isShowing(); i++)
			Thread.sleep(100);
		SwingUtilities.invokeAndWait(() -> {
			((ContactTable) find(dialog, ContactTable.class, null)).selectAll();
			((JButton) find(dialog, JButton.class, Messages.getString(buttonKey))).doClick();
		});
		// Either button hides the dialog, which also lets the blocked setVisible return.
		assertFalse(dialog.isVisible());
	}

	@Test
	public void offersOnlyMatchingContacts() throws Exception {
		SampleBook.useCopy();
		// Only Acme Corp, Anna Berg and Carl Dahl match, as the final assertion shows.
		Filter filter = Filter.createFilter("email contains acme");
		SwingUtilities.invokeAndWait(() -> dialog = new PeoplePickerDialog("Pick", filter,
				PeoplePickerPanel.SHOW_ONLY_NAME_COLUMN, ListSelectionModel.MULTIPLE_INTERVAL_SELECTION));

		// The same dialog is shown twice, first cancelled and then confirmed.
		pickAllAndPress("PeoplePickerDialog.CancelButton");
		assertTrue(dialog.isCanceled());

		pickAllAndPress("PeoplePickerDialog.OKButton");
		assertFalse(dialog.isCanceled());
		Set<String> names = new TreeSet<String>();
		for (Contact c : dialog.getSelection())
			names.add(c.getDisplayedName(false));
		// A TreeSet sorts the names, so the string form has a fixed order.
		assertEquals("[Acme Corp, Anna Berg, Carl Dahl]", names.toString());
	}

	@Test
	public void disposedPickerStopsSearchingAndFollowingTheBookUntilShownAgain() throws Exception {
		SampleBook.useCopy();
		SwingUtilities.invokeAndWait(() -> dialog = new PeoplePickerDialog("Pick",
				PeoplePickerPanel.SHOW_ONLY_NAME_COLUMN, ListSelectionModel.SINGLE_SELECTION));
		ContactTable table = (ContactTable) find(dialog, ContactTable.class, null);
		int rows = table.getRowCount();
		// Counted while the dialog is alive, as the base for the later counts.
		int searching = threadsIn("SearchRunnable.run"); //$NON-NLS-1$
		SwingUtilities.invokeAndWait(() -> {
			dialog.pack();
			// pack first makes the dialog displayable, so dispose has a shown window to take down.
			dialog.dispose();
			NativeAddressBook.instance().addContact(NativeAddressBook.instance().getEveryoneGroup());
			// Once disposed, the table ignores the contact just added to the book.
			assertEquals(rows, table.getRowCount());
		});
		// Disposing ends exactly one search thread.
		assertEquals(searching - 1, threadsIn("SearchRunnable.run")); //$NON-NLS-1$

		// Packing again makes the dialog displayable: the table catches up with the contact added
		// while disposed, and the search thread comes back.
		SwingUtilities.invokeAndWait(() -> dialog.pack());
		SwingUtilities.invokeAndWait(() -> assertEquals(rows + 1, table.getRowCount()));
		assertEquals(searching, threadsIn("SearchRunnable.run")); //$NON-NLS-1$
	}
}
