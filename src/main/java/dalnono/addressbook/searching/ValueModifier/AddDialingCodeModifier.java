package dalnono.addressbook.searching.ValueModifier;

import dalnono.addressbook.Messages.Messages;

/**
 * Adds the given dialing code to the phone number, if it doesn't start with a dialing code.
 */
class AddDialingCodeModifier extends DialingCodeModifier {
    
    /**
     * Adds the dialing code to phone numbers that lack it; a null code means none was set or it
     * was empty.
     */
    @Override
    public String getModifierName(Class<?> propertyClass) {
        return Messages.getString("AddDialingCodeModifier.Name"); //$NON-NLS-1$
    }

    @Override
    public String getModifiedValue(Object initialValue, Class<?> propertyClass) {
        if (initialValue == null) return null;
        
        String initialString = initialValue.toString();
        // Numbers that already start with the code, or with another one, come back unchanged, so
        // applying this twice adds the code only once.
        if (dialingCode == null || initialString.startsWith(dialingCode) || initialString.startsWith(PLUS)) {
            return initialString;
        }
        // A leading zero is replaced, e.g. code "+44" turns "0201" into "+44201".
        if (initialString.startsWith(ZERO)) {
            // dialing code + the string after the "0"
            return dialingCode.concat(initialString.substring(1));
        }
        return dialingCode.concat(initialString);
    }
}
