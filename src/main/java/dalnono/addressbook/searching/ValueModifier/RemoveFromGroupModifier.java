/*
 * Produces a copy of a contact's group set without the group held in chosenGroup, leaving the
 * original set untouched. chosenGroup comes from the shared group-picking logic in the superclass.
 */
package dalnono.addressbook.searching.ValueModifier;

import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.Group;

import java.util.HashSet;
import java.util.Set;

/** Removes from a {@link Set} of {@link Group}s the specified {@link Group}.
 * 
 *
 */
class RemoveFromGroupModifier extends ChangeOneGroupModifier {

    @Override
    public String getModifierName(Class<?> propertyClass) {
        return Messages.getString("RemoveFromGroupModifier.Name"); //$NON-NLS-1$
    }

    @Override
    public Object getModifiedValue(Object initialValue, Class<?> propertyClass) {
        // A field with no groups becomes an empty set rather than staying null.
        if (initialValue == null) return new HashSet<Group>(0);
        
        Set<Group> oldGroups = (Set<Group>) initialValue;
        // Works on a copy, so the set passed in is never changed.
        HashSet<Group> ret = new HashSet<Group>( oldGroups);
        // If the chosen group is not a member, the copy equals the original set.
        ret.remove(chosenGroup);
        return ret;
    }

    @Override
    public String getDescriptionForParameter(int parameterIndex,
            Class<?> propertyClass, ContactProperty modifiedProperty) {
        return Messages.getString("RemoveFromGroupModifier.Description"); //$NON-NLS-1$
    }
}
