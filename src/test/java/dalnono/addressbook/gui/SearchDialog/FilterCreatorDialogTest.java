package dalnono.addressbook.gui.SearchDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dalnono.addressbook.NativeAddressBook;
import dalnono.addressbook.SampleBook;
import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.Contact;
import dalnono.addressbook.gui.SearchDialog.FilterCreatorDialog.FilterCreatorDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Job 4: the custom filter dialog tells whether the typed filter is valid, jumps to an error and
 * hands out the filter.
 */
public class FilterCreatorDialogTest {

	private SearchDialog dialog;

	/** Types the text and lets the handler check it, as its polling thread does. */
	private void type(String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> dialog.getTextField().setText(text));
		dialog.getHandler().checkFilter();
		SwingUtilities.invokeAndWait(() -> {});
	}

	private static JButton button(Container container, String text) {
		for (Component c : container.getComponents()) {
			if (c instanceof JButton && text.equals(((JButton) c).getText()))
				return (JButton) c;
			if (c instanceof Container && button((Container) c, text) != null)
				return button((Container) c, text);
		}
		return null;
	}

	@Test
	public void statusLineAndOK() throws Exception {
		SampleBook.useCopy();
		SwingUtilities.invokeAndWait(() -> dialog = new FilterCreatorDialog(null));
		JButton ok = button(dialog, Messages.getString("FilterCreatorDialog.OKButton"));
		JLabel status = dialog.getStatusLabel();

		type("email has acme");
		assertEquals(Messages.getString("FilterParser.UnknownComparison") + ": has", status.getText());
		assertFalse(ok.isEnabled());
		SwingUtilities.invokeAndWait(() -> status.dispatchEvent(new MouseEvent(status, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, 1, 1, 2, false, MouseEvent.BUTTON1)));
		assertEquals(6, dialog.getTextField().getCaretPosition());

		type("email contains acme\nis_person = true");
		assertEquals(Messages.getString("FilterCreatorDialogHandler.SyntaxValid"), status.getText());
		assertTrue(ok.isEnabled());
		SwingUtilities.invokeAndWait(() -> ok.doClick());
		assertFalse(dialog.isCanceled());
		Set<String> names = new TreeSet<String>();
		for (Contact c : NativeAddressBook.instance().getEveryone())
			if (dialog.getHandler().getFilter().matches(c))
				names.add(c.getDisplayedName(false));
		assertEquals("[Anna Berg, Carl Dahl]", names.toString());
	}
}
