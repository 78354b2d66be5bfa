/*
 * Editor panel laid out in a two-column grid: the people picker on the left, the contact display
 * in a scroll pane on the right, and below them a strip with two add buttons and a status label,
 * plus an Edit toggle button. Listeners on the picker's selection and table model keep the Edit
 * button and status text current, and every button forwards to the handler, which reads the Edit
 * button's selected state as the editing flag.
 */
package dalnono.addressbook.gui.AddressBookEditor.AddressBookEditorPanel;

import dalnono.Utils.gui.border.GrayBorder;
import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.gui.ContactDisplay.ContactDisplayPanel.ContactDisplayPanel;
import dalnono.addressbook.gui.PeoplePicker.PeoplePickerPanel.PeoplePickerPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.Spring;
import javax.swing.SpringLayout;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class AddressBookEditorPanel extends JPanel {

    private static final long serialVersionUID = -6593976505717895417L;

    /**
     * Built in a field initializer, before the constructor body, with a reference to this
     * still-incomplete panel; the handler constructor only stores the reference, so nothing is
     * read too early.
     */
    private AddressBookEditorPanelHandler handler = new AddressBookEditorPanelHandler(
            this);

    private PeoplePickerPanel peoplePicker = new PeoplePickerPanel(PeoplePickerPanel.SHOW_ONLY_NAME_COLUMN, ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    private ContactDisplayPanel contactDisplay;

    private JButton editButton;
    private JLabel statusLabel;

    public AddressBookEditorPanel() {

        peoplePicker.getHandler().setEditingEnabled(true);

        contactDisplay = new ContactDisplayPanel(peoplePicker, 50, 10);

        // addComponents creates editButton and statusLabel, so it must run before the listeners
        // below are added and before updateStatusLabel is called.
        addComponents();

        peoplePicker.addContactListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // On each selection change the Edit button takes over the display's editing state
                // and is enabled only while at least one contact is selected.
                editButton.setSelected(contactDisplay.getHandler().isEditing());
                editButton.setEnabled(peoplePicker.getHandler()
                        .getSelectedContactsCount() > 0);
                updateStatusLabel();
            }
        });

        // Adding or removing contacts changes the total shown when nothing is selected, so table
        // changes also refresh the status.
        peoplePicker.getContactTable().getModel().addTableModelListener(
                new TableModelListener() {

                    public void tableChanged(TableModelEvent e) {
                        updateStatusLabel();
                    }
                });

        updateStatusLabel();
    }

    private void addComponents() {
        setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();

        // Row 0: column 0 has weight 0, so the picker keeps its own width and all extra width goes
        // to column 1; weighty 1 gives this row all extra height.
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;

        peoplePicker.setPreferredSize(new Dimension(500, 600));
        peoplePicker.setMinimumSize(new Dimension(500, 300));
        add(peoplePicker, c);

        c.gridx++;
        c.weightx = 1;
        c.anchor = GridBagConstraints.NORTHWEST;
        JScrollPane scrollPane = new JScrollPane(contactDisplay,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // Only the bottom and left edges of the border are painted, chosen by OR-ing the masks.
        scrollPane.setBorder(new GrayBorder(GrayBorder.PAINT_BOTTOM_MASK | GrayBorder.PAINT_LEFT_MASK));
        add(scrollPane, c);

        // Row 1 gets no extra height, so it keeps its preferred height; the add-buttons strip
        // still fills its cell because fill is still BOTH.
        c.gridx = 0;
        c.gridy++;
        c.weighty = 0;
        c.weightx = 0;

        add(createAddRecordButtons(), c);

        c.gridx++;
        c.weightx = 1;
        c.fill = GridBagConstraints.NONE;

        editButton = new JButton(Messages
                .getString("AddressBookEditorPanel.EditButton")) { //$NON-NLS-1$

            private static final long serialVersionUID = -6291177843935809224L;

            // Selected state is shown by white text, unselected by black.
            @Override
            public void setSelected(boolean b) {
                super.setSelected(b);
                setForeground(b ? Color.WHITE : Color.BLACK);
            }
        };

        // Client properties read by the macOS Aqua look and feel for a small textured button.
        editButton.putClientProperty("JButton.buttonType", "textured"); //$NON-NLS-1$ //$NON-NLS-2$
        editButton.putClientProperty("JComponent.sizeVariant", "small"); //$NON-NLS-1$ //$NON-NLS-2$
        editButton.setFocusable(false);
        editButton.setEnabled(false);
        editButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                handler.toggleEditing();
            }
        });
        add(editButton, c);
    }

    /**
     * Builds the bottom strip with a SpringLayout: the group button 5 pixels from the left, the
     * contact button at the picker's split divider, and the status label 15 pixels from the right
     * edge and 5 from the top.
     */
    private JPanel createAddRecordButtons() {
        final JPanel addRecordsPanel = new JPanel();
        SpringLayout springLayout = new SpringLayout();
        addRecordsPanel.setLayout(springLayout);

        JButton addGroupButton = new JButton("+"); //$NON-NLS-1$
        addGroupButton.setFocusable(false);
        addGroupButton.putClientProperty("JButton.buttonType", "textured"); //$NON-NLS-1$ //$NON-NLS-2$
        addGroupButton.putClientProperty("JComponent.sizeVariant", "small"); //$NON-NLS-1$ //$NON-NLS-2$
        addGroupButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                handler.addGroup();
            }
        });
        addRecordsPanel.add(addGroupButton);

        JButton addContactButton = new JButton("+"); //$NON-NLS-1$
        addContactButton.setFocusable(false);
        addContactButton.putClientProperty("JButton.buttonType", "textured"); //$NON-NLS-1$ //$NON-NLS-2$
        addContactButton.putClientProperty("JComponent.sizeVariant", "small"); //$NON-NLS-1$ //$NON-NLS-2$
        addContactButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                handler.addContact();
            }
        });
        addRecordsPanel.add(addContactButton);

        statusLabel = new JLabel();
        addRecordsPanel.add(statusLabel);

        // The add contact button follows the split pane divider.
        springLayout.putConstraint(SpringLayout.WEST, addContactButton,
                new Spring() {

                    // Every value is read from the divider location at layout time, so nothing is
                    // cached, and setValue does nothing. With the divider at 200, the button's
                    // left edge sits 200 pixels from the strip's left edge.
                    @Override
                    public void setValue(int size) {
                    }

                    @Override
                    public int getValue() {
                        return peoplePicker.getSplitPane()
                                .getDividerLocation();
                    }

                    @Override
                    public int getPreferredValue() {
                        return peoplePicker.getSplitPane()
                                .getDividerLocation();
                    }

                    @Override
                    public int getMinimumValue() {
                        return peoplePicker.getSplitPane()
                                .getDividerLocation();
                    }

                    @Override
                    public int getMaximumValue() {
                        return peoplePicker.getSplitPane()
                                .getDividerLocation();
                    }
                }, SpringLayout.WEST, addRecordsPanel);

        springLayout.putConstraint(SpringLayout.WEST, addGroupButton,
                5, SpringLayout.WEST, addRecordsPanel);

        springLayout.putConstraint(SpringLayout.EAST, statusLabel,
                -15, SpringLayout.EAST, addRecordsPanel);

        springLayout.putConstraint(SpringLayout.NORTH, statusLabel,
                5, SpringLayout.NORTH, addRecordsPanel);

        // SpringLayout re-reads the spring only on a new layout pass, so each divider move
        // revalidates the strip.
        peoplePicker.getSplitPane().addPropertyChangeListener(
                JSplitPane.DIVIDER_LOCATION_PROPERTY,
                new PropertyChangeListener() {

                    public void propertyChange(PropertyChangeEvent e) {
                        addRecordsPanel.revalidate();
                    }
                });

        return addRecordsPanel;
    }

    public PeoplePickerPanel getPeoplePicker() {
        return peoplePicker;
    }

    public ContactDisplayPanel getContactDisplay() {
        return contactDisplay;
    }

    /**
     * Package-private so the handler in this package can read and toggle the editing flag.
     */
    JButton getEditButton() {
        return editButton;
    }

    public AddressBookEditorPanelHandler getHandler() {
        return handler;
    }

    /**
     * Text is a count, ContactPrefix, MultipleContactsSuffix unless the count is 1, and, when
     * contacts are selected, selectedSuffix. Examples: no selection among 1 contact gives 1 plus
     * the prefix; no selection among 0 contacts uses the plural form; 3 selected gives 3, the
     * prefix, the plural suffix and the selected suffix.
     */
    private void updateStatusLabel() {
        int selectedContactsCount = peoplePicker.getHandler()
                .getSelectedContactsCount();
        StringBuilder build = new StringBuilder(selectedContactsCount);

        if (selectedContactsCount == 0) {
            int allContactsCount = peoplePicker.getContactTable().getModel()
                    .getContacts().size();
            build.append(allContactsCount);
            build.append(Messages
                    .getString("AddressBookEditorPanel.ContactPrefix")); //$NON-NLS-1$
            if (allContactsCount == 0 || allContactsCount > 1) {
                build
                        .append(Messages
                                .getString("AddressBookEditorPanel.MultipleContactsSuffix")); //$NON-NLS-1$
            }
        } else {
            build.append(selectedContactsCount);
            build.append(Messages
                    .getString("AddressBookEditorPanel.ContactPrefix")); //$NON-NLS-1$
            if (selectedContactsCount > 1) {
                build
                        .append(Messages
                                .getString("AddressBookEditorPanel.MultipleContactsSuffix")); //$NON-NLS-1$
            }
            build
                    .append(Messages
                            .getString("AddressBookEditorPanel.selectedSuffix")); //$NON-NLS-1$
        }

        statusLabel.setText(build.toString());
    }
}
