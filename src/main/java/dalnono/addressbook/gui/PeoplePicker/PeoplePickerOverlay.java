/*
 * Shows a people-picker panel in an always-on-top, non-modal frame with a one-line status strip
 * below it. The strip counts the selected contacts and is refreshed after each completed selection
 * change. Outside code can watch the same contact selection events and read the chosen contacts at
 * any time.
 */
package dalnono.addressbook.gui.PeoplePicker;

import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.Contact;
import dalnono.addressbook.gui.PeoplePicker.PeoplePickerPanel.PeoplePickerPanel;
import dalnono.addressbook.searching.Filter.Filter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PeoplePickerOverlay extends JFrame {
    private static final long serialVersionUID = -3280291367382367445L;

    private JLabel statusLabel;
    private PeoplePickerPanel peoplePicker;

    public PeoplePickerOverlay(String title, Filter filter, int columns, int listSelectionModel) {
        peoplePicker = new PeoplePickerPanel(filter, columns, listSelectionModel);
        // Asks look-and-feels that read this root-pane client property for a small window style.
        getRootPane().putClientProperty("Window.style", "small");

        setTitle(title);
        setLayout(new BorderLayout());
        add(peoplePicker, BorderLayout.CENTER);
        add(createBottomPanel(), BorderLayout.SOUTH);
        
        // This is registered after createBottomPanel, so statusLabel already exists when the first
        // event arrives.
        peoplePicker.addContactListSelectionListener(new ListSelectionListener() {
            @Override public void valueChanged(ListSelectionEvent e) {
                // The status label is refreshed once a selection change is complete, whether it
                // came from the mouse, the keyboard or a call.
                if (!e.getValueIsAdjusting()) updateStatusLabel();
            }
        });

        setAlwaysOnTop(true);
        setSize(500,420);
    }

    public PeoplePickerOverlay(String title, int columns, int listSelectionModel) {
        this(title, (Filter)null, columns, listSelectionModel);
    }

    private JPanel createBottomPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets.left = 5;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        statusLabel = new JLabel();
        panel.add(statusLabel, c);
        // Under BorderLayout's SOUTH the width is stretched to the frame, so only the 17-pixel
        // height takes effect.
        panel.setPreferredSize(new Dimension(50, 17));
        return panel;
    }
    
    /**
     * The count is read on a later pass of the event queue. With a count of 0 the label is blank.
     * A count of 1 gives the count, the contact text and the selected text. A count of 3 also adds
     * the plural suffix.
     */
    private void updateStatusLabel() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                int count = peoplePicker.getHandler().getSelectedContactsCount();
                statusLabel.setText(count == 0 ? "" :
                    count+Messages.getString("PeoplePickerOverlay.Contact")+
                    (count > 1 ? Messages.getString("PeoplePickerOverlay.MultipleContactsSuffix") : "")+
                    Messages.getString("PeoplePickerOverlay.Selected"));
            }
        });
    }
    
    /**
     * These listeners also receive adjusting events, which the overlay's own listener skips.
     */
    public void addListSelectionListener(ListSelectionListener l) {
        peoplePicker.addContactListSelectionListener(l);
    }

    public Contact[] getSelection() {
        return peoplePicker.getHandler().getSelectedContacts();
    }
}
