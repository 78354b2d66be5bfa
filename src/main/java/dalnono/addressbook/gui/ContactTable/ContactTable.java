/*
 * Shows contacts in a sortable Swing table with a popup menu on rows and another on the column
 * header. The constructor first creates a ContactTableHandler, which installs the row sorter and
 * adds the first columns. It then picks a renderer for each column value class and wires
 * right-button presses to the two popups. The row popup reveals or edits the pressed contact in
 * the native address book, reading the row stored in focusedContact when the menu was opened.
 * Header popup items add or drop columns through the handler.
 */
package dalnono.addressbook.gui.ContactTable;

import dalnono.Utils.gui.ImageUtils;
import dalnono.Utils.gui.StandardCellRenderer;
import dalnono.Utils.text.DateFactory;
import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.NativeAddressBook;
import dalnono.addressbook.data.Contact;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.Group;
import dalnono.addressbook.data.MultiValue;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class ContactTable extends JTable {
	private static final long serialVersionUID = 458867069790744468L;
	private ContactTableHandler handler;
	/**
	 * View row index under the pointer when the row popup was last opened, read later by both row
	 * menu actions.
	 */
	private int focusedContact;
	private JPopupMenu rightClickMenu = null;
	private JPopupMenu columnsPopup = null;
	private StandardCellRenderer defaultRenderer;
	
	public ContactTable(int columns, ContactTableModel model, int listSelectionMode) {
		super(model);
		
		handler = new ContactTableHandler(this, columns, listSelectionMode);
		
		Font currentFont = getFont();
		// Shrinks the look and feel's font by one point.
		setFont(currentFont.deriveFont(currentFont.getSize2D() - 1.0f));
		
		setShowGrid(false);
		setIntercellSpacing(new Dimension(0, 1));
		// The handler's scroll arithmetic also uses 17 as the row height, so the two must change
		// together.
		setRowHeight(17);
		
		// Columns whose class is Contact draw an icon plus the displayed name.
		setDefaultRenderer(Contact.class, new ContactNameCellRenderer(this));
		defaultRenderer = new StandardCellRenderer(this, false);
		setDefaultRenderer(String.class, defaultRenderer);
		// The model shows a Boolean as its yes or no text, so the text renderer draws it too.
		setDefaultRenderer(Boolean.class, defaultRenderer);
		setDefaultRenderer(Integer.class, new StandardCellRenderer(this, false) {
			private static final long serialVersionUID = -6075555278571082098L;
			
			@Override
			public String getDefaultRepresentation(Object value) {
				Integer i = (Integer)value;
				// Both null and -1 map to null, so -1 is drawn the same as a missing number.
				return (i == null || i == -1) ? null : String.valueOf(i);
			}
			
		});
		setDefaultRenderer(Date.class, new StandardCellRenderer(this, false) {
			private static final long serialVersionUID = -4904091017579797439L;
			
			@Override
			public String getDefaultRepresentation(Object value) {
				Date d = (Date) value;
				return (d == null) ? null : DateFactory.DEFAULT_DATE_FORMAT.format(d);
			}
			
		});
		setDefaultRenderer(Group.class, new StandardCellRenderer(this, false) {
			private static final long serialVersionUID = -4904091017579797439L;
			
			@Override
			public String getDefaultRepresentation(Object value) {
				Group g = (Group) value;
				return g == null ? null : g.getName();
			}
			
		});
		
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON3)
					showRightClickMenu(e.getPoint());
			}
		});
		
		// Runs after the handler is built, because the column popup reads the model's columns to
		// set the starting check marks.
		createRightClickMenu();
		createColumnPopup(columns);
	}
	
	public ContactTable(int columns, ContactTableModel model) {
		this(columns, model, ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}
	
	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		// Uses the column's own renderer or the one for its class; the text renderer covers
		// anything left.
		TableCellRenderer cellRenderer = super.getCellRenderer(row, column);
		if (cellRenderer == null) {
			return defaultRenderer;
		} else {
			return cellRenderer;
		}
	}
	
	private void createRightClickMenu() {
		rightClickMenu = new JPopupMenu();
		
		JMenuItem item = new JMenuItem(Messages.getString("ContactTable.revealInAddressBook")); //$NON-NLS-1$
		item.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The stored row is a view index, so it is mapped to the model before looking up
				// the contact; the second item passes true instead of false.
				NativeAddressBook.instance().revealInAddressBook(
						getModel().getContacts().get(convertRowIndexToModel(focusedContact)), false);
			}
		});
		rightClickMenu.add(item);
		
		item = new JMenuItem(Messages.getString("ContactTable.editInAddressBook")); //$NON-NLS-1$
		item.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				NativeAddressBook.instance().revealInAddressBook(
						getModel().getContacts().get(convertRowIndexToModel(focusedContact)), true);
			}
		});
		rightClickMenu.add(item);
	}
	
	private void showRightClickMenu(Point p) {
		// Stored before the menu shows, since the menu actions run later and have no pointer
		// position.
		focusedContact = rowAtPoint(p);
		rightClickMenu.show(this, p.x, p.y);
	}

	/**
	 * Asks the handler to add or drop one column when its check item toggles, then sets the check
	 * mark to match the handler's answer.
	 */
	private final class ColumnPopupItemListener implements ItemListener {
		private final ContactProperty prop;
		private final String label;
		private boolean doNotListen = false;
		private ColumnPopupItemListener(ContactProperty prop, String label) {
			this.prop = prop;
			this.label = label;
		}
		
		@Override
		public void itemStateChanged(ItemEvent e) {
			// setSelected below can fire this listener again; the flag drops that nested event.
			// Example: unchecking the name column, removeColumn returns false, setSelected(true)
			// fires SELECTED, and the guard stops a second addColumn.
			if (doNotListen) return;
			doNotListen = true;
			switch (e.getStateChange()) {
			case ItemEvent.SELECTED:
				((JCheckBoxMenuItem)e.getSource()).setSelected(handler.addColumn(prop, label));
				break;
			case ItemEvent.DESELECTED:
				((JCheckBoxMenuItem)e.getSource()).setSelected(!handler.removeColumn(prop, label));
				break;
			}
			doNotListen = false;
		}
	}
	
	private void createColumnPopup(int columns) {
		columnsPopup = new JPopupMenu();
		JMenu menu;
		JCheckBoxMenuItem menuItem;
		for (ContactProperty prop : ContactProperty.values())
			if (prop.isMultiValue()) {
				menu = new JMenu(prop.getHumanReadableName());
				menuItem = new JCheckBoxMenuItem(Messages.getString("PeoplePickerPanel.FullTextSearchMenuItem"), getModel().hasColumnWithContent(prop, null));
				menuItem.addItemListener(new ColumnPopupItemListener(prop, null));
				menu.add(menuItem);
				for (MultiValue.MultiValueLabel label : MultiValue.MultiValueLabel.values())
					if (label.appliesToProperty(prop)) {
						// Starting check state comes from the model, so columns added by the
						// handler's constructor show as checked.
						menuItem = new JCheckBoxMenuItem(label.getHumanReadableName(), getModel().hasColumnWithContent(prop, label.getHumanReadableName()));
						menuItem.addItemListener(new ColumnPopupItemListener(prop, label.getHumanReadableName()));
						menu.add(menuItem);
					}
				columnsPopup.add(menu);
			} else {
				menuItem = new JCheckBoxMenuItem(prop.getHumanReadableName(), getModel().hasColumnWithContent(prop, null));
				menuItem.addItemListener(new ColumnPopupItemListener(prop, null));
				columnsPopup.add(menuItem);
			}
		
		getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON3) {
					// Clears any column drag the header may have begun on this press before the
					// popup shows.
					getTableHeader().setDraggedColumn(null);
					columnsPopup.show(getTableHeader(), e.getX(), e.getY());
				}
			}
		});
	}

	@Override
	public ContactTableModel getModel() {
		// The cast holds while the model is the ContactTableModel given to the constructor.
		return (ContactTableModel)super.getModel();
	}

	public ContactTableHandler getHandler() {
		return handler;
	}
	
	/**
	 * Draws a contact cell as an icon and the contact's displayed name over an alternating row
	 * stripe.
	 */
	private class ContactNameCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = -8766332209625415602L;
		private Border indent = new EmptyBorder(0, 3, 0, 0);
		/**
		 * These borders may be null when the look and feel defines no such key; paintComponent
		 * then paints no stripe.
		 */
		private Border even = UIManager.getBorder("List.evenRowBackgroundPainter"); //$NON-NLS-1$
		private Border odd = UIManager.getBorder("List.oddRowBackgroundPainter"); //$NON-NLS-1$
		private ImageIcon meIcon;
		private ImageIcon personIcon;
		private ImageIcon companyIcon;
		private Border current;
		private Contact contact = null;
		private ContactTable parent;
		
		public ContactNameCellRenderer(ContactTable parent) {
			this.parent = parent;
			meIcon = ImageUtils.getImageIcon("Me16.png");
			personIcon = ImageUtils.getImageIcon("Person16.png");
			companyIcon = ImageUtils.getImageIcon("Company16.png");
		}
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			// Stored before the super call, because that call runs setValue, which reads this
			// field.
			contact = (Contact)value;
			Component c = super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);
			if (contact == null)
				return c;
			// Odd rows take the "even" border and even rows the "odd" one, as named.
			this.current = (row % 2 == 1) ? even : odd;
			setBorder(indent);
			// Compares by identity with the address book's own card, so only that exact object
			// gets the "me" icon.
			if (NativeAddressBook.instance().getMe() == contact)
				setIcon(meIcon);
			else
				setIcon(contact.isPerson() ? personIcon : companyIcon);
			return c;
		}
		
		@Override
		protected void paintComponent(Graphics g) {
			// The stripe is painted first, so the label's text and icon are drawn on top of it.
			if (current != null)
				current.paintBorder(parent, g, 0, 0, getWidth(), getHeight());
			super.paintComponent(g);
		}

		@Override
		protected void setValue(Object value) {
			if (contact != null)
				super.setValue(contact.getDisplayedName(handler.isLastNameFirst()));
		}
		
	}
}
