/*
 * Carries out the editor's user actions for AddressBookEditorPanel, using the panel's Edit button
 * as the single editing flag. Adding and removing records first ends any editing and then
 * delegates to the people picker's handler; search and replace shows a reused dialog, applies its
 * settings to either every contact or the selected ones, and reports how many changed.
 */
package dalnono.addressbook.gui.AddressBookEditor.AddressBookEditorPanel;

import dalnono.Utils.gui.WindowUtils;
import dalnono.addressbook.ContactUtils.ContactUtils;
import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.NativeAddressBook;
import dalnono.addressbook.data.Contact;
import dalnono.addressbook.gui.SearchDialog.SearchAndReplaceDialog.SearchAndReplaceDialog;

import java.util.Arrays;
import java.util.Collection;

import javax.swing.JOptionPane;

public class AddressBookEditorPanelHandler {

    private AddressBookEditorPanel panel;
    private SearchAndReplaceDialog searchAndReplaceDialog;

    AddressBookEditorPanelHandler(AddressBookEditorPanel panel) {
        this.panel = panel;
    }

    public void addGroup() {
        if (isEditing()) {
            toggleEditing();
        }

        panel.getPeoplePicker().getHandler().addGroup();
    }

    /**
     * After adding, editing is turned on again, which toggleEditing only does if exactly one table
     * row is then selected.
     */
    public void addContact() {
        if (isEditing()) {
            toggleEditing();
        }

        panel.getPeoplePicker().getHandler().addContact();
        toggleEditing();
    }

    public void removeSelectedGroups() {
        if (isEditing()) {
            toggleEditing();
        }

        panel.getPeoplePicker().getHandler().removeSelectedGroups();
    }

    public void removeSelectedContacts() {
        if (isEditing()) {
            toggleEditing();
        }

        panel.getPeoplePicker().getHandler().removeSelectedContacts();
    }

    /**
     * Acts only while editing or with exactly one selected row: the display is set to the opposite
     * of the button, then the button copies the display's actual state so both stay in step.
     * Example: not editing with two rows selected, nothing changes; while editing, the display is
     * asked to stop.
     */
    public void toggleEditing() {
        if (isEditing()
                || panel.getPeoplePicker().getContactTable()
                        .getSelectedRowCount() == 1) {
            panel.getContactDisplay().getHandler().setEditing(
                    !panel.getEditButton().isSelected());
            panel.getEditButton().setSelected(
                    panel.getContactDisplay().getHandler().isEditing());
        }
    }

    public boolean isEditing() {
        return panel.getEditButton().isSelected();
    }

    /**
     * The dialog is created once, on first use, and reused with the new title; its results are
     * read as soon as setVisible returns, and a cancel leaves the contacts untouched.
     */
    private void searchAndReplace(Collection<Contact> contacts, String dialogTitle) {
        if (searchAndReplaceDialog == null) {
            searchAndReplaceDialog = new SearchAndReplaceDialog(
                    WindowUtils.getParentWindow(panel), dialogTitle);
        } else {
            searchAndReplaceDialog.setTitle(dialogTitle);
        }
        searchAndReplaceDialog.setLocationRelativeTo(panel);
        searchAndReplaceDialog.setVisible(true);
        if (searchAndReplaceDialog.isCanceled()) {
            return;
        }
        // A null filter means every given contact is searched.
        if (searchAndReplaceDialog.getHandler().getFilter() != null) {
            contacts = ContactUtils.filterContacts(contacts,
                    searchAndReplaceDialog.getHandler().getFilter());
        }
        int modifiedCount = ContactUtils.searchAndReplace(contacts,
                searchAndReplaceDialog.getHandler().getReplaceProperty(),
                searchAndReplaceDialog.getHandler().getReplacePropertyLabel(),
                searchAndReplaceDialog.getHandler().getModifier(),
                WindowUtils.getParentWindow(panel));

        // Reports the number of modified contacts between two message parts.
        JOptionPane
                .showMessageDialog(
                        panel,
                        Messages
                                .getString("AddressBookEditorPanelHandler.FinishedDialog.Description1") + modifiedCount + Messages.getString("AddressBookEditorPanelHandler.FinishedDialog.Description2"), //$NON-NLS-1$ //$NON-NLS-2$
                        Messages
                                .getString("AddressBookEditorPanelHandler.FinishedDialog.WindowTitle"), //$NON-NLS-1$
                        JOptionPane.INFORMATION_MESSAGE);
    }

    public void searchAndReplaceAllContacts() {
        searchAndReplace(
                NativeAddressBook.instance().getEveryone(),
                Messages.getString("AddressBookEditorPanelHandler.SearchAndReplaceDialog.WindowTitle") //$NON-NLS-1$
        );
    }

    public void searchAndReplaceSelectedContacts() {
        Contact[] selection = panel.getPeoplePicker().getHandler()
                .getSelectedContacts();

        // With no selection, no dialog is shown.
        if (selection.length == 0) {
            return;
        }

        searchAndReplace(Arrays.asList(selection),
                Messages.getString("AddressBookEditorPanelHandler.SearchAndReplaceDialog_selection.WindowTitle") //$NON-NLS-1$
        );
    }

}
