package dalnono.addressbook.gui.SearchDialog;

import static dalnono.addressbook.gui.GuiTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dalnono.addressbook.SampleBook;
import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.gui.PeoplePicker.PeoplePickerPanel.PeoplePickerPanel;

import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

import org.junit.Test;

/**
 * The find menu's custom filter item opens the filter dialog, which tells whether the
 * typed filter is valid and jumps to an error; OK applies the filter to the people picker.
 */
public class FilterCreatorDialogTest {

	private PeoplePickerPanel picker;

	/** Types the text and waits for the dialog's checking thread to report on it. */
	private static void type(SearchDialog dialog, String text, String expectedStatus) throws Exception {
		onEdt(() -> dialog.getTextField().setText(text));
		for (int i = 0; i < 50 && !expectedStatus.equals(dialog.getStatusLabel().getText()); i++)
			Thread.sleep(100);
		assertEquals(expectedStatus, dialog.getStatusLabel().getText());
	}

	@Test
	public void customFilterFromTheFindMenu() throws Exception {
		SampleBook.useCopy();
		onEdt(() -> picker = new PeoplePickerPanel(PeoplePickerPanel.SHOW_ONLY_NAME_COLUMN));
		AbstractButton item = button(picker.getSearchField().getComponentPopupMenu(),
				Messages.getString("PeoplePickerPanel.CustomFilterMenuItem"));
		SearchDialog dialog = (SearchDialog) dialogOpenedBy(Messages.getString("FilterCreatorDialog.Title"), item::doClick);
		AbstractButton ok = button(dialog.getContentPane(), Messages.getString("FilterCreatorDialog.OKButton"));

		type(dialog, "email has acme", Messages.getString("FilterParser.UnknownComparison") + ": has");
		assertFalse(ok.isEnabled());
		JLabel status = dialog.getStatusLabel();
		onEdt(() -> status.dispatchEvent(new MouseEvent(status, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, 1, 1, 2, false, MouseEvent.BUTTON1)));
		assertEquals(6, dialog.getTextField().getCaretPosition());

		type(dialog, "email contains acme\nis_person = true", Messages.getString("FilterCreatorDialogHandler.SyntaxValid"));
		assertTrue(ok.isEnabled());
		onEdt(ok::doClick);
		onEdt(() -> assertEquals("Anna Berg,Carl Dahl", names(picker.getContactTable().getModel().getContacts())));

		// The hidden dialog stops checking; shown again, it checks again.
		assertEquals(0, threadsIn("SearchDialogHandler$1.run")); //$NON-NLS-1$
		dialogOpenedBy(Messages.getString("FilterCreatorDialog.Title"), () -> dialog.setVisible(true));
		type(dialog, "email has acme", Messages.getString("FilterParser.UnknownComparison") + ": has");
		onEdt(() -> dialog.setVisible(false));
		assertEquals(0, threadsIn("SearchDialogHandler$1.run")); //$NON-NLS-1$
	}
}
