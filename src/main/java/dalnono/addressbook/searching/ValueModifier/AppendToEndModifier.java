package dalnono.addressbook.searching.ValueModifier;

import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.ContactProperty;

/**
 * Appends a String to another String.
 *
 */
class AppendToEndModifier extends ValueModifierImpl {
    private String newValue;
    
    @Override
    public String getModifierName(Class<?> propertyClass) {
        return Messages.getString("AppendToEndModifier.Name"); //$NON-NLS-1$
    }

    @Override
    public Object getModifiedValue(Object initialValue, Class<?> propertyClass) {
        // With no old value the result is the parameter alone; for an Integer property whose
        // parameter does not parse, the result falls back to 0.
        if (initialValue == null ) {
            try {
                return getReturnValue(newValue, propertyClass);
            } catch (NumberFormatException e) {
                return 0; // propertyClass is Integer
            }
        }
        
        // For Integer properties the text is appended and parsed again, e.g. 12 with "3" gives
        // 123. Results that do not parse, including values beyond the int range, keep the old
        // value.
        try {
            return getReturnValue(initialValue.toString().concat(newValue), propertyClass);
        } catch (NumberFormatException e) {
            return initialValue;
        }
    }
    
    /**
     * Converts <code>val</code> from a String into a correctly typed return value,
     * depending on <code>propertyClass</code>.
     * @param val
     * @param propertyClass
     * @return
     * @throws NumberFormatException
     */
    private Object getReturnValue(String val, Class<?> propertyClass) throws NumberFormatException {
        // Any class other than String is treated as Integer, which holds because appliesToProperty
        // admits only these two. A parse failure is logged and rethrown so the caller can pick its
        // fallback.
        if (propertyClass == String.class) return val;
        try { // the only other allowed type is Integer, need to convert append result back to Integer 
            return Integer.valueOf(val);
        } catch (NumberFormatException e) {
            System.err.println("Error: " + val + " is not a valid Integer value."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            throw e;
        }
    }

    @Override
    public int getParameterCount(Class<?> propertyClass) {
        return 1;
    }

    @Override
    public String getDescriptionForParameter(int parameterIndex,
            Class<?> propertyClass, ContactProperty modifiedProperty) {
        return Messages.getString("AppendToEndModifier.Description"); //$NON-NLS-1$
    }

    @Override
    public Class<?> getParameterClass(int parameterIndex, Class<?> propertyClass) {
        return String.class;
    }

    @Override
    public void setParameter(int parameterIndex, Object parameterValue,
            Class<?> propertyClass) {
        this.newValue = (String) parameterValue;
    }

    @Override
    public boolean appliesToProperty(ContactProperty property,
            Class<?> propertyClass) {
        if (propertyClass == String.class
                || propertyClass == Integer.class)
            return true;
        return false;
    }
}
