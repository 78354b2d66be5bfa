package dalnono.addressbook.JNIHandler;

/**
 * What an address book change notification carries.
 */
public class AddressBookNotification {
	private final boolean changedGroups;

	public AddressBookNotification(boolean changedGroups) {
		this.changedGroups = changedGroups;
	}

	/**
	 * True when groups were added, removed, renamed or changed members.
	 */
	public boolean hasChangedGroups() {
		return changedGroups;
	}
}
