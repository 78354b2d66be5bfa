package dalnono.addressbook.gui.GroupTable;

import dalnono.Utils.gui.WindowUtils;
import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.NativeAddressBook;
import dalnono.addressbook.data.Group;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.event.RowSorterEvent;

/**
 * Catch selection events & stuff, and act as an API for other classes who wish
 * to use our group table.
 */
public class GroupTableHandler {
    private GroupTable table;
    /**
     * When true, fetchGroups leaves smart groups out of the table; the Everyone group is always
     * added.
     */
    private boolean noSmartGroups;
    /**
     * Starts false, so the Delete key listener is not attached and removeSelectedGroups does
     * nothing until setEditingEnabled(true) is called.
     */
    private boolean editingEnabled = false;

    /**
     * Removes the selected groups when the Delete key is pressed.
     */
    private final KeyListener tableKeyListener = new KeyAdapter() {
        @Override
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                removeSelectedGroups();
            }
        }
    };

    /**
     * Construct a new event handler around a given table.
     */
    GroupTableHandler(GroupTable table, boolean noSmartGroups) {
        this.table = table;
        this.noSmartGroups = noSmartGroups;
    }

    /**
     * Scroll the first selected row into view, selecting the first row if nothing is selected.
     */
    void ensureSelectionVisible() {
        int firstSelected = table.getSelectedRow();
        if (firstSelected == -1) {
            table.getSelectionModel().setSelectionInterval(0,0);
            firstSelected = 0;
        }
        table.scrollRectToVisible(table.getCellRect(firstSelected, 0, true));
    }

    /**
     * Called whenever the user's sorting order changes. Scroll the first selected
     * item to visible and update the table header's sorting looks.
     */
    void sortOrderChanged(RowSorterEvent e) {
        switch (e.getType()) {
            case SORT_ORDER_CHANGED:
                if (table.getRowSorter() != null) {
                    // Only the first (primary) sort key decides the header's direction arrow.
                    table.getTableHeader().putClientProperty("JTableHeader.sortDirection", table.getRowSorter().getSortKeys().get(0).getSortOrder() == SortOrder.ASCENDING ? "ascending" : "descending");
                } else {
                    table.getTableHeader().putClientProperty("JTableHeader.sortDirection", null);
                }
                break;
            case SORTED:
                // Sorting moves rows, so the selection may now be off screen.
                ensureSelectionVisible();
                break;
        }
    }

    /**
     * Return the single group which is currently selected.
     */
    public Group getSelectedGroup() {
        return getModelGroup(table.getSelectedRow());
    }

    /**
     * Return the array of Group objects which are currently selected.
     */
    public Group[] getSelectedGroups() {
        int[] viewIndices = table.getSelectedRows();
        Group[] ret = new Group[viewIndices.length];
        for (int i = 0; i < viewIndices.length; i++) {
            ret[i] = getModelGroup(viewIndices[i]);
        }
        return ret;
    }

    private Group getModelGroup(int viewIndex) {
        // The selection and sorting work in view rows, while the groups list is in model order, so
        // view indices must be converted before indexing it.
        return table.getModel().getGroups().get(table.convertRowIndexToModel(viewIndex));
    }

    /**
     * Fetch groups from the database and update the table accordingly.
     */
    public void fetchGroups(boolean restoreSelection) {
        // First save the UIDs of the objects which are currently selected.
        Set<String> oldSelection = new HashSet<>();
        // UIDs are saved rather than rows or objects because the list is rebuilt from freshly
        // fetched groups.
        if (restoreSelection) saveSelection(oldSelection);

        // The model list is rebuilt from scratch with the Everyone group always at model index 0.
        table.getModel().getGroups().clear();
        table.getModel().getGroups().add(NativeAddressBook.instance().getEveryoneGroup());
        if (noSmartGroups) {
            // Only add static groups.
            for (Group g : NativeAddressBook.instance().getGroups()) {
                if (!g.isSmartGroup()) table.getModel().getGroups().add(g);
            }
        } else {
            table.getModel().getGroups().addAll(NativeAddressBook.instance().getGroups());
        }
        // Firing a full data change clears the table's selection, so it has to come after the
        // rebuild and before the saved selection is restored.
        table.getModel().fireTableDataChanged();

        // Restore the previous selection as much as possible.
        if (restoreSelection) restoreSelection(oldSelection);

        // Make sure something is selected.
        if (table.getSelectedRowCount() == 0) {
            // A null group is not in the list, so this selects model row 0, the Everyone group.
            selectGroup(null);
        }
    }

    /**
     * Save the current selection in the given set.
     */
    private void saveSelection(Set<String> oldSelection) {
        int[] sel = table.getSelectedRows();
        for (int i = 0; i < sel.length; i++) {
            // getValueAt takes view rows, so this matches getSelectedRows without converting
            // indices.
            oldSelection.add(table.getValueAt(sel[i],0).getUID());
        }
    }

    /**
     * Restore the selection given by the set of UIDs.
     */
    private void restoreSelection(Set<String> oldSelection) {
        // Matched UIDs are removed from the caller's set, so the loop can stop once every saved
        // UID has been found.
        for (int i = 0; oldSelection.size() > 0 && i < table.getRowCount(); i++) {
            Group currentGroup = table.getValueAt(i, 0);
            if (oldSelection.contains(currentGroup.getUID())) {
                table.getSelectionModel().addSelectionInterval(i, i);
                oldSelection.remove(currentGroup.getUID());
            }
        }
    }

    /**
     * Select the given group, and scroll to visible.
     */
    public void selectGroup(Group groupSelection) {
        // A null group or one not in the list gives -1, which falls back to the first model row.
        int index = table.getModel().getGroups().indexOf(groupSelection);
        // Either we found the item, or we go to the first item in the list.
        int modelIndex = index == -1 ? 0 : index;
        int viewIndex = table.convertRowIndexToView(modelIndex);
        // If the model index was out of range of the view, set the view to first item.
        if (viewIndex >= table.getModel().getGroups().size()) viewIndex = 0;

        // Replaces any existing selection with this single row.
        table.getSelectionModel().setSelectionInterval(viewIndex,viewIndex);
        table.getHandler().ensureSelectionVisible();
    }

    /**
     * Add the given group to the table and make sure it shows up.
     *
     * @param g the group to add
     * @param selectNewGroup whether to select only the new group instead of keeping the previous selection
     */
    public void addGroup(Group g, boolean selectNewGroup) {
        // First save the UIDs of the objects which are currently selected.
        Set<String> oldSelection = new HashSet<>();
        if (!selectNewGroup) saveSelection(oldSelection);

        // The group is only appended to the table's list here, not to the database.
        table.getModel().getGroups().add(g);
        table.getModel().fireTableDataChanged();
        // The new group is last in model order, but a sorter may show it elsewhere, so its view
        // row is needed.
        int newIndex = table.convertRowIndexToView(table.getModel().getGroups().size()-1);

        // Add the new group to the selection
        table.getSelectionModel().addSelectionInterval(newIndex, newIndex);

        // Restore the previous selection as much as possible.
        if (!selectNewGroup) restoreSelection(oldSelection);
    }

    /**
     * Create a new group, add it to the database, select it, and
     * start editing so the user can change its name.
     */
    public void addGroup() {
        // The group starts with an empty name and is renamed by editing the cell in place.
        Group g = NativeAddressBook.instance().addGroup("", null);
        selectGroup(g);
        // selectGroup has just made the new group the only selected row.
        table.editCellAt(table.getSelectedRow(), 0);
        table.getEditorComponent().requestFocus();
    }

    /**
     * Remove all groups that are currently selected.
     */
    public void removeSelectedGroups() {
        if (!editingEnabled) return;

        Group[] selectedGroups = getSelectedGroups();
        if (selectedGroups.length == 0) return;
        // Ignore attempts to remove the Everyone group
        if (selectedGroups.length == 1 && selectedGroups[0].isEveryoneGroup()) return;

        int result = JOptionPane.showConfirmDialog(
                WindowUtils.getParentWindow(table),
                Messages.getString("GroupTableHandler.DeleteGroupsConfirmationDialogText"),
                Messages.getString("GroupTableHandler.DeleteGroupsConfirmationDialogTitle"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE);
        if (result == JOptionPane.YES_OPTION) {
            // All removals are grouped between beginModification and endModification.
            NativeAddressBook.instance().beginModification();
            for (Group g : selectedGroups) {
                if (!g.isEveryoneGroup()) {
                    NativeAddressBook.instance().removeGroup(g);
                }
            }
            NativeAddressBook.instance().endModification();
        }
    }

    /**
     * Enable or disable editing of groups, including removal with the Delete key.
     */
    public void setEditingEnabled(boolean editing) {
        // Guards against attaching the same key listener twice.
        if (editing != editingEnabled) {
            editingEnabled = editing;
            table.getModel().setEditingEnabled(editingEnabled);
            if (editingEnabled) table.addKeyListener(tableKeyListener);
            else table.removeKeyListener(tableKeyListener);
        }
    }
}
