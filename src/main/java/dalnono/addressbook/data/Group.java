package dalnono.addressbook.data;

import dalnono.addressbook.NativeAddressBook;
import dalnono.addressbook.JNIHandler.AddressBookDatabase;
import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.searching.Filter.Filter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A group of the address book: the everyone group (all contacts), a smart group (the contacts its
 * filter matches) or a plain group (the contacts put in it). Its name and members are kept in the
 * address book database under "group.UID."; the address book hands out one Group per UID.
 */
public class Group {
	private final String uid;
	private final Filter smartFilter;

	/**
	 * A null UID makes the everyone group; a null filter a plain group.
	 */
	public Group(String uid, Filter smartFilter) {
		this.uid = uid;
		this.smartFilter = smartFilter;
	}

	public String getName() {
		if (isEveryoneGroup())
			return Messages.getString("Group.Everyone"); //$NON-NLS-1$
		return AddressBookDatabase.getValue(key("name")); //$NON-NLS-1$
	}

	/**
	 * Renames the group in the address book.
	 */
	public void setName(String name) {
		AddressBookDatabase.setValue(key("name"), name); //$NON-NLS-1$
		NativeAddressBook.instance().modified(true);
	}

	public String getUID() {
		return uid;
	}

	public boolean isEveryoneGroup() {
		return uid == null;
	}

	public boolean isSmartGroup() {
		return smartFilter != null;
	}

	public Collection<Contact> getMembers() {
		NativeAddressBook book = NativeAddressBook.instance();
		if (isEveryoneGroup())
			return book.getEveryone();
		if (isSmartGroup())
			return book.findContactsInGroup(smartFilter, book.getEveryoneGroup());
		List<String> uids = AddressBookDatabase.getList(key("members")); //$NON-NLS-1$
		List<Contact> members = new ArrayList<Contact>();
		for (Contact c : book.getEveryone())
			if (uids.contains(c.getUID()))
				members.add(c);
		return members;
	}

	boolean hasMember(Contact c) {
		return AddressBookDatabase.getList(key("members")).contains(c.getUID()); //$NON-NLS-1$
	}

	/**
	 * Puts the contact in this plain group or takes it out; the caller tells the address book.
	 */
	void setMember(Contact c, boolean member) {
		List<String> uids = AddressBookDatabase.getList(key("members")); //$NON-NLS-1$
		uids.remove(c.getUID());
		if (member)
			uids.add(c.getUID());
		AddressBookDatabase.setList(key("members"), uids); //$NON-NLS-1$
	}

	private String key(String name) {
		return "group." + uid + "." + name; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public String toString() {
		return getName();
	}
}
