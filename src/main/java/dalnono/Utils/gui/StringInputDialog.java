package dalnono.Utils.gui;

import dalnono.Utils.InteractionAdapters.CancelKeyListener;
import dalnono.addressbook.Messages.Messages;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * A modal dialog that asks the user for one line of text. setVisible(true) blocks until OK or
 * Cancel is pressed; then wasCanceled and getText can be read.
 *
 */
public class StringInputDialog extends JDialog {
	
	private static final long serialVersionUID = 1L;
	
	/** stays true unless OK is pressed, so closing the window also counts as cancelled */
	private boolean canceled = true;
	
	private JTextField textField;

	/**
	 * Creates the dialog
	 * 
	 * @param owner The parent window for this dialog
	 * @param title Title of the dialog
	 * @param description Text shown above the text field
	 * @param initialText Text the field starts with
	 */
	public StringInputDialog(Window owner, String title, String description, String initialText) {
		super(owner);
		
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 10, 5, 10), 0, 0);
		add(new JLabel(description), c);
		
		c.gridy++;
		c.insets.top = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		textField = new JTextField(initialText, 20);
		add(textField, c);
		
		JButton cancel = new JButton(Messages.getString("StringInputDialog.CancelButton")); //$NON-NLS-1$
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		c.gridy++;
		c.gridwidth = 1;
		c.insets.right = 0;
		c.insets.bottom = 10;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		add(cancel, c);
		
		JButton ok = new JButton(Messages.getString("StringInputDialog.OKButton")); //$NON-NLS-1$
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				canceled = false;
				setVisible(false);
			}
		});
		c.gridx++;
		c.weightx = 0.0;
		c.insets.right = 10;
		add(ok, c);
		
		// Enter presses OK, Escape presses Cancel
		getRootPane().setDefaultButton(ok);
		textField.addKeyListener(new CancelKeyListener(cancel));
		
		setTitle(title);
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		pack();
		setLocationRelativeTo(owner);
	}
	
	/**
	 * @return true unless the dialog was closed with OK
	 */
	public boolean wasCanceled() {
		return canceled;
	}
	
	/**
	 * @return The entered text
	 */
	public String getText() {
		return textField.getText();
	}
}
