/*
 * Inserts a text at a chosen index of a String or Integer field's text form and turns the result
 * back into the field's type. Parameter 0 is the text and parameter 1 the index, both stored by
 * setParameter before getModifiedValue runs. getModifiedValue builds the new string and passes it
 * to getReturnValue, which returns it as is for String fields or parses it as an Integer; a failed
 * parse is logged and rethrown, so getModifiedValue can fall back to a default or the old value.
 */
package dalnono.addressbook.searching.ValueModifier;

import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.ContactProperty;

/**
 * Inserts a String at a fixed position in a String.
 */
class InsertAtPositionModifier extends ValueModifierImpl {

    /**
     * Stays 0 until parameter 1 is set, so by default the text goes in front.
     */
    protected int position;
    private String newValue;

    @Override
    public String getModifierName(Class<?> propertyClass) {
        return Messages.getString("InsertAtPositionModifier.Name"); //$NON-NLS-1$
    }

    @Override
    public Object getModifiedValue(Object initialValue, Class<?> propertyClass) {
        // An empty field becomes just the inserted text; for an Integer field whose text is not a
        // number, such as "abc", the result is 0.
        if (initialValue == null) {
            try {
                return getReturnValue(newValue, propertyClass);
            } catch (NumberFormatException e) {
                return 0; // propertyClass is Integer
            }
        }

        try {
            String initialString = initialValue.toString();
            // An index past the end appends, so "abc" with "X" at 10 gives "abcX"; an index equal
            // to the length reaches the same result through the substring path below.
            if (position > initialString.length()) {
                return getReturnValue(initialString.concat(newValue), propertyClass);
            }
            // Splits at the index and puts the text between, so "abc" with "X" at 1 gives "a" +
            // "X" + "bc" = "aXbc", and Integer 123 with "4" at 1 gives "1423", parsed to 1423.
            return getReturnValue(initialString.substring(0, position)
                    .concat(newValue).concat(initialString.substring(position)),
                    propertyClass);
        } catch (NumberFormatException e) {
            // If the combined text is not a valid Integer, as 12 with "a" inserted, the field
            // keeps its old value.
            return initialValue;
        }
    }

    /**
     * Converts <code>val</code> from a String into a correctly typed return
     * value, depending on <code>propertyClass</code>.
     *
     * @param val
     * @param propertyClass
     * @return
     * @throws NumberFormatException
     */
    private Object getReturnValue(String val, Class<?> propertyClass)
            throws NumberFormatException {
        // Classes are compared by identity, so only exactly String passes through unparsed.
        if (propertyClass == String.class)
            return val;
        try { // the only other allowed type is Integer, need to convert back to Integer
            // Integer.valueOf also fails for digits outside the int range, such as "99999999999",
            // which then takes the fallback path in getModifiedValue.
            return Integer.valueOf(val);
        } catch (NumberFormatException e) {
            System.err.println("Error: " + val + " is not a valid Integer value."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            throw e;
        }
    }

    @Override
    public int getParameterCount(Class<?> propertyClass) {
        return 2;
    }

    @Override
    public String getDescriptionForParameter(int parameterIndex,
            Class<?> propertyClass, ContactProperty modifiedProperty) {
        // Index 0 describes the text and index 1 the position; other indices have no description.
        switch (parameterIndex) {
        case 0:
            return Messages.getString("InsertAtPositionModifier.DescriptionIndex0"); //$NON-NLS-1$
        case 1:
            return Messages.getString("InsertAtPositionModifier.DescriptionIndex1"); //$NON-NLS-1$
        default:
            return null;
        }
    }

    @Override
    public Class<?> getParameterClass(int parameterIndex, Class<?> propertyClass) {
        // The order here has to match setParameter: index 0 is the String text, index 1 the
        // Integer position.
        switch (parameterIndex) {
        case 0:
            return String.class;
        case 1:
            return Integer.class;
        default:
            return null;
        }
    }

    @Override
    public void setParameter(int parameterIndex, Object parameterValue,
            Class<?> propertyClass) {
        switch (parameterIndex) {
        case 0:
            newValue = (String) parameterValue;
            break;
        case 1:
            position = (Integer) parameterValue;
            break;
        }
    }

    /**
     * The property itself is ignored; only the field's type decides.
     */
    @Override
    public boolean appliesToProperty(ContactProperty property,
            Class<?> propertyClass) {
        if (propertyClass == String.class || propertyClass == Integer.class)
            return true;
        return false;
    }
}
