/*
 * Replaces a String, Integer or Boolean field with one value chosen by the user, without looking
 * at the old value. getParameterClass asks for a parameter of the field's own type, setParameter
 * keeps it, and getModifiedValue returns it for every contact; until setParameter is called the
 * result is null.
 */
package dalnono.addressbook.searching.ValueModifier;

import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.ContactProperty;

/**
 * Overrides a field with another value.
 *
 */
class OverrideValueModifier extends ValueModifierImpl {
    private Object newValue;

    @Override
    public String getModifierName(Class<?> propertyClass) {
        return Messages.getString("OverrideValueModifier.Name"); //$NON-NLS-1$
    }

    @Override
    public Object getModifiedValue(Object initialValue, Class<?> propertyClass) {
        // The same object is returned for every contact, whatever initialValue holds.
        return newValue;
    }

    @Override
    public int getParameterCount(Class<?> propertyClass) {
        return 1;
    }

    @Override
    public String getDescriptionForParameter(int parameterIndex,
            Class<?> propertyClass, ContactProperty modifiedProperty) {
        // The two person and organization flags get their own wording; every other property gets
        // the generic new-value text.
        switch (modifiedProperty) {
        case IS_PERSON:
            return Messages.getString("OverrideValueModifier.DescriptionIsPerson"); //$NON-NLS-1$
        case IS_ORGANIZATION:
            return Messages.getString("OverrideValueModifier.IsOrganization"); //$NON-NLS-1$
        default:
            return Messages.getString("OverrideValueModifier.DescriptionNewValue"); //$NON-NLS-1$
        }
    }

    @Override
    public Class<?> getParameterClass(int parameterIndex, Class<?> propertyClass) {
        // The parameter has the field's own type, so a Boolean field is edited as a Boolean and an
        // Integer field as an Integer.
        return  propertyClass;
    }

    @Override
    public void setParameter(int parameterIndex, Object parameterValue,
            Class<?> propertyClass) {
        newValue = parameterValue;
    }

    @Override
    public boolean appliesToProperty(ContactProperty property,
            Class<?> propertyClass) {
        if (propertyClass == String.class
                || propertyClass == Integer.class ||
                propertyClass == Boolean.class)
            return true;
        return false;
    }
}
