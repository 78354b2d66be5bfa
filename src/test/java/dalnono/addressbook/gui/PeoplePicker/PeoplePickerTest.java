/*
 * Checks the picker windows and the picker panel's contact display overlay, built on the event
 * thread through the GuiTests helpers. The dialog is shown through invokeLater without waiting on
 * it, and the test polls until it is showing before pressing Escape in its table. The overlay
 * tests check that a selection reaches listeners and the status line. They also check that an
 * armed contact display appears and disappears with the table selection.
 */
package dalnono.addressbook.gui.PeoplePicker;

import static dalnono.addressbook.gui.GuiTests.*;
import static org.junit.Assert.*;

import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.SampleBook;
import dalnono.addressbook.gui.ContactDisplay.ContactDisplayOverlay;
import dalnono.addressbook.gui.ContactTable.ContactTable;
import dalnono.addressbook.gui.PeoplePicker.PeoplePickerPanel.PeoplePickerPanel;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The picker windows other programs use, and the contact overlay of the picker.
 */
public class PeoplePickerTest {

	@BeforeClass
	public static void useSampleBook() throws Exception {
		// The copy of the sample book is made once for the class.
		SampleBook.useCopy();
	}

	/**
	 * OK and Cancel are tested with the filter in PeoplePickerDialogTest.
	 */
	@Test
	public void escapeCancelsDialog() throws Exception {
		// A one-element holder lets lambdas on the event thread set and read the dialog.
		PeoplePickerDialog[] dialog = new PeoplePickerDialog[1];
		onEdt(() -> dialog[0] = new PeoplePickerDialog("Pick", PeoplePickerPanel.SHOW_ONLY_NAME_COLUMN, ListSelectionModel.SINGLE_SELECTION));
		SwingUtilities.invokeLater(() -> dialog[0].setVisible(true));
		// Waits up to about five seconds, in 100 ms steps, for the dialog to be shown.
		for (int i = 0; i < 50 && !dialog[0].isShowing(); i++)
			Thread.sleep(100);
		onEdt(() -> {
			assertTrue(dialog[0].isShowing());
			// Escape goes to the first ContactTable in the content pane. It must hide the dialog
			// and mark it as canceled.
			press(find(dialog[0].getContentPane(), ContactTable.class, 0), KeyEvent.VK_ESCAPE);
			assertFalse(dialog[0].isVisible());
			assertTrue(dialog[0].isCanceled());
			dialog[0].dispose();
		});
	}

	@Test
	public void overlayCountsSelectionAndTellsListeners() throws Exception {
		List<ListSelectionEvent> heard = new ArrayList<ListSelectionEvent>();
		PeoplePickerOverlay[] overlay = new PeoplePickerOverlay[1];
		onEdt(() -> {
			// Multiple interval selection allows two contacts to be selected at once.
			overlay[0] = new PeoplePickerOverlay("Pick", PeoplePickerPanel.SHOW_ONLY_NAME_COLUMN, ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			overlay[0].addListSelectionListener(e -> heard.add(e));
			select(find(overlay[0].getContentPane(), PeoplePickerPanel.class, 0), contact("Anna Berg"), contact("Acme Corp"));
		});
		// The status line is set by a later event.
		onEdt(() -> {
			// This block is queued after the first one has finished, so the events posted by the
			// selection have run by then.
			assertFalse(heard.isEmpty());
			assertTrue(texts(overlay[0].getContentPane()).contains("2 contacts selected"));
			// getSelection returns both chosen contacts, in an array of length 2.
			assertEquals(2, overlay[0].getSelection().length);
			overlay[0].dispose();
		});
	}

	@Test
	public void armedOverlayFollowsSelection() throws Exception {
		onEdt(() -> {
			PeoplePickerPanel picker = new PeoplePickerPanel(PeoplePickerPanel.SHOW_ONLY_NAME_COLUMN);
			ContactDisplayOverlay overlay = picker.getContactDisplay();
			// The button is found by its localized tool tip. Clicking it only arms the display,
			// which stays hidden while nothing is selected.
			button(picker, Messages.getString("PeoplePickerPanel.ShowContactDisplayButtonToolTip")).doClick(); //$NON-NLS-1$
			assertTrue(overlay.isArmed());
			assertFalse(overlay.isVisible());

			// Selecting a contact while armed shows the overlay with that contact's details, here
			// its title and name.
			picker.getContactTable().getHandler().selectContact(contact("Anna Berg"));
			assertTrue(overlay.isVisible());
			assertTrue(texts(overlay.getContentPane()).contains("Dr. Anna Berg"));

			// Clearing the selection hides the overlay again.
			picker.getContactTable().clearSelection();
			assertFalse(overlay.isVisible());
			overlay.dispose();
		});
	}
}
