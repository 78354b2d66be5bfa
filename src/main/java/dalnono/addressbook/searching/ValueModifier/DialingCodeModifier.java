/*
 * Holds the dialing code shared by the add and remove dialing-code modifiers and limits them to
 * the phone field. setParameter normalizes the single String parameter into dialingCode, which a
 * subclass's getModifiedValue then reads, so it has to be called first.
 */
package dalnono.addressbook.searching.ValueModifier;

import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.ContactProperty;

/**
 * A base class for all modifiers that change telephone numbers.
 */

abstract class DialingCodeModifier extends ValueModifierImpl {

    protected static final String ZERO = "0"; //$NON-NLS-1$
    protected static final String PLUS = "+"; //$NON-NLS-1$
    protected String dialingCode;

    @Override
    public int getParameterCount(Class<?> propertyClass) {
        return 1;
    }

    @Override
    public String getDescriptionForParameter(int parameterIndex,
            Class<?> propertyClass, ContactProperty modifiedProperty) {
        return Messages.getString("DialingCodeModifier.Description"); //$NON-NLS-1$
    }

    @Override
    public Class<?> getParameterClass(int parameterIndex, Class<?> propertyClass) {
        return String.class;
    }

    @Override
    public void setParameter(int parameterIndex, Object parameterValue,
            Class<?> propertyClass) {
        dialingCode = (String) parameterValue;
        if (dialingCode != null) {
            // An empty code becomes null, which the subclasses treat as leaving the number
            // unchanged.
            if (dialingCode.length() == 0) {
                dialingCode = null;
            } else if (!dialingCode.startsWith(PLUS)) {
                // A code without a plus gets one, so "49" is stored as "+49" while "+49" stays as
                // it is.
                dialingCode = PLUS.concat(dialingCode);
            }
        }
    }

    @Override
    public boolean appliesToProperty(ContactProperty property,
            Class<?> propertyClass) {
        // Only PHONE qualifies; propertyClass is not looked at.
        if (property == ContactProperty.PHONE) {
            return true;
        }
        return false;
    }

}
