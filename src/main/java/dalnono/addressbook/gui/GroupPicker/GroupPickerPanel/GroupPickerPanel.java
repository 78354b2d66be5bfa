package dalnono.addressbook.gui.GroupPicker.GroupPickerPanel;

import dalnono.addressbook.gui.GroupTable.GroupTable;
import dalnono.addressbook.gui.GroupTable.GroupTableModel;

import java.awt.BorderLayout;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A description above a table of the address book's groups.
 */
public class GroupPickerPanel extends JPanel {
	private static final long serialVersionUID = 4216981633844198862L;

	private GroupTable table;
	private GroupPickerPanelHandler handler;

	/**
	 * @param description Text shown above the groups.
	 * @param allowMultipleSelection Set to "true" if user can select multiple groups.
	 * @param noSmartGroups Set to "true" if smart groups are left out.
	 */
	public GroupPickerPanel(String description, boolean allowMultipleSelection, boolean noSmartGroups) {
		setLayout(new BorderLayout());
		
		JLabel descriptionLabel = new JLabel(description);
		descriptionLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		add(descriptionLabel, BorderLayout.NORTH);
		
		table = new GroupTable(new GroupTableModel(), allowMultipleSelection, noSmartGroups);
		add(new JScrollPane(table), BorderLayout.CENTER);
		
		// The handler reads the table, so it is made after it.
		handler = new GroupPickerPanelHandler(this);
		table.getHandler().fetchGroups(false);
	}
	
	/**
	 * The table holds the focus, so key listeners are handed on to it.
	 */
	@Override
	public synchronized void addKeyListener(KeyListener l) {
		table.addKeyListener(l);
	}
	
	public GroupTable getTable() {
		return table;
	}
	
	public GroupPickerPanelHandler getHandler() {
		return handler;
	}
}
