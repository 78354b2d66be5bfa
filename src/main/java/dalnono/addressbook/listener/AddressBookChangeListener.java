package dalnono.addressbook.listener;

import dalnono.addressbook.JNIHandler.AddressBookNotification;

/**
 * Told about every change of the address book, on the event dispatch thread.
 */
public interface AddressBookChangeListener {
	public void addressBookChanged(AddressBookNotification n);
}
