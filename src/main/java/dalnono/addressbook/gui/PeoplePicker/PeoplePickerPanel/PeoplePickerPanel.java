/*
 * Builds a Swing panel with a toolbar above a horizontal split pane that holds a group table on
 * the left and a contact table on the right. The constructor builds the content panel before the
 * toolbar because the reveal button listens to the contact table's selection model. The
 * PeoplePickerPanelHandler is created last, after the tables, search field and contact display
 * overlay exist, because its constructor reads them. The buttons, sort toggles, find popup and
 * search cancel action all forward to that handler, which owns filtering and fetching. Hiding the
 * panel or removing it from its ancestors also hides the contact display overlay.
 */
package dalnono.addressbook.gui.PeoplePicker.PeoplePickerPanel;

import dalnono.Utils.gui.ImageUtils;
import dalnono.Utils.gui.border.GrayBorder;
import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.MultiValue;
import dalnono.addressbook.gui.ContactDisplay.ContactDisplayOverlay;
import dalnono.addressbook.gui.ContactTable.ContactTable;
import dalnono.addressbook.gui.ContactTable.ContactTableModel;
import dalnono.addressbook.gui.GroupTable.GroupTable;
import dalnono.addressbook.gui.GroupTable.GroupTableModel;
import dalnono.addressbook.searching.Filter.Filter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * PeoplePickerPanel has two halves - one a table of groups in the addressbook, the other a
 * table of contacts in the addressbook, optionally filtered by a search.
 */
public class PeoplePickerPanel extends JPanel {
	
	/**
	 * Bit flags for the options argument, combined with bitwise OR and passed unchanged to the
	 * ContactTable constructor; 0 asks for the name column only, and SHOW_FIRST_PHONE_COLUMN |
	 * SHOW_FIRST_EMAIL_COLUMN gives 1 | 16 = 17.
	 */
	public static final int SHOW_ONLY_NAME_COLUMN = 0;
	public static final int SHOW_FIRST_PHONE_COLUMN = 1 << 0;
	public static final int SHOW_HOME_PHONE_COLUMN = 1 << 1;
	public static final int SHOW_WORK_PHONE_COLUMN = 1 << 2;
	public static final int SHOW_MOBILE_PHONE_COLUMN = 1 << 3;
	public static final int SHOW_FIRST_EMAIL_COLUMN = 1 << 4;
	public static final int SHOW_HOME_EMAIL_COLUMN = 1 << 5;
	public static final int SHOW_WORK_EMAIL_COLUMN = 1 << 6;
	public static final int SHOW_BIRTHDAY_COLUMN = 1 << 7;
	public static final int SHOW_FIRST_ADDRESS_COLUMN = 1 << 8;
	public static final int SHOW_HOME_ADDRESS_COLUMN = 1 << 9;
	public static final int SHOW_WORK_ADDRESS_COLUMN = 1 << 10;
	
	/**
	 * Stays null until the last line of the constructor, so the group selection listener must
	 * check for null. The handler's own constructor selects the first group row, which fires that
	 * listener before this field is assigned.
	 */
	private PeoplePickerPanelHandler handler;
	
	private static final long serialVersionUID = 1896404905684345502L;
	
	private ContactTable contactTable; // contacts table
	private JScrollPane contactScrollPane; // contacts scrollpane
	private GroupTable groupTable; // group table
	private JScrollPane groupScrollPane; // group list scrollpane
	private JTextField searchField; // search field
	private ContactDisplayOverlay contactDisplay; // contact display overlay
	
	private ButtonGroup findPopupItemsGroup; // popup menu items
	
	private JSplitPane splitPane;
	
	/**
	 * filter may be null, meaning no fixed filter; options holds the SHOW_* flags; selection is a
	 * ListSelectionModel mode handed to the contact table.
	 */
	public PeoplePickerPanel(Filter filter, int options, int selection) {
		setLayout(new BorderLayout());
		// Must run before createToolbar, because the reveal button registers a listener on
		// contactTable.
		add(createContentPanel(options, selection), BorderLayout.CENTER);
		add(createToolbar(), BorderLayout.NORTH);
		
		// Events that arrive while handler is still null, such as the first-row selection made
		// inside the handler's constructor, are dropped.
		groupTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (handler != null) handler.groupSelectionChanged();
			}
		});
		
		// Created before the handler and before the ancestor listener and setVisible override need
		// it, since those dereference contactDisplay without a null check.
		contactDisplay = new ContactDisplayOverlay(this);
		
		// Hides the overlay when the panel leaves its ancestor hierarchy, so the overlay does not
		// stay on screen after the panel goes away.
		addAncestorListener(new AncestorListener() {
			public void ancestorAdded(AncestorEvent event) {}
			
			public void ancestorMoved(AncestorEvent event) {}
			
			public void ancestorRemoved(AncestorEvent event) {
				if (contactDisplay.isVisible()) contactDisplay.setVisible(false);
			}
		});
		
		// Built last because its constructor reads the search field and both tables, starts the
		// search thread and fetches the first contacts.
		handler = new PeoplePickerPanelHandler(this, filter);
	}
	
	/**
	 * Passes a null filter, so only searches and custom filters restrict the contacts.
	 */
	public PeoplePickerPanel(int options, int permittedSelection) {
		this(null, options, permittedSelection);
	}
	
	/**
	 * Defaults to letting the user select several ranges of contacts.
	 */
	public PeoplePickerPanel(int options) {
		this(options, ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}
	
	// accessors
	public GroupTable getGroupTable() {
		return groupTable;
	}
	
	public ContactTable getContactTable() {
		return contactTable;
	}
	
	public JSplitPane getSplitPane() {
		return splitPane;
	}
	
	public ContactDisplayOverlay getContactDisplay() {
		return contactDisplay;
	}
	
	public JTextField getSearchField() {
		return searchField;
	}
	
	
	/**
	 * Toolbar order is me, info, reveal, separator, sort toggles, glue and search field. The glue
	 * takes all spare width and pushes the search field to the right edge, which is why the
	 * sorters and the search field cap their maximum size.
	 */
	private JToolBar createToolbar() {
		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);
		toolbar.setMargin(new Insets(2, 5, 0, 0));
		
		toolbar.add(createMeButton());
		
		toolbar.add(createInfoButton());
		
		toolbar.add(createRevealButton());
		
		toolbar.addSeparator(new Dimension(20, 34));
		
		toolbar.add(createSorters());
		
		toolbar.add(Box.createGlue());
		
		toolbar.add(createSearchField());
		
		return toolbar;
	}
	
	/**
	 * Tiny method to factor out redundant code in the creation of the
	 * [sort by first name][sort by last name] toggle buttons
	 */
	private JToggleButton createSortButton(final boolean lastNameFirst, String position) {
		// The action captures lastNameFirst, so each of the two buttons always sends the same
		// value to the handler.
		AbstractAction action = new AbstractAction() {
			
			private static final long serialVersionUID = -1566150206524580012L;
			
			public void actionPerformed(ActionEvent e) {
				handler.setLastNameFirst(lastNameFirst);
			}
		};
		
		JToggleButton button = new JToggleButton(action);
		button.setFocusable(false);
		// Client properties read by the macOS look and feel to draw the two toggles as one
		// segmented control; position is "first" or "last".
		button.putClientProperty("JButton.buttonType", "segmentedRoundRect");
		button.putClientProperty("JButton.segmentPosition", position);
		
		return button;
	}

/**
 * The ButtonGroup keeps exactly one toggle selected at a time. setSelected on the last-name toggle
 * only changes its visual state: it does not fire the action, so the handler is not called at
 * startup.
 */
private Component createSorters() {
    JPanel sorters = new JPanel(new BorderLayout());
    ButtonGroup sortButtons = new ButtonGroup();
    JToggleButton sortFirst = createSortButton(false, "first");
    sortFirst.setText(Messages.getString("PeoplePickerPanel.SortByFirstNameButton"));
    sorters.add(sortFirst, BorderLayout.WEST);
    sortButtons.add(sortFirst);
    JToggleButton sortLast = createSortButton(true, "last");
    sortLast.setText(Messages.getString("PeoplePickerPanel.SortByLastNameButton"));
    sorters.add(sortLast, BorderLayout.EAST);
    sortButtons.add(sortLast);
    sortLast.setSelected(true);
    // force the sorters panel to not be stretched out by the GLUE component in the toolbar
    sorters.setMaximumSize(sorters.getPreferredSize());
    return sorters;
}

    /**
     * Builds the find popup: a disabled title item, then a radio item for each ContactProperty
     * whose isStringClass is true. A multi-valued property gets a submenu with a full-text item
     * plus one item for each MultiValueLabel that applies to it. All radio items share
     * findPopupItemsGroup, so choosing one deselects the previous item. The listeners react only
     * to SELECTED, so that deselection does not start a second search.
     */
    private JPopupMenu createFindPopup() {
        JPopupMenu ret = new JPopupMenu();
        JMenuItem item = new JMenuItem(Messages.getString("PeoplePickerPanel.SearchPopupTitle"));
        item.setEnabled(false);
        ret.add(item);

        boolean first = true;

        // Replaced on every call; getFindPopupItemsGroup exposes the current group within the
        // package.
        findPopupItemsGroup = new ButtonGroup();

        for (final ContactProperty property : ContactProperty.values()) {
            if (property.isStringClass()) {
                if (property.isMultiValue()) {
                    // The two leading spaces indent entries under the disabled title item.
                    JMenu multiValueMenu = new JMenu("  " + property.getHumanReadableName());
                    item = new JRadioButtonMenuItem(Messages.getString("PeoplePickerPanel.FullTextSearchMenuItem"));
                    findPopupItemsGroup.add(item);
                    item.addItemListener(new ItemListener() {
                        public void itemStateChanged(ItemEvent e) {
                            if (e.getStateChange() == ItemEvent.SELECTED) {
                                handler.setSearchProperty(property);
                            }
                        }
                    });
                    multiValueMenu.add(item);
                    for (final MultiValue.MultiValueLabel label : MultiValue.MultiValueLabel.values()) {
                        if (label.appliesToProperty(property)) {
                            item = new JRadioButtonMenuItem(label.getHumanReadableName());
                            findPopupItemsGroup.add(item);
                            item.addItemListener(new ItemListener() {
                                public void itemStateChanged(ItemEvent e) {
                                    if (e.getStateChange() == ItemEvent.SELECTED) {
                                        handler.setSearchProperty(property, label.getHumanReadableName());
                                    }
                                }
                            });
                            multiValueMenu.add(item);
                        }
                    }
                    ret.add(multiValueMenu);
                } else {
                    item = new JRadioButtonMenuItem("  " + property.getHumanReadableName());
                    findPopupItemsGroup.add(item);
                    // Only the first single-valued property starts selected. This happens before
                    // the listener is attached, so the handler is not called.
                    item.setSelected(first);
                    item.addItemListener(new ItemListener() {
                        public void itemStateChanged(ItemEvent e) {
                            if (e.getStateChange() == ItemEvent.SELECTED) {
                                handler.setSearchProperty(property);
                            }
                        }
                    });
                    ret.add(item);
                    first = false;
                }
            }
        }
        // The custom-filter entry opens the filter dialog through handler.createNewFilter rather
        // than changing the search property.
        ret.addSeparator();
        JMenuItem createNewFilterMI = new JMenuItem(Messages.getString("PeoplePickerPanel.CustomFilterMenuItem"));
        createNewFilterMI.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                handler.createNewFilter();
            }
        });
        ret.add(createNewFilterMI);

        return ret;
    }
	
	ButtonGroup getFindPopupItemsGroup() {
		return findPopupItemsGroup;
	}
	
	/**
	 * Creates the search field for the top-right of the dialog
	 * 
	 * @return the search field
	 */
	private Component createSearchField() {
		searchField = new JTextField(6);
		// Asks the macOS look and feel for the rounded search-field style; other look and feels
		// ignore it.
		searchField.putClientProperty("JTextField.variant", "search");
		JPopupMenu findPopup = createFindPopup();
		searchField.putClientProperty("JTextField.Search.FindPopup", findPopup);
		// Only the macOS look and feel reads the property above; elsewhere a right click opens
		// the find menu.
		searchField.setComponentPopupMenu(findPopup);
		// The cancel (clear) control calls updateContacts directly instead of waiting for the
		// polling SearchRunnable.
		searchField.putClientProperty("JTextField.Search.CancelAction", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handler.updateContacts();
			}
		});
		
		// Force the search field to be the preferred width since otherwise it takes
		// up too much space.
		searchField.setMaximumSize(searchField.getPreferredSize());
		return searchField;
	}
	
	private JComponent createMeButton() {
		final JButton button = new JButton();
		button.putClientProperty("JButton.buttonType", "textured");
		button.setToolTipText(Messages.getString("PeoplePickerPanel.JumpToMyCardButtonToolTip"));
		button.setIcon(new ImageIcon(Toolkit.getDefaultToolkit()
				.getImage("NSImage://NSHomeTemplate")));
		button.setFocusable(false);
		button.setPreferredSize(new Dimension(44, 32));
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handler.selectMe();
			}
		});
		return button;
	}
	
	/**
	 * creates the "view contact information" button
	 * 
	 * @return the button as a JComponent
	 */
	private JComponent createInfoButton() {
		// The button's selected state mirrors the overlay's armed state, because toggleContactInfo
		// returns the new state after flipping it.
		final JButton button = new JButton();
		button.putClientProperty("JButton.buttonType", "textured");
		button.setIcon(ImageUtils.getImageIcon("Item Info.png"));
		button.setSelectedIcon(ImageUtils.getImageIcon("Item Info2.png"));
		button.setMargin(new Insets(1, 0, 0, 0));
		button.setPreferredSize(new Dimension(44, 32));
		button.setFocusable(false);
		button.setToolTipText(Messages.getString("PeoplePickerPanel.ShowContactDisplayButtonToolTip"));
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				button.setSelected(handler.toggleContactInfo());
			}
		});
		return button;
	}
	
	/**
	 * Starts disabled and is enabled only while contactTable.getSelectedRow() >= 0. This
	 * guarantees a selected row when revealSelectionInAddressBook runs, and it requires
	 * contactTable to exist already.
	 */
	private JComponent createRevealButton() {
		final JButton button = new JButton();
		button.setEnabled(false);
		button.putClientProperty("JButton.buttonType", "textured");
		button.setIcon(ImageUtils.getImageIcon("osa_search.png"));
		button.setPreferredSize(new Dimension(44, 32));
		button.setFocusable(false);
		button.setToolTipText(Messages.getString("PeoplePickerPanel.RevealInAddressBookButtonToolTip"));
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handler.revealSelectionInAddressBook();
			}
		});
		contactTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				button.setEnabled(contactTable.getSelectedRow() >= 0);
			}
		});
		return button;
	}
	
	private Component createContentPanel(int options, int selection) {
		// create and add contact table (right side)
		contactTable = new ContactTable(options, new ContactTableModel(), selection);
		contactScrollPane = new JScrollPane(contactTable,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		contactScrollPane.setBorder(BorderFactory.createEmptyBorder());
		
		// create and add the group table (left side)
		groupTable = new GroupTable(new GroupTableModel(), false, false);
		groupScrollPane = new JScrollPane(groupTable,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		groupScrollPane.setBorder(BorderFactory.createEmptyBorder());
		
		// create boundary border for the split pane.
		GrayBorder boundaryBorder = new GrayBorder(GrayBorder.PAINT_TOP_MASK | GrayBorder.PAINT_BOTTOM_MASK);
		
		// create splitpane to hold the two scrollpanes
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, groupScrollPane, contactScrollPane);
		// Replaces the divider's painting with a single gray vertical line at x = 0; together with
		// the divider size of 1 this gives a one-pixel rule between the tables.
		splitPane.setUI(new BasicSplitPaneUI() {
			@Override
			public BasicSplitPaneDivider createDefaultDivider() {
				return new BasicSplitPaneDivider(this) {
					private static final long serialVersionUID = -273739761434287156L;
					
					@Override
					public void paint(Graphics g) {
						g.setColor(GrayBorder.borderColor);
						g.drawLine(0, 0, 0, getSize().height);
					}
				};
			}
		});
		splitPane.setBorder(boundaryBorder);
		// The divider starts 150 px from the left. The minimum widths of 100 px for groups and 150
		// px for contacts limit how far it can be dragged.
		splitPane.setDividerLocation(150);
		splitPane.setDividerSize(1);
		splitPane.getLeftComponent().setMinimumSize(new Dimension(100, 50));
		splitPane.getRightComponent().setMinimumSize(new Dimension(150, 50));
		
		return splitPane;
	}
	
	/**
	 * Lets outside code observe contact selection changes alongside the reveal button's listener.
	 */
	public void addContactListSelectionListener(ListSelectionListener additionalListener) {
		contactTable.getSelectionModel().addListSelectionListener(additionalListener);
	}
	
	public PeoplePickerPanelHandler getHandler() {
		return handler;
	}
	
	/**
	 * Hiding the panel also hides the overlay; showing the panel again does not bring the overlay
	 * back.
	 */
	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);
		if (!aFlag && contactDisplay.isVisible()) contactDisplay.setVisible(false);
	}
}
