package dalnono.addressbook.gui.GroupTable;

import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.Group;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model with a single column of groups. The list is filled by GroupTableHandler.
 */
public class GroupTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 4581043583730419871L;

	private List<Group> groups = new ArrayList<Group>();
	/**
	 * While true, the name of every group but the Everyone group can be edited in place.
	 */
	private boolean editingEnabled = false;

	public int getRowCount() {
		return groups.size();
	}

	public int getColumnCount() {
		return 1;
	}

	@Override
	public String getColumnName(int column) {
		return Messages.getString("GroupTableModel.ColumnName"); //$NON-NLS-1$
	}

	/**
	 * Group, so that GroupTable's group name editor is used for the column.
	 */
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return Group.class;
	}

	public Group getValueAt(int row, int col) {
		return groups.get(row);
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		return editingEnabled && !groups.get(row).isEveryoneGroup();
	}

	/**
	 * The editor hands in the new name as a String. Renaming saves the group and notifies the
	 * address book's listeners.
	 */
	@Override
	public void setValueAt(Object value, int row, int col) {
		groups.get(row).setName((String)value);
	}

	public void setEditingEnabled(boolean editingEnabled) {
		this.editingEnabled = editingEnabled;
	}

	/**
	 * The live list shown by the table. Whoever changes it fires the change.
	 */
	public List<Group> getGroups() {
		return groups;
	}

	public int size() {
		return groups.size();
	}
}
