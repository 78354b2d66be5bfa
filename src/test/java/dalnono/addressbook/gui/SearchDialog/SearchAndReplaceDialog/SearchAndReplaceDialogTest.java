package dalnono.addressbook.gui.SearchDialog.SearchAndReplaceDialog;

import static dalnono.addressbook.gui.GuiTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dalnono.addressbook.SampleBook;
import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.gui.AddressBookEditor.AddressBookEditorPanel.AddressBookEditorPanel;

import java.awt.TextArea;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.Test;

/**
 * The editor's search and replace in the selection, through its dialog: the filter
 * narrows the selection, the chosen modifier changes the chosen property, and the editor tells
 * how many contacts changed. Cancel changes nothing.
 */
public class SearchAndReplaceDialogTest {

	private AddressBookEditorPanel panel;

	private JDialog open() throws Exception {
		return dialogOpenedBy(Messages.getString("AddressBookEditorPanelHandler.SearchAndReplaceDialog_selection.WindowTitle"), //$NON-NLS-1$
				() -> panel.getHandler().searchAndReplaceSelectedContacts());
	}

	@Test
	public void overridesTitleOfFilteredSelection() throws Exception {
		SampleBook.useCopy();
		onEdt(() -> {
			panel = new AddressBookEditorPanel();
			select(panel.getPeoplePicker(), contact("Anna Berg"), contact("Eva Frank"), contact("Gus Hill"));
		});
		JDialog dialog = open();
		AbstractButton ok = button(dialog.getContentPane(), Messages.getString("FilterCreatorDialog.OKButton")); //$NON-NLS-1$
		onEdt(() -> {
			find(dialog.getContentPane(), TextArea.class, 0).setText("birthday > 1985-01-01 or email.work contains hill"); //$NON-NLS-1$
			// The property starts as the title, whose first modifiers are search and replace,
			// append, insert and override.
			find(dialog.getContentPane(), JComboBox.class, 0).setSelectedItem(Messages.getString("OverrideValueModifier.Name")); //$NON-NLS-1$
			type(find(dialog.getContentPane(), JTextField.class, 0), "Prof."); //$NON-NLS-1$
		});
		onEdt(() -> button(dialog.getContentPane(), Messages.getString("FilterCreatorDialog.CancelButton")).doClick()); //$NON-NLS-1$
		onEdt(() -> assertEquals(null, contact("Eva Frank").getValueForProperty(ContactProperty.TITLE)));

		open();
		// OK waits for the dialog's thread to check the filter.
		for (int i = 0; i < 50 && !ok.isEnabled(); i++)
			Thread.sleep(100);
		String title = Messages.getString("AddressBookEditorPanelHandler.FinishedDialog.WindowTitle"); //$NON-NLS-1$
		JDialog finished = dialogOpenedBy(title, ok::doClick);
		// The progress dialog before it has the same title.
		for (int i = 0; i < 50 && !texts(finished.getContentPane()).contains("2 contacts modified"); i++) //$NON-NLS-1$
			finished = dialog(title);
		assertTrue(texts(finished.getContentPane()).contains("2 contacts modified")); //$NON-NLS-1$
		JDialog message = finished;
		onEdt(() -> button(message.getContentPane(), UIManager.getString("OptionPane.okButtonText")).doClick()); //$NON-NLS-1$
		onEdt(() -> {
			assertEquals("Dr.", contact("Anna Berg").getValueForProperty(ContactProperty.TITLE)); //$NON-NLS-1$
			assertEquals("Prof.", contact("Eva Frank").getValueForProperty(ContactProperty.TITLE)); //$NON-NLS-1$
			assertEquals("Prof.", contact("Gus Hill").getValueForProperty(ContactProperty.TITLE)); //$NON-NLS-1$
			assertEquals(null, contact("Carl Dahl").getValueForProperty(ContactProperty.TITLE));
		});
	}

	@Test
	public void everyOkReadsTheFields() throws Exception {
		onEdt(() -> {
			SearchAndReplaceDialog dialog = new SearchAndReplaceDialog(null, ""); //$NON-NLS-1$
			find(dialog.getContentPane(), JComboBox.class, 0).setSelectedItem(Messages.getString("AppendToEndModifier.Name")); //$NON-NLS-1$
			AbstractButton ok = button(dialog.getContentPane(), Messages.getString("FilterCreatorDialog.OKButton")); //$NON-NLS-1$
			type(find(dialog.getContentPane(), JTextField.class, 0), " Ltd"); //$NON-NLS-1$
			ok.doClick();
			type(find(dialog.getContentPane(), JTextField.class, 0), " Group"); //$NON-NLS-1$
			ok.doClick();
			assertEquals("Nordco Ltd Group", dialog.getHandler().getModifier().getModifiedValue("Nordco Ltd", String.class)); //$NON-NLS-1$ //$NON-NLS-2$
		});
	}

	@Test
	public void okTakesThePositionJustTyped() throws Exception {
		onEdt(() -> {
			SearchAndReplaceDialog dialog = new SearchAndReplaceDialog(null, ""); //$NON-NLS-1$
			find(dialog.getContentPane(), JComboBox.class, 0).setSelectedItem(Messages.getString("InsertAtPositionModifier.Name")); //$NON-NLS-1$
			type(find(dialog.getContentPane(), JTextField.class, 0), "-"); //$NON-NLS-1$
			// The second text field is the position spinner's.
			type(find(dialog.getContentPane(), JTextField.class, 1), "2"); //$NON-NLS-1$
			button(dialog.getContentPane(), Messages.getString("FilterCreatorDialog.OKButton")).doClick(); //$NON-NLS-1$
			assertEquals("Al-m", dialog.getHandler().getModifier().getModifiedValue("Alm", String.class)); //$NON-NLS-1$ //$NON-NLS-2$
		});
	}
}
