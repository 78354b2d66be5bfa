/*
 * Coordinates the picker. It combines the fixed filter, the typed search filter and a filter from
 * the custom-filter dialog into one filter, and refetches the selected group's contacts through
 * the contact table's handler whenever any of them, or the group selection, changes. A daemon
 * thread runs SearchRunnable, which is also the search field's document listener and calls
 * updateContacts on the event thread. That thread and the address book change listener stop when
 * the panel stops being displayable, and restart with a full refetch when it becomes displayable
 * again. The remaining public methods forward toolbar and editing actions to the group and contact
 * table handlers.
 */
package dalnono.addressbook.gui.PeoplePicker.PeoplePickerPanel;

import dalnono.Utils.gui.WindowUtils;
import dalnono.addressbook.JNIHandler.AddressBookNotification;
import dalnono.addressbook.NativeAddressBook;
import dalnono.addressbook.data.Contact;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.Group;
import dalnono.addressbook.gui.SearchDialog.FilterCreatorDialog.FilterCreatorDialog;
import dalnono.addressbook.gui.SearchDialog.SearchDialog;
import dalnono.addressbook.listener.AddressBookChangeListener;
import dalnono.addressbook.searching.Filter.ContactFilter;
import dalnono.addressbook.searching.Filter.Filter;
import dalnono.addressbook.searching.Filter.MetaFilter;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

public class PeoplePickerPanelHandler {
	
	private PeoplePickerPanel panel;
	/**
	 * View row of the last group that was fetched. It starts at 0, so the constructor's selection
	 * of row 0 does not trigger a second fetch.
	 */
	private int selectedGroupIndex = 0;
	
	private SearchRunnable searchRunnable = new SearchRunnable(this);
	/**
	 * The thread running searchRunnable; null while the panel is not displayable.
	 */
	private Thread searchThread;
	
	private final Filter filter;
	/**
	 * searchFilter comes from the search text and additionalFilter from the dialog. actualFilter
	 * combines them for every fetch and is null when all three are null.
	 */
	private Filter searchFilter, additionalFilter, actualFilter;
	/**
	 * Ensures that emptying the search field refetches only once, at the moment an active search
	 * is cleared.
	 */
	private boolean searching = false;
	private ContactProperty searchProperty = ContactProperty.FULL_TEXT;
	/**
	 * A null label searches every value of the property; the menu items for a MultiValueLabel set
	 * it.
	 */
	private String searchLabel = null;
	
	PeoplePickerPanelHandler(PeoplePickerPanel panel, Filter filter) {
		this.panel = panel;
		this.filter = filter;
		// Computes actualFilter without fetching, because the tables are filled later by
		// fetchAllContacts.
		updateFilter(false);
		
		panel.getSearchField().getDocument().addDocumentListener(searchRunnable);
		searchThread = new Thread(searchRunnable);
		searchThread.setDaemon(true);
		searchThread.start();
		
		// First fill of both tables; no previous selection exists to preserve.
		fetchAllContacts(true, false);
		final AddressBookChangeListener changeListener = new AddressBookChangeListener() {
			public void addressBookChanged(AddressBookNotification n) {
				fetchAllContacts(n.hasChangedGroups(), true);
			}
		};
		NativeAddressBook.instance().addAddressBookChangeListener(changeListener);
		// Disposing the panel's window stops the search thread and the listening; showing it
		// again starts both anew and catches up on the changes made meanwhile.
		panel.addHierarchyListener(new HierarchyListener() {
			public void hierarchyChanged(HierarchyEvent e) {
				// Only displayability changes matter here; every other hierarchy change is
				// ignored.
				if ((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) == 0) return;
				// A null searchThread marks the stopped state. The interrupt ends SearchRunnable's
				// sleep loop.
				if (!panel.isDisplayable() && searchThread != null) {
					searchThread.interrupt();
					searchThread = null;
					NativeAddressBook.instance().removeAddressBookChangeListener(changeListener);
				} else if (panel.isDisplayable() && searchThread == null) {
					searchThread = new Thread(searchRunnable);
					searchThread.setDaemon(true);
					searchThread.start();
					NativeAddressBook.instance().addAddressBookChangeListener(changeListener);
					// Refetches groups and contacts while keeping the selection, to catch up on
					// address book changes missed while no listener was registered.
					fetchAllContacts(true, true);
				}
			}
		});
		
		panel.getGroupTable().getSelectionModel().setSelectionInterval(0, 0);
	}
	
	private void fetchAllContacts(boolean fetchGroups, boolean preserveSelection) {
		if (fetchGroups) panel.getGroupTable().getHandler().fetchGroups(preserveSelection);
		fetchSelectedGroup(preserveSelection);
	}
	
	/**
	 * Updates the right (contact) side of the screen to reflect the currently selected group
	 * without changing the left side (group list).  This is invoked when the user clicks a group.
	 */
	private void fetchSelectedGroup(boolean preserveSelection) {
		final Group selectedGroup;
		
		// Row 0 or no selection (-1) always means the everyone group. For row 3, the view index is
		// converted to a model index and used only if it is below the model size; otherwise the
		// everyone group is used.
		if (panel.getGroupTable() != null &&
				panel.getGroupTable().getSelectedRow() > 0 &&
				panel.getGroupTable().convertRowIndexToModel(panel.getGroupTable().getSelectedRow()) < panel.getGroupTable().getModel().size()) {
			selectedGroup = panel.getGroupTable().getModel().getValueAt(panel.getGroupTable().convertRowIndexToModel(panel.getGroupTable().getSelectedRow()), 0);
		} else selectedGroup = NativeAddressBook.instance().getEveryoneGroup();
		
		panel.getContactTable().getHandler().fetchContacts(selectedGroup, actualFilter, preserveSelection);
	}
	
	void groupSelectionChanged() {
		// Ignores -1 and repeats of the same row, so clicking row 2 twice fetches only once.
		if (panel.getGroupTable().getSelectedRow() != -1 && panel.getGroupTable().getSelectedRow() != selectedGroupIndex) {
			selectedGroupIndex = panel.getGroupTable().getSelectedRow();
			fetchSelectedGroup(true);
		}
	}
	
	/**
	 * Called whenever the search text or the search property changes.
	 * Rebuilds the search filter and re-gets the contacts of the currently selected group.
	 */
	void updateContacts() {
		// Three cases: empty text with an active search clears the filter; empty text with no
		// search does nothing; any non-empty text rebuilds the filter, even if unchanged, so a new
		// search property takes effect.
		String s = panel.getSearchField().getText();
		boolean searchStringEmpty = s.equals("");
		if (searchStringEmpty && searching) {
			searching = false;
			searchFilter = null;
			updateFilter();
		} else if (!searchStringEmpty) {
			searching = true;
			searchFilter = new ContactFilter(searchProperty, searchLabel,
					ContactFilter.CONTAINS, s);
			updateFilter();
		}
	}

    void createNewFilter() {
        // The result is read as soon as setVisible returns. Cancelling keeps the previous
        // additionalFilter.
        SearchDialog dialog = new FilterCreatorDialog(WindowUtils.getParentWindow(panel));
        dialog.setLocationRelativeTo(panel);
        dialog.setVisible(true);
        if (!dialog.getHandler().isCanceled()) {
            additionalFilter = dialog.getHandler().getFilter();
            updateFilter();
        }
    }

    private void updateFilter(boolean performFetch) {
        if (filter == null && searchFilter == null && additionalFilter == null) {
            actualFilter = null;
        } else {
            // Null entries among the three filters are placed in the array as they are.
            actualFilter = new MetaFilter(true, new Filter[]{filter, searchFilter, additionalFilter});
        }
        if (performFetch) {
            fetchSelectedGroup(true);
        }
    }
	
	private void updateFilter() {
        updateFilter(true);
    }
	
	public void selectMe() {
		if (NativeAddressBook.instance().getMe() != null) {
			// Selecting row 0 shows the everyone group, so the card is in the list before
			// selectContact runs; the selection is not preserved because it is replaced.
			panel.getGroupTable().getSelectionModel().setSelectionInterval(0, 0);
			fetchSelectedGroup(false);
			panel.getContactTable().getModel().fireTableDataChanged();
			panel.getContactTable().getHandler().selectContact(NativeAddressBook.instance().getMe());
		}
	}
	
	public boolean toggleContactInfo() {
		panel.getContactDisplay().setArmed(!panel.getContactDisplay().isArmed());
		return panel.getContactDisplay().isArmed();
	}
	
	public void setLastNameFirst(boolean lastNameFirst) {
		panel.getContactTable().getHandler().setLastNameFirst(lastNameFirst);
	}
	
	void setSearchProperty(ContactProperty prop, String label) {
		searchProperty = prop;
		searchLabel = label;
		updateContacts();
	}
	
	void setSearchProperty(ContactProperty prop) {
		setSearchProperty(prop, null);
	}
	
	public void revealSelectionInAddressBook() {
		// Reveals the first selected contact, with its view row mapped to the model. This needs a
		// selected row, which the reveal button's enabled state ensures.
		NativeAddressBook.instance().revealInAddressBook(
				panel.getContactTable().getModel().getContacts().get(panel.getContactTable().convertRowIndexToModel(panel.getContactTable().getSelectedRow())), false);
	}
	
	public int getSelectedContactsCount() {
		return panel.getContactTable().getSelectedRows().length;
	}
	
	/**
	 * Converts each selected view row to a model index, because the table may be sorted; the
	 * result follows the order of the selected rows.
	 */
	public final Contact[] getSelectedContacts() {
		int[] selected = panel.getContactTable().getSelectedRows();
		Contact[] ret = new Contact[selected.length];
		int i = 0;
		
		for (int index : selected)
			ret[i++] = panel.getContactTable().getModel().getContacts().get(panel.getContactTable().convertRowIndexToModel(index));
		
		return ret;
	}
	
	public void setEditingEnabled(boolean enable) {
		panel.getGroupTable().getHandler().setEditingEnabled(enable);
		panel.getContactTable().getHandler().setEditingEnabled(enable);
	}
	
	public void addGroup() {
		panel.getGroupTable().getHandler().addGroup();
	}
	
	/**
	 * The new contact is added to whichever group the group table has selected, then selected in
	 * the contact table.
	 */
	public void addContact() {
		Group group = panel.getGroupTable().getHandler().getSelectedGroup();
		Contact c = NativeAddressBook.instance().addContact(group);
		panel.getContactTable().getHandler().selectContact(c);
	}
	
	public void removeSelectedGroups() {
		panel.getGroupTable().getHandler().removeSelectedGroups();
	}
	
	public void removeSelectedContacts() {
		panel.getContactTable().getHandler().removeSelectedContacts();
	}
}
