/*
 * Links a GroupPickerPanel to the native address book. On construction it registers a listener
 * that makes the panel's group table refetch groups whenever a change notification reports changed
 * groups. It answers selection queries by delegating to that table's handler.
 */
package dalnono.addressbook.gui.GroupPicker.GroupPickerPanel;

import dalnono.addressbook.JNIHandler.AddressBookNotification;
import dalnono.addressbook.NativeAddressBook;
import dalnono.addressbook.data.Group;
import dalnono.addressbook.listener.AddressBookChangeListener;

public class GroupPickerPanelHandler {
	private GroupPickerPanel panel;
	
	GroupPickerPanelHandler(GroupPickerPanel p) {
		panel = p;
		
		// Register listener for groups
        NativeAddressBook.instance().addAddressBookChangeListener(new AddressBookChangeListener() {
            public void addressBookChanged(AddressBookNotification notification) {
                if (notification.hasChangedGroups()) {
                    panel.getTable().getHandler().fetchGroups(true);
                }
            }
        });
	}
	
	public Group getSelectedGroup() {
		return panel.getTable().getHandler().getSelectedGroup();
	}
	
	public Group[] getSelectedGroups() {
		return panel.getTable().getHandler().getSelectedGroups();
	}
}
