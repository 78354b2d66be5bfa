package dalnono.addressbook.gui.ContactDisplay.ContactDisplayPanel;

import dalnono.addressbook.NativeAddressBook;
import dalnono.addressbook.data.Address;
import dalnono.addressbook.data.Contact;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.MultiValue;
import dalnono.addressbook.data.MutableMultiValue;
import dalnono.addressbook.gui.ContactDisplay.LabelCombo.LabelCombo;
import dalnono.addressbook.gui.PropertyEditor.PropertyEditor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Holds the data source shown in a ContactDisplayPanel and, only while editing, the editors for
 * each property. Leaving edit mode writes the entered values back into the Contact.
 */
public class ContactDisplayPanelHandler {

    private ContactDisplayPanel panel;
    private ContactDisplayPanelDataSource contact = null; // assume null
                                                            // datasource
    private ChangeListener changeListener;

    private boolean editing = false;
    // only non-null while editing
    private Map<ContactProperty, Object> editors;

    // Classes
    static class EditorTuple {

        /**
         * One row of a multi-value property: the value editor paired with the combo that holds its
         * label.
         */
        public PropertyEditor editor;
        public JComboBox labelCombo;

        public EditorTuple(PropertyEditor editor, JComboBox labelCombo) {
            this.editor = editor;
            this.labelCombo = labelCombo;
        }

    }

    ContactDisplayPanelHandler(ContactDisplayPanel panel, ContactDisplayPanelDataSource dataSource) {
        this.panel = panel;
        this.contact = dataSource;

        // without a parent panel, just ignore
        if (panel.getParentPanel() != null) {
            // listen for selection changes of contacts in the parent panel
            panel.getParentPanel().addContactListSelectionListener(new ListSelectionListener() {
                /*
                 * If the parent has at least one selected contact, the first one is pushed into this
                 * panel.
                 */
                @Override
                public void valueChanged(ListSelectionEvent e) {
                    // cancel editing when selection changes
                    if (editing) {
                        // Leaving edit mode here stores the entered values into the contact that
                        // is still current, before setContact below replaces it.
                        setEditing(false
                        );
                    }

                    Contact[] selected = panel.getParentPanel().getHandler().getSelectedContacts();

                    // set contact only if we got new ones
                    if (selected.length > 0) {
                        // This is a reference comparison, so reselecting the same contact object
                        // does not rebuild the display.
                        if (selected[0] != contact) {
                            setContact(selected[0]);
                        }
                    }
                    else {
                        setContact(null);
                    }

                }

            });
        }
    }

    /**
     * Outside edit mode the editors map is null, so editors passed in then are dropped.
     */
    void addEditor(ContactProperty prop, Object editor) {
        // only store to editors when editing to avoid memory leak
        if (editing) {
            editors.put(prop, editor);
        }
    }

    public void setContact(ContactDisplayPanelDataSource contact) {
        this.contact = contact;
        panel.createDisplay(null);
        fireChangeListener(); // hide or show, force a change event
    }

    /**
     * Valid only while editing and for a property whose editors entry is a List of EditorTuple.
     * The new row starts with a null value and a label combo that preselects Home.
     */
    void addAdditionalKeyValuePair(ContactProperty prop) {
        // prop is needed to define that we add e.g. a nickname and not an url
        List<EditorTuple> list = (List<EditorTuple>) editors.get(prop);
        PropertyEditor newEditor = PropertyEditor.createEditorFor(prop, null);
        list.add(new EditorTuple(newEditor,
            new LabelCombo(prop, null)));

        // Rebuild from the current editors so the new row appears next to the existing ones.
        panel.createDisplay(editors);
        newEditor.requestFocus();
    }

    /**
     * The row is kept and only its value is cleared. Rows are matched by identity with the given
     * component.
     */
    void removeKeyValuePair(ContactProperty prop, JComponent editor) {
        Object o = editors.get(prop);
        if (o instanceof PropertyEditor) {
            ((PropertyEditor) o).clearValue();
        }
        else if (o instanceof List) {
            List<EditorTuple> list = (List<EditorTuple>) o;
            for (EditorTuple tuple : list) {
                if (tuple.editor == editor) {
                    tuple.editor.clearValue();
                }
            }
        }
    }

    public ContactDisplayPanelDataSource getContact() {
        return contact;
    }

    public void setChangeListener(ChangeListener l) {
        changeListener = l;
    }

    /**
     * Switches edit mode. When switching from active editing to inactive editing, the edited
     * property is set to the value the editor contains.
     * 
     * @param newEditing
     *            new value of editing
     */
    public void setEditing(boolean newEditing) {
        // Data sources that are not a Contact can be shown but never edited. The editing flag is
        // left as it is.
        if (contact == null || !(contact instanceof Contact)) {
            this.editors = null; // set null to free memory used by editors
            return;
        }

        // ignore new editing if equal editing
        if (editing == newEditing) {
            return;
        }

        // if we only switched editing, use a different editors object
        if (newEditing) {
            // Each edit session starts with a fresh map, so editors from an earlier session are
            // never reused.
            editors = new HashMap<ContactProperty, Object>();
        }

        // set before other property changes to ensure change events are sent
        // correctly
        editing = newEditing;

        // persist entered values
        if (!editing) {
            Contact realContact = (Contact) contact;

            // Only a session this method opened is closed, so a session a caller already began
            // stays open.
            boolean shouldEndModificationSession = false;
            // begin editing session if no other session is active
            if (!NativeAddressBook.instance().isModificationSessionActive()) {
                shouldEndModificationSession = true;
                NativeAddressBook.instance().beginModification();
            }

            // store modified values
            for (ContactProperty prop : editors.keySet()) {
                // treat Name as special case
                if (prop == ContactProperty.CONTACT) {
                    // The name editor returns title, first, middle and last name in that order and
                    // needs at least four elements.
                    String[] newNames = (String[]) ((PropertyEditor) editors.get(prop)).getEnteredValue();
                    realContact.setTitle(newNames[0]);
                    realContact.setFirstName(newNames[1]);
                    realContact.setMiddleName(newNames[2]);
                    realContact.setLastName(newNames[3]);
                }
                else if (prop.isModifiable()) {
                    Object newValue = null;

                    if (prop.isMultiValue()) {
                        List<EditorTuple> list = (List<EditorTuple>) editors.get(prop);
                        // not all types of multi values use strings as values
                        MutableMultiValue multi = null;
                        // FULL_ADDRESS holds Address values; every other multi-value property
                        // holds Strings.
                        switch (prop) {
                            case FULL_ADDRESS:
                                multi = new MutableMultiValue<Address>();
                                break;
                            default:
                                multi = new MutableMultiValue<String>();
                        }

                        for (EditorTuple tuple : list) {
                            // skip null values
                            if (tuple.editor.getEnteredValue() == null) {
                                continue;
                            }

                            switch (prop) {
                                case FULL_ADDRESS:
                                    // The combo's selected label text becomes the key of the
                                    // stored pair.
                                    multi.addValue(new MultiValue.KeyValuePair(tuple.labelCombo.getSelectedItem().toString(),
                                        (Address) tuple.editor.getEnteredValue()
                                    ));
                                    break;
                                default:
                                    multi.addValue(new MultiValue.KeyValuePair(tuple.labelCombo.getSelectedItem().toString(),
                                        (String) tuple.editor.getEnteredValue()
                                    ));
                            }
                        }

                        newValue = multi;
                    }
                    else {
                        newValue = ((PropertyEditor) editors.get(prop)).getEnteredValue();
                    }

                    prop.setValue(realContact, newValue);
                }
            }

            // end modification if we started it
            if (shouldEndModificationSession) {
                NativeAddressBook.instance().endModification();
            }

            // set null to free memory used by editors
            editors = null;

        }

        // Rebuild the display for the new mode.
        panel.createDisplay(null);
    }

    public boolean isEditing() {
        return editing;
    }

    /**
     * Listeners receive a null event, so they must not rely on an event source.
     */
    private void fireChangeListener() {
        if (changeListener != null) {
            changeListener.stateChanged(null);
        }
    }

}
