/*
 * Lets the user pick one group for a set-valued field and keeps it for the subclasses that add it
 * to or remove it from that set. getEditorForParameter shows the names from the native address
 * book's group list in a combo box, getObjectForComponent turns the selected index back into a
 * Group, and setParameter stores that Group in chosenGroup for a subclass's getModifiedValue to
 * read. The index mapping works only while getGroups returns the same groups in the same order at
 * both calls.
 */
package dalnono.addressbook.searching.ValueModifier;

import dalnono.addressbook.NativeAddressBook;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.Group;
import dalnono.addressbook.gui.SearchDialog.SearchAndReplaceDialog.RoundRectComboBoxUI;

import java.awt.event.KeyListener;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/** Superclass for value modifiers used solely to modify the {@link ContactProperty#PARENT_GROUPS} field,
 * which is a {@link Set} of {@link Group}s.
 *
 */
abstract class ChangeOneGroupModifier extends ValueModifierImpl {
    /**
     * Null until setParameter is called; the subclasses then add or remove this group.
     */
    protected Group chosenGroup;

    @Override
    public int getParameterCount(Class<?> propertyClass) {
        return 1;
    }

    @Override
    public Class<?> getParameterClass(int parameterIndex, Class<?> propertyClass) {
        return Group.class;
    }

    @Override
    public JComponent getEditorForParameter(int parameterIndex,
            Class<?> propertyClass, ContactProperty modifiedProperty,
            final KeyListener keyListener) {
        List<Group> groups = NativeAddressBook.instance().getGroups();
        // The name at position i belongs to groups.get(i), which is what lets
        // getObjectForComponent map a selected index back to a Group.
        Vector<String> groupStrings = new Vector<String>(groups.size());
        for (Group g : groups) {
            groupStrings.add(g.getName());
        }
        JComboBox comboBox = new JComboBox(groupStrings);
        // Selecting index 0 of an empty combo box throws, so without groups nothing is selected.
        if (!groups.isEmpty()) comboBox.setSelectedIndex(0);
        comboBox.setUI(new RoundRectComboBoxUI());
        comboBox.setFocusable(false);
        return comboBox;
    }

    @Override
    public Object getObjectForComponent(int parameterIndex, JComponent editor,
            Class<?> propertyClass) {
        // No selection, as without groups, gives no group.
        int index = ((JComboBox) editor).getSelectedIndex();
        // The index is looked up in a fresh group list, so selecting index 2 gives
        // getGroups().get(2); if groups change between building the box and this call, the index
        // can point at another group.
        return index == -1 ? null : NativeAddressBook.instance().getGroups().get(index);
    }

    @Override
    public void setParameter(int parameterIndex, Object parameterValue,
            Class<?> propertyClass) {
        chosenGroup = (Group) parameterValue;
    }

    @Override
    public boolean appliesToProperty(ContactProperty property,
            Class<?> propertyClass) {
        // Only the field's type is checked, not which property it is, so any Set-typed field
        // qualifies.
        return Set.class.isAssignableFrom(propertyClass);
    }
    
    @Override
    public boolean getEditorIncludesDescription(int parameterIndex, Class<?> propertyClass) {
        // The combo box carries no description of its own, so the caller shows the subclass's
        // description next to it.
        return false;
    }
}
