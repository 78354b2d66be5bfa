/*
 * Edits a group's name inside a table cell, using a panel that holds the group's icon next to a
 * text field. When the table starts editing, the cell's Group chooses the icon and fills the
 * field. Pressing Enter or leaving the field tells every registered listener that editing stopped,
 * and the table then reads the field text as the new value. stopCellEditing only returns true and
 * cancelCellEditing does nothing, so ending an edit depends on the notifications this editor sends
 * itself.
 */
package dalnono.addressbook.gui.GroupTable;

import dalnono.Utils.gui.ImageUtils;
import dalnono.Utils.gui.border.TableEditorBorder;
import dalnono.addressbook.data.Group;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

class GroupNameCellEditor extends JPanel implements TableCellEditor {

	private static final long serialVersionUID = 6584956895786501419L;
	
	private ImageIcon abIcon;
	private ImageIcon groupIcon;
    private ImageIcon smartGroupIcon;
    
	private JTextField tf;
	private JLabel iconLabel;
	private Group group;
	private List<CellEditorListener> listeners = new LinkedList<CellEditorListener>();
	
	public GroupNameCellEditor() {
	    abIcon = ImageUtils.getImageIcon("AB16.png"); //$NON-NLS-1$
        groupIcon = ImageUtils.getImageIcon("Group16.png"); //$NON-NLS-1$
        smartGroupIcon = ImageUtils.getImageIcon("SmartGroup16.png"); //$NON-NLS-1$
		
		setLayout(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.CENTER;
		c.insets.left = 3;
		iconLabel = new JLabel();
		iconLabel.setBackground(TableEditorBorder.BG_COLOR);
		iconLabel.setPreferredSize(new Dimension(16, 16));
		add(iconLabel, c);
		
		c.gridx++;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.left = 1;
		
		tf = new JTextField();
		// The field's font is two points smaller than the panel's font.
		tf.setFont(getFont().deriveFont(getFont().getSize2D() - 2));
		tf.setBorder(new TableEditorBorder());
		tf.addFocusListener(new FocusListener() {
			// Losing focus also commits, so clicking elsewhere keeps the typed name.
			public void focusLost(FocusEvent e) {
				fireEditingStopped();
			}

			public void focusGained(FocusEvent e) {
			}
		});
		tf.addKeyListener(new KeyAdapter() {
		    @Override
		    public void keyPressed(KeyEvent e) {
		        if (e.getKeyCode() == KeyEvent.VK_ENTER)
		            fireEditingStopped();
		    }
		});
		add(tf, c);
		setBackground(TableEditorBorder.BG_COLOR);
	}
	
	void fireEditingStopped() {
	    // Iterates over a copy because a JTable removes its editor listener while it handles
	    // editingStopped, and removing from the list being iterated would throw
	    // ConcurrentModificationException.
	    List<CellEditorListener> list = new LinkedList<CellEditorListener>(listeners);
        for (CellEditorListener l : list)
            l.editingStopped(new ChangeEvent(this));
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// The value must be a Group: another type throws ClassCastException, and null fails at the
		// isEveryoneGroup call.
		group = (Group)value;
	
		// The everyone group is checked before smart groups, in the same order the GroupTable
		// renderer uses, so the icon does not change when editing starts.
		if (group.isEveryoneGroup())
		    iconLabel.setIcon(abIcon);
		else if (group.isSmartGroup())
			iconLabel.setIcon(smartGroupIcon);
		else
		    iconLabel.setIcon(groupIcon);
		
		tf.setText(group.getName());
		tf.requestFocusInWindow();
		tf.requestFocus();
		// With the whole name selected, the first keystroke replaces it.
		tf.selectAll();
		
		return this;
	}

	public Object getCellEditorValue() {
		// Returns the raw text, not a Group; whatever the model's setValueAt does with it decides
		// how the rename is applied, and this method does no trimming or empty check.
		return tf.getText();
	}

	/**
	 * Only a double click or a call without an event (editCellAt(row, column), as
	 * GroupTableHandler.addGroup makes) starts editing. Keyboard and other events never do.
	 */
	public boolean isCellEditable(EventObject anEvent) {
		if (anEvent instanceof MouseEvent) {
			MouseEvent e = (MouseEvent)anEvent;
			if (e.getClickCount() >= 2)
				return true;
			else
				return false;
		} else
			return anEvent == null;
	}
	
	public boolean shouldSelectCell(EventObject anEvent) {
		return true;
	}

	/**
	 * Returns true without notifying listeners.
	 */
	public boolean stopCellEditing() {
		return true;
	}

	public void cancelCellEditing() {
	}

	public void addCellEditorListener(CellEditorListener l) {
		listeners.add(l);
	}

	public void removeCellEditorListener(CellEditorListener l) {
		listeners.remove(l);
	}

	@Override
	public void requestFocus() {
		tf.requestFocus();
	}

}
