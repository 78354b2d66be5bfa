package dalnono.addressbook.gui.GroupPicker.GroupPickerDialog;

import dalnono.addressbook.data.Group;
import dalnono.addressbook.gui.GroupTable.GroupTable;

/**
 * Actions of the GroupPickerDialog's buttons. It is made before the dialog's panel, so the panel
 * is only looked up when a button is pressed.
 */
public class GroupPickerDialogHandler {
	private GroupPickerDialog dialog;
	/**
	 * The groups selected when OK was last pressed; empty until then.
	 */
	private Group[] selectedGroups = new Group[0];
	
	GroupPickerDialogHandler(GroupPickerDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * Creates a new group, selects it and starts editing its name.
	 */
	public void createNewGroup() {
		GroupTable table = dialog.getGroupPickerPanel().getTable();
		// The name cell can only start editing while the model allows it. Once started, the
		// editor renames the group when it stops, so other groups stay unchangeable here.
		table.getModel().setEditingEnabled(true);
		table.getHandler().addGroup();
		table.getModel().setEditingEnabled(false);
	}
	
	/**
	 * Keeps the selected groups, so they can be read after the dialog has closed.
	 */
	public void performOK() {
		selectedGroups = dialog.getGroupPickerPanel().getHandler().getSelectedGroups();
	}
	
	public Group[] getSelectedGroups() {
		return selectedGroups;
	}
}
