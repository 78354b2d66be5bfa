package dalnono.addressbook;

import dalnono.addressbook.JNIHandler.AddressBookDatabase;
import dalnono.addressbook.JNIHandler.AddressBookNotification;
import dalnono.addressbook.data.Contact;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.Group;
import dalnono.addressbook.listener.AddressBookChangeListener;
import dalnono.addressbook.searching.Filter.Filter;
import dalnono.addressbook.searching.Filter.FilterParseException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.swing.SwingUtilities;

/**
 * The user's address book, loaded from the host's database at the first instance(). It hands out
 * the same Contact and Group objects every time. Every change is saved to the database and told to
 * the listeners on the event dispatch thread (directly when the change is made on it), at once or,
 * inside a modification session, once at endModification().
 */
public class NativeAddressBook {
	private static final String CONTACTS = "contacts"; //$NON-NLS-1$
	private static final String GROUPS = "groups"; //$NON-NLS-1$
	private static final String ME = "me"; //$NON-NLS-1$

	private static NativeAddressBook instance;

	private final List<Contact> contacts = new ArrayList<Contact>();
	private final List<Group> groups = new ArrayList<Group>();
	private final Group everyone = new Group(null, null);
	private Contact me;

	private final List<AddressBookChangeListener> listeners = new ArrayList<AddressBookChangeListener>();
	private int modificationDepth = 0;
	private boolean changed = false;
	private boolean changedGroups = false;

	private NativeAddressBook() {
	}

	public static synchronized NativeAddressBook instance() {
		// Stored before loading: parsing the smart groups' filters may ask for the address book.
		if (instance == null) {
			instance = new NativeAddressBook();
			instance.load();
		}
		return instance;
	}

	private void load() {
		AddressBookDatabase.load();
		String meUID = AddressBookDatabase.getValue(ME);
		for (String uid : AddressBookDatabase.getList(CONTACTS)) {
			Contact c = new Contact(uid);
			contacts.add(c);
			if (uid.equals(meUID))
				me = c;
		}
		for (String uid : AddressBookDatabase.getList(GROUPS)) {
			String filterText = AddressBookDatabase.getValue("group." + uid + ".filter"); //$NON-NLS-1$ //$NON-NLS-2$
			try {
				groups.add(new Group(uid, filterText == null ? null : Filter.createFilter(filterText)));
			} catch (FilterParseException e) {
				throw new IllegalStateException("Smart group " + uid + ": " + e.getMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	public Collection<Contact> getEveryone() {
		return Collections.unmodifiableList(contacts);
	}

	public Group getEveryoneGroup() {
		return everyone;
	}

	/**
	 * The groups without the everyone group, in the order they were made.
	 */
	public List<Group> getGroups() {
		return Collections.unmodifiableList(groups);
	}

	/**
	 * The user's own card; null when there is none.
	 */
	public Contact getMe() {
		return me;
	}

	public Collection<Contact> findContactsInGroup(Filter f, Group g) {
		List<Contact> found = new ArrayList<Contact>();
		for (Contact c : g.getMembers())
			if (f.matches(c))
				found.add(c);
		return found;
	}

	/**
	 * A new empty person, a member of the group unless it is the everyone group.
	 */
	public Contact addContact(Group g) {
		beginModification();
		Contact c = new Contact(UUID.randomUUID().toString());
		contacts.add(c);
		saveList(CONTACTS, contacts);
		modified(false);
		if (!g.isEveryoneGroup())
			ContactProperty.PARENT_GROUPS.setValue(c, Collections.singleton(g));
		endModification();
		return c;
	}

	/**
	 * A null filter makes a plain group.
	 */
	public Group addGroup(String name, Filter smartFilter) {
		String uid = UUID.randomUUID().toString();
		AddressBookDatabase.setValue("group." + uid + ".name", name); //$NON-NLS-1$ //$NON-NLS-2$
		if (smartFilter != null)
			AddressBookDatabase.setValue("group." + uid + ".filter", smartFilter.toString()); //$NON-NLS-1$ //$NON-NLS-2$
		Group g = new Group(uid, smartFilter);
		groups.add(g);
		saveList(GROUPS, groups);
		modified(true);
		return g;
	}

	public void removeContact(Contact c) {
		beginModification();
		ContactProperty.PARENT_GROUPS.setValue(c, Collections.emptySet());
		contacts.remove(c);
		saveList(CONTACTS, contacts);
		AddressBookDatabase.removeValues("contact." + c.getUID() + "."); //$NON-NLS-1$ //$NON-NLS-2$
		if (c == me) {
			me = null;
			AddressBookDatabase.setValue(ME, null);
		}
		modified(false);
		endModification();
	}

	public void removeGroup(Group g) {
		groups.remove(g);
		saveList(GROUPS, groups);
		AddressBookDatabase.removeValues("group." + g.getUID() + "."); //$NON-NLS-1$ //$NON-NLS-2$
		modified(true);
	}

	private void saveList(String key, List<?> list) {
		List<String> uids = new ArrayList<String>();
		for (Object o : list)
			uids.add(o instanceof Contact ? ((Contact) o).getUID() : ((Group) o).getUID());
		AddressBookDatabase.setList(key, uids);
	}

	/**
	 * Changes until the matching endModification() are saved and told to the listeners once.
	 * Sessions may nest.
	 */
	public void beginModification() {
		modificationDepth++;
	}

	public void endModification() {
		modificationDepth--;
		if (modificationDepth == 0 && changed)
			commit();
	}

	public boolean isModificationSessionActive() {
		return modificationDepth > 0;
	}

	/**
	 * Called by the contacts and groups after each change they make.
	 */
	public void modified(boolean groupsChanged) {
		changed = true;
		changedGroups |= groupsChanged;
		if (modificationDepth == 0)
			commit();
	}

	private void commit() {
		AddressBookDatabase.save();
		final AddressBookNotification n = new AddressBookNotification(changedGroups);
		changed = false;
		changedGroups = false;
		Runnable notifier = new Runnable() {
			public void run() {
				for (AddressBookChangeListener l : listeners)
					l.addressBookChanged(n);
			}
		};
		if (SwingUtilities.isEventDispatchThread())
			notifier.run();
		else
			SwingUtilities.invokeLater(notifier);
	}

	/**
	 * Hands the contact to the Address Book application, to show it or to edit it there.
	 */
	public void revealInAddressBook(Contact c, boolean edit) {
		AddressBookDatabase.revealInAddressBook(c.getUID(), c.getDisplayedName(false), edit);
	}

	public void addAddressBookChangeListener(AddressBookChangeListener l) {
		listeners.add(l);
	}

	public void removeAddressBookChangeListener(AddressBookChangeListener l) {
		listeners.remove(l);
	}
}
