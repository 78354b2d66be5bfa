package dalnono.addressbook.searching.ValueModifier;

import dalnono.addressbook.Messages.Messages;

/**
 * Removes the given dialing code from the phone number, if it starts with it.
 */
class RemoveDialingCodeModifier extends DialingCodeModifier {

    @Override
    public String getModifierName(Class<?> propertyClass) {
        return Messages.getString("RemoveDialingCodeModifier.ModifierName"); //$NON-NLS-1$
    }

    @Override
    public String getModifiedValue(Object initialValue, Class<?> propertyClass) {
        if (initialValue == null) return null;
        
        String initialString = initialValue.toString();
        // A null code, or a number without the code, is returned unchanged. Otherwise, e.g., code
        // "+44" turns "+44201" into "0201", reversing AddDialingCodeModifier.
        if (dialingCode == null || !initialString.startsWith(dialingCode)) {
            return initialString;
        }
        // 0 + the string without the dialing code 
        return ZERO.concat(initialString.substring(dialingCode.length()));
    }

}
