/*
 * Flips a Boolean property value from true to false or back. It takes no parameters, so its
 * parameter methods return null or do nothing.
 */
package dalnono.addressbook.searching.ValueModifier;

import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.ContactProperty;

class ToggleValueModifier extends ValueModifierImpl {

    @Override
    public String getModifierName(Class<?> cl) {
        return Messages.getString("ToggleValueModifier.Name");
    }

    @Override
    public Object getModifiedValue(Object initialValue, Class<?> cl) {
        return !((Boolean)initialValue);
    }

    @Override
    public int getParameterCount(Class<?> cl) {
        return 0;
    }

    @Override
    public String getDescriptionForParameter(int index, Class<?> cl, ContactProperty replaceProperty) {
        return null;
    }

    @Override
    public Class<?> getParameterClass(int index, Class<?> cl) {
        return null;
    }

    @Override
    public void setParameter(int index, Object value, Class<?> cl) {
    }

    @Override
    public boolean appliesToProperty(ContactProperty prop, Class<?> cl) {
        // Only Boolean properties qualify, which is what lets getModifiedValue cast the value to
        // Boolean.
        if(cl == Boolean.class)
            return true;
        return false;
    }

}
