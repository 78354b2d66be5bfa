/*
 * Gives SearchDialog its own title, description text and size. It supplies no extra panel, so the
 * dialog holds only the filter.
 */
package dalnono.addressbook.gui.SearchDialog.FilterCreatorDialog;

import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.gui.SearchDialog.SearchDialog;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.KeyListener;

import javax.swing.JPanel;

/**
 * The dialog to type a filter for the contacts shown, with nothing beside the filter.
 */
public class FilterCreatorDialog extends SearchDialog {

	private static final long serialVersionUID = -4127043880392645114L;

	public FilterCreatorDialog(Window owner) {
		super(owner, Messages.getString("FilterCreatorDialog.Title")); //$NON-NLS-1$
	}

	@Override
	protected String getDescriptionText() {
		return Messages.getString("FilterCreatorDialog.Description"); //$NON-NLS-1$
	}

	@Override
	protected JPanel getAdditionalPanel(KeyListener cancelKeyListener) {
		// Null means there is no extra panel.
		return null;
	}

	@Override
	protected void configureSize() {
		setSize(400, 250);
		setMinimumSize(new Dimension(300, 200));
	}
}
