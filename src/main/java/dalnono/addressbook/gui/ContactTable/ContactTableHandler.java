/*
 * Controls sorting, the set of columns, the selection and deletion for one ContactTable. The
 * constructor installs a row sorter that orders column 0 by displayed name. A listener copies the
 * first sort key into header client properties. It then adds the starting columns from a bit mask.
 * Columns are added and removed in the model and the column model together, so model indices stay
 * contiguous and the sort keys stay on the same content. fetchContacts refills the model from a
 * group or a filter and selects the same contacts again. The Delete key removes the selected
 * contacts only while editing is enabled and the user confirms.
 */
package dalnono.addressbook.gui.ContactTable;

import dalnono.Utils.gui.WindowUtils;
import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.NativeAddressBook;
import dalnono.addressbook.data.Contact;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.Group;
import dalnono.addressbook.data.MultiValue;
import dalnono.addressbook.gui.PeoplePicker.PeoplePickerPanel.PeoplePickerPanel;
import dalnono.addressbook.searching.Filter.Filter;

import java.awt.Container;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class ContactTableHandler {
	private ContactTable table;
	
	/**
	 * Orders contacts by displayed name, ignoring case, using the name order current at compare
	 * time.
	 */
	private class ContactComparator implements Comparator<Contact> {
		@Override
		public int compare(Contact o1, Contact o2) {
			return o1.getDisplayedName(lastNameFirst).compareToIgnoreCase(o2.getDisplayedName(lastNameFirst));
		}
	}
	
	private boolean lastNameFirst = true;
	private ContactComparator contactComparator = new ContactComparator();
	private TableRowSorter<TableModel> sorter;
	
	/**
	 * Gates removeSelectedContacts and decides whether the Delete key listener is attached.
	 */
	private boolean editingEnabled = false;
	
	private final KeyListener tableKeyListener = new KeyAdapter() {
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_DELETE) {
				removeSelectedContacts();
			}
		}
	};

	ContactTableHandler(ContactTable t, int columns, int selectionMode) {
		table = t;
		table.setSelectionMode(selectionMode);
		
		sorter = new TableRowSorter<TableModel>(table.getModel()) {
			@Override
			public Comparator<?> getComparator(int column) {
				// Column 0 holds Contact objects, so it gets the name comparator instead of the
				// default one.
				if (column == 0)
					return contactComparator;
				else
					return super.getComparator(column);
			}
			
			@Override
			protected boolean useToString(int column) {
				// The contact comparator takes the Contact values themselves, not their strings.
				return column != 0 && super.useToString(column);
			}
		};
		
		sorter.addRowSorterListener(new RowSorterListener() {
			@Override
			public void sorterChanged(RowSorterEvent e) {
				switch (e.getType()) {
				case SORT_ORDER_CHANGED:
					// Converted to a view index, since header columns can be dragged into a new
					// order.
					if (table.getRowSorter() != null && table.getRowSorter().getSortKeys().size() > 0) {
						table.getTableHeader().putClientProperty("JTableHeader.selectedColumn", //$NON-NLS-1$
								table.convertColumnIndexToView(table.getRowSorter().getSortKeys().get(0).getColumn()));
						table.getTableHeader().putClientProperty("JTableHeader.sortDirection", //$NON-NLS-1$
								table.getRowSorter().getSortKeys().get(0).getSortOrder() == SortOrder.ASCENDING ?
										"ascending" : "descending"); //$NON-NLS-1$ //$NON-NLS-2$
					} else {
						table.getTableHeader().putClientProperty("JTableHeader.selectedColumn", //$NON-NLS-1$
								-1);
						table.getTableHeader().putClientProperty("JTableHeader.sortDirection", //$NON-NLS-1$
								null);
					}
					break;
				case SORTED:
					// After each re-sort the selected row may have moved, so the view scrolls to
					// it again.
					ensureSelectionVisible();
					break;
				}
			}
		});
		
		// Re-sorts whenever rows are updated, not only when the user clicks a header.
		sorter.setSortsOnUpdates(true);
		// Sorts column 0 ascending. The listener fires here while the table still has no row
		// sorter, so it sets the header to "none". The two calls after it then set the real state by hand.
		sorter.toggleSortOrder(0);
		table.getTableHeader().putClientProperty("JTableHeader.selectedColumn", 0); //$NON-NLS-1$
		table.getTableHeader().putClientProperty("JTableHeader.sortDirection", "ascending"); //$NON-NLS-1$ //$NON-NLS-2$
		table.getTableHeader().setReorderingAllowed(true);
		table.setRowSorter(sorter);
		addColumns(columns);
	}

	private void addColumns(int columns) {
		// Walks the bit mask from its lowest bit and adds one column per set bit. Example: 5 is
		// binary 101, so i=1 adds column 1 and leaves 4, i=2 is skipped, and i=4 adds column 4 and
		// leaves 0, which ends the loop.
		for (int i = 1, tempColumns = columns; tempColumns != 0; i *= 2)
			if ((tempColumns | i) == tempColumns) {
				addColumn(i);
				tempColumns -= i;
			}
	}

	public boolean isLastNameFirst() {
		return lastNameFirst;
	}
	
	public void setLastNameFirst(boolean lastNameFirst) {
		this.lastNameFirst = lastNameFirst;
		// The comparator reads lastNameFirst on each compare, so every row must be sorted again.
		table.getRowSorter().allRowsChanged();
	}
	
	// Scrolls the enclosing scroll pane so that the first selected row is visible
	void ensureSelectionVisible() {
		// Lowest selected view row, or -1 when nothing is selected.
		int firstSelected = table.getSelectedRow();
		if (firstSelected != -1) {
			Container cont = table.getParent();
			// Climbs to the nearest JScrollPane ancestor, or stops at the top container.
			while (!(cont instanceof JScrollPane) && cont.getParent() != null)
				cont = cont.getParent();
			
			if (cont instanceof JScrollPane) {
				JScrollPane parentScrollPane = (JScrollPane)cont;
				// Uses the 17-pixel row height. Example: view y 0, pane height 200, first selected
				// row 20: 0+200 < 340, so y becomes 340-200+16+header height. With view y 500
				// instead, 500 > 340 moves y to 340.
				if (parentScrollPane.getViewport().getViewPosition().y + parentScrollPane.getHeight()
						< 17 * firstSelected)
					parentScrollPane.getViewport().setViewPosition(new Point(0, 
							17 * firstSelected - parentScrollPane.getHeight()
							+ 16 + table.getTableHeader().getHeight()));
				else if (parentScrollPane.getViewport().getViewPosition().y >
						17 * firstSelected)
					parentScrollPane.getViewport().setViewPosition(new Point(0, 
							17 * firstSelected));
			} else
				System.err.println("Parent not JScrollPane.");
		}
	}
	
	public void selectContact(Contact c) {
		// Looks the contact up in the model list; a contact that is not shown is ignored.
		int modelIndex = table.getModel().getContacts().indexOf(c);
		if (modelIndex == -1) return;
		int index = table.convertRowIndexToView(modelIndex);
		// Replaces the whole selection with this one row.
		table.getSelectionModel().setSelectionInterval(index, index);
		ensureSelectionVisible();
	}

	public void fetchContacts(Group g, Filter filter,
			boolean preserveSelection) {
		int[] contactSelection = null;
		// Contacts are saved rather than row indices, because the refill below can reorder or drop
		// rows.
		Contact[] selectedContacts = null;
		if (preserveSelection) {
			contactSelection = table.getSelectedRows();
			selectedContacts = new Contact[contactSelection.length];
			for (int i = 0; i < contactSelection.length; i++)
				selectedContacts[i] = table.getModel().getContacts().get(
						table.convertRowIndexToModel(contactSelection[i]));
		}
		
		table.getModel().getContacts().clear();
		// With no filter, every member of the group is shown.
		if (filter == null)
			table.getModel().getContacts().addAll(g.getMembers());
		else
			table.getModel().getContacts().addAll(NativeAddressBook.instance().findContactsInGroup(filter, g));
		// After this event the old view indices no longer point at the same contacts.
		table.getModel().fireTableDataChanged();
		
		if (preserveSelection) {
			// Found model indices are packed from the front and misses fill -1 from the back.
			// Example: with three selected and the second gone, the array is [a, c, -1].
			int[] recoveredContactSelection = new int[contactSelection.length];
			int newIndex = 0;
			int lastIndex = contactSelection.length;
			for (int oldIndex = 0; oldIndex < contactSelection.length; oldIndex++) {
				int index = table.getModel().getContacts().indexOf(selectedContacts[oldIndex]);
				if (index > -1)
					recoveredContactSelection[newIndex++] = index;
				else
					recoveredContactSelection[--lastIndex] = -1;
			}
			
			for (int i = 0; i < recoveredContactSelection.length; i++)
				if (recoveredContactSelection[i] != -1 && recoveredContactSelection[i] <= table.getModel().getContacts().size()) {	
					// Each model index is converted to the view and added as a one-row interval,
					// so the old rows are selected again in their new places.
					recoveredContactSelection[i] = table.convertRowIndexToView(recoveredContactSelection[i]);
					table.getSelectionModel().addSelectionInterval(
							recoveredContactSelection[i], recoveredContactSelection[i]);
				}
			
			ensureSelectionVisible();
		}
	}
	
	/**
	 * Takes one column out of the table and the model. It returns true even if no such column
	 * exists.
	 */
	private boolean removeColumn(ContactTableModel.ColumnContent cc) {
		int index = table.getModel().getIndexOfColumnContent(cc);
		if (index == -1) return true;

		TableColumn col = null;
		Enumeration<TableColumn> columns = table.getColumnModel().getColumns();
		while (columns.hasMoreElements()) {
			TableColumn column = columns.nextElement();
			if (column.getModelIndex() == index) {
				col = column;
				break;
			}
		}
		
		if (col != null) {
			// The TableColumn is still in the column model here, so the vector sorted below holds
			// every model index at its own position. That lets the loop start at index+1.
			table.getModel().removeColumn(index);
			
			columns = table.getColumnModel().getColumns();
			Vector<TableColumn> columnVector = new Vector<TableColumn>(table.getColumnModel().getColumnCount());
			while (columns.hasMoreElements())
				columnVector.add(columns.nextElement());
			
			Collections.sort(columnVector, new Comparator<TableColumn>() {
				public int compare(TableColumn o1, TableColumn o2) {
					return ((Integer)o1.getModelIndex()).compareTo(o2.getModelIndex());
				}
			});
			
			// Shifts each later column down one in both the model and its TableColumn. Example:
			// with columns 0 to 3 and 1 removed, columns 2 and 3 become 1 and 2.
			for (int i = index + 1; i < table.getColumnModel().getColumnCount(); i++) {
				TableColumn column = columnVector.get(i);
				if (column.getModelIndex() > index) {
					table.getModel().setNewIndex(column.getModelIndex(), column.getModelIndex() - 1);
					column.setModelIndex(column.getModelIndex() - 1);
				}
			}
			
			table.removeColumn(col);
			
			// The sort keys follow the renumbering: a key on the removed column goes, a key on a
			// column to its right moves down by one, so the rows stay sorted by the same content.
			Vector<RowSorter.SortKey> sortKeys = new Vector<RowSorter.SortKey>();
			for (RowSorter.SortKey key : sorter.getSortKeys())
				if (key.getColumn() != index)
					sortKeys.add(new RowSorter.SortKey(key.getColumn() > index ? key.getColumn() - 1 : key.getColumn(),
							key.getSortOrder()));
			sorter.setSortKeys(sortKeys);
		}
		return true;
	}
	
	public boolean removeColumn(int columnContent) {
		// A mask value of 0 is refused with false.
		if (columnContent == 0) return false;
		return removeColumn(getColumnContent(columnContent));
	}
	
	public boolean removeColumn(ContactProperty prop, String label) {
		// The contact name column cannot be removed; false makes the header popup check its item
		// again.
		if (prop == ContactProperty.CONTACT) return false;
		return removeColumn(new ContactTableModel.ColumnContent(prop, label));
	}
	
	private boolean addColumn(ContactTableModel.ColumnContent cc) {
		// A column already present is not added twice. A new one is appended with model index
		// equal to the column count, so indices stay contiguous.
		if (!table.getModel().hasColumnWithContent(cc)) {
			int index = table.getColumnModel().getColumnCount();
			table.getModel().addColumn(index, cc);
			table.addColumn(new TableColumn(index));
		}
		
		return true;
	}
	
	public boolean addColumn(int columnContent) {
		return addColumn(getColumnContent(columnContent));
	}
	
	public boolean addColumn(ContactProperty prop, String label) {
		return addColumn(new ContactTableModel.ColumnContent(prop, label));
	}
	
	/**
	 * Maps one column flag to a property and label; the plain phone, email and address columns use
	 * a null label, and an unknown flag gives null.
	 */
	private static ContactTableModel.ColumnContent getColumnContent(int columnContent) {
        switch(columnContent) {
        case PeoplePickerPanel.SHOW_ONLY_NAME_COLUMN:
        	return new ContactTableModel.ColumnContent(ContactProperty.CONTACT, null);
        case PeoplePickerPanel.SHOW_FIRST_PHONE_COLUMN:
        	return new ContactTableModel.ColumnContent(ContactProperty.PHONE, null);
        case PeoplePickerPanel.SHOW_HOME_PHONE_COLUMN:
        	return new ContactTableModel.ColumnContent(ContactProperty.PHONE, MultiValue.MultiValueLabel.HOME.getHumanReadableName());
        case PeoplePickerPanel.SHOW_WORK_PHONE_COLUMN:
        	return new ContactTableModel.ColumnContent(ContactProperty.PHONE, MultiValue.MultiValueLabel.WORK.getHumanReadableName());
        case PeoplePickerPanel.SHOW_MOBILE_PHONE_COLUMN:
        	return new ContactTableModel.ColumnContent(ContactProperty.PHONE, MultiValue.MultiValueLabel.MOBILE.getHumanReadableName());
        case PeoplePickerPanel.SHOW_FIRST_EMAIL_COLUMN:
        	return new ContactTableModel.ColumnContent(ContactProperty.EMAIL, null);
        case PeoplePickerPanel.SHOW_HOME_EMAIL_COLUMN:
        	return new ContactTableModel.ColumnContent(ContactProperty.EMAIL, MultiValue.MultiValueLabel.HOME.getHumanReadableName());
        case PeoplePickerPanel.SHOW_WORK_EMAIL_COLUMN:
        	return new ContactTableModel.ColumnContent(ContactProperty.EMAIL, MultiValue.MultiValueLabel.WORK.getHumanReadableName());
        case PeoplePickerPanel.SHOW_BIRTHDAY_COLUMN:
        	return new ContactTableModel.ColumnContent(ContactProperty.BIRTHDAY, null);
        case PeoplePickerPanel.SHOW_FIRST_ADDRESS_COLUMN:
        	return new ContactTableModel.ColumnContent(ContactProperty.FULL_ADDRESS, null);
        case PeoplePickerPanel.SHOW_HOME_ADDRESS_COLUMN:
        	return new ContactTableModel.ColumnContent(ContactProperty.FULL_ADDRESS, MultiValue.MultiValueLabel.HOME.getHumanReadableName());
        case PeoplePickerPanel.SHOW_WORK_ADDRESS_COLUMN:
        	return new ContactTableModel.ColumnContent(ContactProperty.FULL_ADDRESS, MultiValue.MultiValueLabel.WORK.getHumanReadableName());
        default:
        	return null;
        }
	}
	
	private Contact getModelContact(int viewIndex) {
		// Maps the view row through the sorter to the model row before reading the contact.
		return table.getModel().getContacts().get(
				table.convertRowIndexToModel(viewIndex));
	}

	public Contact[] getSelectedContacts() {
		int[] viewIndices = table.getSelectedRows();
		Contact[] ret = new Contact[viewIndices.length];
		for (int i = 0; i < viewIndices.length; i++)
			ret[i] = getModelContact(viewIndices[i]);
		return ret;
	}

	public void removeSelectedContacts() {
		// Does nothing while editing is off or when nothing is selected.
		if (!editingEnabled) return;
		Contact[] selectedContacts = getSelectedContacts();
		if (selectedContacts.length == 0) return;
		
		int answer = JOptionPane.showConfirmDialog(WindowUtils.getParentWindow(table),
				Messages.getString("ContactTableHandler.DeleteContactsConfirmationDialogText"), //$NON-NLS-1$
				Messages.getString("ContactTableHandler.DeleteContactsConfirmationDialogTitle"), //$NON-NLS-1$
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (answer == JOptionPane.YES_OPTION) {
			// The removals are bracketed in one begin and end modification pair on the address
			// book.
			NativeAddressBook.instance().beginModification();
			for (Contact c : selectedContacts)
				NativeAddressBook.instance().removeContact(c);
			NativeAddressBook.instance().endModification();
		}
	}

	public void setEditingEnabled(boolean editing) {
		// Acts only on a real change, so the key listener is never attached twice or removed when
		// absent.
		if (editing != editingEnabled) {
			this.editingEnabled = editing;
			if (editingEnabled)
				table.addKeyListener(tableKeyListener);
			else
				table.removeKeyListener(tableKeyListener);
		}
		
	}
}
