/*
 * Builds a modal dialog that shows a GroupPickerPanel above a bottom row of New Group, Cancel and
 * OK buttons. Button clicks are forwarded to a GroupPickerDialogHandler built with the dialog
 * itself. OK runs performOK and then hides the dialog, while Cancel only hides it. Closing hides
 * the dialog instead of disposing of it, so the same dialog can be shown again and its handler
 * read afterwards through getHandler.
 */
package dalnono.addressbook.gui.GroupPicker.GroupPickerDialog;

import dalnono.Utils.InteractionAdapters.CancelKeyListener;
import dalnono.Utils.gui.border.GrayBorder;
import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.gui.GroupPicker.GroupPickerPanel.GroupPickerPanel;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * GroupPickerDialog that is used to choose a group.
 *
 */
public class GroupPickerDialog extends JDialog {
	private static final long serialVersionUID = -5189573124337913378L;
	
	private GroupPickerPanel panel;
	/**
	 * Created during field initialization, which runs before the constructor body has assigned
	 * panel.
	 */
	private GroupPickerDialogHandler handler = new GroupPickerDialogHandler(this);
	
	/**
	 * Creates the GroupPickerDialog.
	 * 
	 * @param title Title of the dialog
	 * @param desc Description of the dialog.
	 * @param allowMultipleSelection Set to "true" if user can select multiple groups.
	 * @param noSmartGroups Set to "true" if smart groups are not allowed.
	 */
	public GroupPickerDialog(String title, String desc, boolean allowMultipleSelection, boolean noSmartGroups) {
		panel = new GroupPickerPanel(desc, allowMultipleSelection, noSmartGroups);
		
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		// With application modality, setVisible(true) blocks its caller until a button or the
		// close box hides the dialog.
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		
		setLayout(new BorderLayout());
		setTitle(title);
		
		add(panel, BorderLayout.CENTER);
		
		JPanel bottomPanel = new JPanel();
		bottomPanel.setBorder(new GrayBorder(GrayBorder.PAINT_TOP_MASK));
		bottomPanel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		// Only the first cell has horizontal weight, so it takes all the spare width. Anchored
		// southeast, the New Group button still sits right beside Cancel and OK at the right edge.
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.insets.top = 1;
		c.gridx = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.SOUTHEAST;
		
		JButton newGroup = new JButton(Messages.getString("GroupPickerDialog.newGroupButton")); //$NON-NLS-1$
		newGroup.setFocusable(false);
		newGroup.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handler.createNewGroup();
			}
		});
		bottomPanel.add(newGroup, c);
		
		c.weightx = 0.0;
		c.gridx++;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.SOUTHEAST;
		
		JButton cancel = new JButton(Messages.getString("GroupPickerDialog.cancelButton")); //$NON-NLS-1$
		cancel.setFocusable(false);
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		bottomPanel.add(cancel, c);
		
		c.weightx = 0.0;
		c.gridx++;
		
		JButton ok = new JButton(Messages.getString("GroupPickerDialog.OKButton")); //$NON-NLS-1$
		ok.setFocusable(false);
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// performOK runs before hiding, so a caller blocked in setVisible(true) resumes
				// only after the handler has processed the choice.
				handler.performOK();
				setVisible(false);
			}
		});
		bottomPanel.add(ok, c);
		
		add(bottomPanel, BorderLayout.SOUTH);
		
		panel.addKeyListener(new CancelKeyListener(cancel));
		// Pressing the default-button key follows the same performOK-then-hide path as clicking
		// OK.
		getRootPane().setDefaultButton(ok);
		
		// The size is fixed rather than packed, so the panel gets whatever room is left above the
		// button row.
		setSize(250, 300);
	}
	
	GroupPickerPanel getGroupPickerPanel() {
		return panel;
	}
	
	public GroupPickerDialogHandler getHandler() {
		return handler;
	}
}
