package dalnono.addressbook.searching.ValueModifier;

import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.Group;

import java.util.HashSet;
import java.util.Set;

/**
 * Modifies a Groups field of a contact by inserting another Group.
 *
 */
class AddToGroupModifier extends ChangeOneGroupModifier {
    
    @Override
    public String getModifierName(Class<?> propertyClass) {
        return Messages.getString("AddToGroupModifier.Name"); //$NON-NLS-1$
    }

    @Override
    public Object getModifiedValue(Object initialValue, Class<?> propertyClass) {
        // Always builds a new set and leaves the incoming one untouched; a null set yields a set
        // holding only the chosen group.
        Set<Group> oldGroups = (Set<Group>) initialValue;
        int size = oldGroups == null ? 0 : oldGroups.size();
        // The extra slot leaves room for the group added below.
        HashSet<Group> groupList = new HashSet<Group>(size + 1);
        if (initialValue != null) {
            groupList.addAll(oldGroups);
        }
        // Adding a group that is already a member changes nothing, as this is a set; without a
        // chosen group nothing is added.
        if (chosenGroup != null) groupList.add(chosenGroup);
        return groupList;
    }

    @Override
    public String getDescriptionForParameter(int parameterIndex,
            Class<?> propertyClass, ContactProperty modifiedProperty) {
        return Messages.getString("AddToGroupModifier.Description"); //$NON-NLS-1$
    }
    
    
}
