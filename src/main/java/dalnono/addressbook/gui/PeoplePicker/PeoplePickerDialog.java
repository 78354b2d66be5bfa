/*
 * Wraps a people-picker panel in an application-modal dialog with Cancel and OK buttons along the
 * bottom. Either button records whether the pick was cancelled and then hides the dialog. A caller
 * shows the dialog, and once it is hidden reads isCanceled and then getSelection. The selection is
 * read straight from the panel's handler, so it stays available after the dialog closes.
 */
package dalnono.addressbook.gui.PeoplePicker;

import dalnono.Utils.InteractionAdapters.CancelKeyListener;
import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.Contact;
import dalnono.addressbook.gui.PeoplePicker.PeoplePickerPanel.PeoplePickerPanel;
import dalnono.addressbook.searching.Filter.Filter;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class PeoplePickerDialog extends JDialog {
    private static final long serialVersionUID = -3280291367382367445L;

    /**
     * Starts true, so a dialog closed with the window's close control, which only hides it, reads
     * as cancelled. Only the OK button sets it to false.
     */
    private boolean cancelled = true;

    private PeoplePickerPanel peoplePicker;

    public PeoplePickerDialog(Window owner, String title, Filter filter, int columns, int listSelectionModel) {
        super(owner);
        peoplePicker = new PeoplePickerPanel(filter, columns, listSelectionModel);

        setTitle(title);
        setLayout(new BorderLayout());
        add(peoplePicker, BorderLayout.CENTER);
        add(createBottomPanel(), BorderLayout.SOUTH);

        // Application-modal means a caller's setVisible(true) blocks until the dialog is hidden,
        // so the results can be read right after that call returns.
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        // Hiding rather than disposing keeps the panel and its selection alive for getSelection.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        setSize(500,420);
    }

    public PeoplePickerDialog(String title, Filter filter, int columns, int listSelectionModel) {
        this(null, title, filter, columns, listSelectionModel);
    }

    public PeoplePickerDialog(Window owner, String title, int columns, int listSelectionModel) {
        this(owner, title, (Filter)null, columns, listSelectionModel);
    }

    public PeoplePickerDialog(String title, int columns, int listSelectionModel) {
        this(null, title, (Filter)null, columns, listSelectionModel);
    }

    private JPanel createBottomPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        JButton cancelButton = new JButton(Messages.getString("PeoplePickerDialog.CancelButton"));
        // Neither button takes focus, so keyboard input stays in the search field and tables.
        cancelButton.setFocusable(false);
        cancelButton.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                performClose(true);
            }
        });
        // With weightx 1 and an east anchor, Cancel soaks up the spare width and pushes both
        // buttons to the right edge. The constraints object is reused, so OK inherits the top and
        // bottom insets and adds a right inset.
        c.anchor = GridBagConstraints.EAST;
        c.weightx = 1;
        c.insets.top = 5;
        c.insets.bottom = 5;
        c.fill = GridBagConstraints.NONE;
        panel.add(cancelButton, c);

        JButton okButton = new JButton(Messages.getString("PeoplePickerDialog.OKButton"));
        okButton.setFocusable(false);
        okButton.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                performClose(false);
            }
        });
        c.weightx = 0;
        c.insets.right = 5;
        panel.add(okButton, c);

        // One listener built around the Cancel button is shared by the search field and both
        // tables.
        CancelKeyListener cancelKeyListener = new CancelKeyListener(cancelButton);
        peoplePicker.getSearchField().addKeyListener(cancelKeyListener);
        peoplePicker.getContactTable().addKeyListener(cancelKeyListener);
        peoplePicker.getGroupTable().addKeyListener(cancelKeyListener);

        return panel;
    }

    /**
     * The flag is set before hiding, so a blocked modal caller sees the final value as soon as
     * setVisible returns.
     */
    private void performClose(boolean cancel) {
        cancelled = cancel;
        setVisible(false);
    }

    public boolean isCanceled() {
        return cancelled;
    }

    /**
     * Returns the current selection even after Cancel, so callers must check isCanceled first.
     */
    public Contact[] getSelection() {
        return peoplePicker.getHandler().getSelectedContacts();
    }
}
