package dalnono.addressbook.ContactUtils;

import dalnono.Utils.gui.ProgressBarDialog.ProgressBarDialog;
import dalnono.addressbook.NativeAddressBook;
import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.Contact;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.MultiValue;
import dalnono.addressbook.data.MutableMultiValue;
import dalnono.addressbook.searching.Filter.Filter;
import dalnono.addressbook.searching.ValueModifier.ValueModifier;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.SwingUtilities;

/**
 * Works on many contacts at once.
 */
public class ContactUtils {

    /**
     * @return The contacts the filter matches, in the given order.
     */
    public static Collection<Contact> filterContacts(Collection<Contact> contacts, Filter filter) {
        Collection<Contact> matching = new ArrayList<Contact>();
        for (Contact contact : contacts) {
            if (filter.matches(contact))
                matching.add(contact);
        }
        return matching;
    }

    /**
     * Changes a property of each contact with a modifier, in one modification session of the
     * address book, while a progress dialog shows over the window. Of a multi-value property
     * the values with the label are changed, all values when the label is <code>null</code>.
     * Blocks until the work is done.
     *
     * @return The number of contacts whose value changed.
     */
    public static int searchAndReplace(final Collection<Contact> contacts, final ContactProperty prop,
            final String label, final ValueModifier modifier, Window owner) {
        final ProgressBarDialog progress = new ProgressBarDialog(owner,
                Messages.getString("ContactUtils.ProgressTitle"), //$NON-NLS-1$
                Messages.getString("ContactUtils.ProgressDescription")); //$NON-NLS-1$
        final int[] modifiedCount = {0};
        // start shows the modal dialog until the work hides it.
        progress.start(new Runnable() {
            public void run() {
                NativeAddressBook.instance().beginModification();
                try {
                    progress.progressStarted(contacts.size());
                    for (Contact contact : contacts) {
                        if (modify(contact, prop, label, modifier))
                            modifiedCount[0]++;
                        progress.progressIncrease();
                    }
                    progress.progressEnded();
                } finally {
                    NativeAddressBook.instance().endModification();
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            progress.setVisible(false);
                            progress.dispose();
                        }
                    });
                }
            }
        });
        return modifiedCount[0];
    }

    /**
     * @return <code>true</code> iff the value changed.
     */
    @SuppressWarnings("unchecked")
    private static boolean modify(Contact contact, ContactProperty prop, String label, ValueModifier modifier) {
        // The values of a property are of its first class.
        Class<?> propertyClass = prop.getClasses().get(0);
        Object oldValue = prop.getValue(contact);
        boolean changed = false;
        Object newValue;
        if (prop.isMultiValue()) {
            MutableMultiValue<Object> values = new MutableMultiValue<Object>();
            for (MultiValue.KeyValuePair<Object> pair : (MultiValue<Object>) oldValue) {
                if (label == null || label.equalsIgnoreCase(pair.getKey())) {
                    Object value = modifier.getModifiedValue(pair.getValue(), propertyClass);
                    changed |= !equal(pair.getValue(), value);
                    values.addValue(new MultiValue.KeyValuePair<Object>(pair.getKey(), value));
                } else {
                    values.addValue(pair);
                }
            }
            newValue = values;
        } else {
            newValue = modifier.getModifiedValue(oldValue, propertyClass);
            changed = !equal(oldValue, newValue);
        }
        if (changed)
            prop.setValue(contact, newValue);
        return changed;
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
