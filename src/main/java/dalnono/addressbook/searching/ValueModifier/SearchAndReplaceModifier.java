/*
 * Replaces a search text inside a String or Integer property value, using six parameters chosen in
 * the editor: the search text, where the hit must sit (anywhere, at the start or at the end), the
 * replacement, which hits to replace (all, first or last), case sensitivity, and whether the
 * search is a regular expression. setParameter fills the fields. getModifiedValue then picks a
 * replace method by where and, for anywhere, also by which. Each method works either with a
 * compiled Pattern or with plain String searches. Integer results are parsed back from the edited
 * text, and a result that is no longer a number leaves the value as it was.
 */
package dalnono.addressbook.searching.ValueModifier;

import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.ContactProperty;

import java.awt.event.KeyListener;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComboBox;
import javax.swing.JComponent;

class SearchAndReplaceModifier extends ValueModifierImpl {

    /**
     * The text to find. On a case-insensitive plain-text run, getModifiedValue lowers it in place,
     * so later calls keep the lowered text.
     */
    private String search;
    /**
     * Inserted as literal text for each hit, also in regex mode: it is appended directly, so group
     * references such as $1 are not expanded.
     */
    private String replace;
    /**
     * One of ANYWHERE, BEGINNING or END. It is set from the position combo's selected index, so
     * these constants must keep the order of the combo items.
     */
    private int where;
    /**
     * One of ALL, FIRST or LAST, likewise a combo index. It is read only for ANYWHERE, since
     * beginning and end replace at most one hit.
     */
    private int which;
    private boolean caseSensitive;
    private boolean withRegex;

    private static final int ANYWHERE  = 0;
    private static final int BEGINNING = 1;
    private static final int END       = 2;

    private static final int ALL       = 0;
    private static final int FIRST     = 1;
    private static final int LAST      = 2;

    @Override
    public String getModifierName(Class<?> cl) {
        return Messages.getString("SearchAndReplaceModifier.Name");
    }

    @Override
    public Object getModifiedValue(Object initialValue, Class<?> cl) {
        // Null stays null, since there is nothing to search.
        if(initialValue == null)
            return null;

        String initialString = initialValue.toString();
        String initialStringToSearch = initialString;
        // For plain text, lowering both the search text and the copy makes matching ignore case.
        // The replacement is cut into the unlowered string, so text outside the match keeps its
        // case. This relies on indices in both strings lining up. A regular expression is not
        // lowered (that would change its meaning, \D into \d); its pattern ignores case.
        if(!caseSensitive && !withRegex) {
            search = search.toLowerCase();
            initialStringToSearch = initialStringToSearch.toLowerCase();
        }

        // A where outside 0 to 2 falls through the switch, and the method returns null. A
        // NumberFormatException comes only from getReturnValue, when an Integer property no longer
        // parses: 123 with "2" replaced by "x" gives "1x3", so 123 is kept.
        try {
            switch(where) {
            case ANYWHERE:
                return getReturnValue(replaceAnywhere(initialString, initialStringToSearch), cl);
            case BEGINNING:
                return getReturnValue(replaceBeginning(initialString, initialStringToSearch), cl);
            case END:
                return getReturnValue(replaceEnd(initialString, initialStringToSearch), cl);
            }
        } catch (NumberFormatException e) {
            return initialValue;
        }
        return null;
    }

    /**
     * For a String property the text is the result. For any other class it is read as an Integer,
     * and a failure is logged to standard error and rethrown for getModifiedValue to catch.
     */
    private Object getReturnValue(final String val, final Class<?> cl) throws NumberFormatException{
        if(cl == String.class)
            return val;
        try {
            return Integer.valueOf(val);
        } catch(NumberFormatException e) {
            System.err.println("Error: "+val+" is not a valid Integer value.");
            throw e;
        }
    }

    /**
     * Scans every regex hit to remember where the last one starts, then find(start) resets the
     * matcher and finds that hit again, so start() and end() describe it. Example: "a" in "banana"
     * ends with start 5, giving "banan" plus the replacement.
     */
    private String replaceLast(final Matcher matcher, final String initialString) {
        if(!matcher.find())
            return initialString;
        int lastMatchStart = 0;
        do {
            lastMatchStart = matcher.start();
        } while(matcher.find());
        matcher.find(lastMatchStart);
        return (initialString.substring(0, matcher.start()).concat(replace).concat(initialString.substring(matcher.end())));
    }

    /**
     * Replaces only the leftmost hit; with no hit the text is returned as it is.
     */
    private String replaceFirst(final Matcher matcher, final String initialString) {
        if(!matcher.find())
            return initialString;
        return (initialString.substring(0, matcher.start()).concat(replace).concat(initialString.substring(matcher.end())));
    }

    /**
     * For each hit, copies the text since the previous hit and then the replacement; after the
     * loop it copies the tail. Matcher.find steps past empty hits by itself, so they do not stall
     * the loop.
     */
    private String replaceAll(final Matcher matcher, final String initialString) {
        final StringBuilder build = new StringBuilder();
        int lastIndex = 0;
        while(matcher.find()) {

            build.append(initialString.substring(lastIndex, matcher.start()));
            build.append(replace);

            lastIndex = matcher.end();
        }
        build.append(initialString.substring(lastIndex));
        return build.toString();
    }

    /**
     * Plain-text search, and onlyFirst stops after the first hit. The search resumes after each
     * hit, so overlapping hits are not replaced: "aa" replaced by "b" in "aaa" gives "ba". An empty
     * search text hits before each character and at the end, as an empty regular expression does.
     */
    private String replaceFromBeginning(final String initialString, final String initialStringToSearch, final boolean onlyFirst) {
        final StringBuilder build = new StringBuilder();
        int foundIndex = -1;
        int lastIndex = 0;
        while((foundIndex = initialStringToSearch.indexOf(search, lastIndex)) != -1) {
            build.append(initialString.substring(lastIndex, foundIndex));
            build.append(replace);
            lastIndex = foundIndex + search.length();
            // The first check serves the FIRST case. The second stops an empty search after its
            // hit at the very end, where there is no next character to copy.
            if(onlyFirst || foundIndex == initialString.length())
                break;
            // An empty hit moves the search on by the character after it.
            if(search.length() == 0)
                build.append(initialString.charAt(lastIndex++));
        }
        // Copies what follows the last hit; with no hit at all this is the whole string.
        if(lastIndex < initialString.length())
            build.append(initialString.substring(lastIndex, initialString.length()));
        return build.toString();
    }

    /**
     * Plain-text LAST: lastIndexOf finds the rightmost start, so "ab" in "abab" replaced by "x"
     * gives "abx". With no hit the text is unchanged.
     */
    private String replaceLast(final String initialString, final String initialStringToSearch) {
        final int index = initialStringToSearch.lastIndexOf(search);
        if(index == -1)
            return initialString;
        return (initialString.substring(0, index).concat(replace).concat(initialString.substring(index+search.length())));
    }

    /**
     * The search text as a regular expression; without case sensitivity it matches whatever the
     * case.
     */
    private Pattern compileSearch() {
        // An invalid pattern makes Pattern.compile throw PatternSyntaxException, which
        // getModifiedValue does not catch.
        return Pattern.compile(search, caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    }

    /**
     * Dispatches on which: to the Matcher-based helpers for a regex, and to the indexOf-based ones
     * for plain text. A which outside 0 to 2 gives null.
     */
    private String replaceAnywhere(final String initialString, final String initialStringToSearch) {
        Pattern pattern;
        Matcher matcher;
        if(withRegex) {
            pattern = compileSearch();
            matcher = pattern.matcher(initialStringToSearch);

            switch(which) {
            case ALL:
               return replaceAll(matcher, initialString);
            case FIRST:
                return replaceFirst(matcher, initialString);
            case LAST:
                return replaceLast(matcher, initialString);
            }
        } else {
            switch(which) {
            case ALL:
                return replaceFromBeginning(initialString, initialStringToSearch, false);
            case FIRST:
                return replaceFromBeginning(initialString, initialStringToSearch, true);
            case LAST:
                return replaceLast(initialString, initialStringToSearch);
            }
        }
        return null;
    }

    private String replaceBeginning(final String initialString, final String initialStringToSearch) {
        Pattern pattern;
        Matcher matcher;
        if(withRegex) {
            pattern = compileSearch();
            matcher = pattern.matcher(initialStringToSearch);
            // find returns the leftmost hit, so if that hit does not start at index 0, no hit can.
            // The matched prefix, whatever its length, is swapped for the replacement.
            if(!matcher.find())
                return initialString;
            if(matcher.start() != 0)
                return initialString;
            return (replace.concat(initialString.substring(matcher.end())));
        }
        // Plain text: the prefix must equal the search text, so "ab" on "abc" gives the
        // replacement followed by "c".
        if(!initialStringToSearch.startsWith(search))
            return initialString;
        return (replace.concat(initialString.substring(search.length())));
    }

    private String replaceEnd(final String initialString, final String initialStringToSearch) {
        Pattern pattern;
        Matcher matcher;
        if(withRegex) {
            pattern = compileSearch();
            matcher = pattern.matcher(initialStringToSearch);

            // Remembers the start of the last hit, then finds it again to learn its end. The hit
            // counts only if it reaches the end of the text: "\d+" on "ab12" matches at start 2,
            // end 4, giving "ab" plus the replacement.
            int start = -1;
            while(matcher.find())
                start = matcher.start();
            if(start == -1)
                return initialString;

            matcher.find(start);
            if(matcher.end() != initialStringToSearch.length())
                return initialString;
            return (initialString.substring(0, start).concat(replace));
        }
        // Plain text: the value must end with the search text, and that many characters are cut
        // from the end.
        if(!initialStringToSearch.endsWith(search))
            return initialString;
        return (initialString.substring(0, initialString.length()-search.length()).concat(replace));
    }

    @Override
    public int getParameterCount(Class<?> cl) {
        // Must match the indexes handled below: 0 search, 1 position, 2 replacement, 3 which hits,
        // 4 case sensitivity, 5 regex.
        return 6;
    }

    @Override
    public String getDescriptionForParameter(int index, Class<?> cl, ContactProperty replaceProperty) {
        switch(index) {
        case 0:
            return Messages.getString("SearchAndReplaceModifier.Description1");
        case 1:
            return Messages.getString("SearchAndReplaceModifier.Description2");
        case 2:
            return Messages.getString("SearchAndReplaceModifier.Description3");
        case 3:
            return Messages.getString("SearchAndReplaceModifier.Description4");
        case 4:
            return Messages.getString("SearchAndReplaceModifier.Description5");
        case 5:
            return Messages.getString("SearchAndReplaceModifier.Description6");
        }
        return null;
    }

    @Override
    public Class<?> getParameterClass(int index, Class<?> cl) {
        // Indexes 1 and 3 are combo indexes, and 4 and 5 are flags. Indexes 0 and 2, and any other
        // index, are text.
        switch(index) {
        case 1:
            return Integer.class;
        case 3:
            return Integer.class;
        case 4:
        case 5:
            return Boolean.class;
        }
        return String.class;
    }

    @Override
    public void setParameter(int index, Object value, Class<?> cl) {
        // Each value must have the class getParameterClass gives for its index, or the casts
        // throw. Unknown indexes are ignored.
        switch(index) {
        case 0:
            search = value.toString();
            break;
        case 1:
            where = (Integer)value;
            break;
        case 2:
            replace = value.toString();
            break;
        case 3:
            which = (Integer)value;
            break;
        case 4:
            caseSensitive = (Boolean)value;
            break;
        case 5:
            withRegex = (Boolean)value;
            break;
        }
    }

    @Override
    public boolean appliesToProperty(ContactProperty prop, Class<?> cl) {
        // Integer properties are accepted too; getReturnValue parses their edited text back.
        if(cl != String.class && cl != Integer.class)
            return false;
        return true;
    }

    @Override
    public JComponent getEditorForParameter(final int index, final Class<?> cl, final ContactProperty prop, final KeyListener l) {
        // Position and which-hits get drop-down lists whose selected index is the parameter value,
        // and these get no key listener. Other indexes get the default editors: a text field for 0
        // and 2, and check boxes for 4 and 5.
        switch(index) {
        case 1:
            return createWhereCombo();
        case 3:
            return createWhichCombo();
        }
        return super.getEditorForParameter(index, cl, prop, l);
    }

    /**
     * Builds a small combo that takes no focus. The first item starts selected, so an untouched
     * editor gives index 0 (ANYWHERE or ALL).
     */
    private JComboBox createCombo(final String[] s) {
        final JComboBox combo = new JComboBox<>(s);
        combo.putClientProperty("JComponent.sizeVariant", "small");
        combo.setFocusable(false);
        return combo;
    }

    private JComboBox createWhereCombo() {
        // The item order must stay ANYWHERE, BEGINNING, END, because the selected index is stored
        // as where.
        return createCombo(new String[] {Messages.getString("SearchAndReplaceModifier.Anywhere"),
            Messages.getString("SearchAndReplaceModifier.AtBeginning"),
            Messages.getString("SearchAndReplaceModifier.AtEnd")});
    }

    private JComboBox createWhichCombo() {
        // The item order must stay ALL, FIRST, LAST, matching the which constants.
        return createCombo(new String[] {Messages.getString("SearchAndReplaceModifier.All"),
            Messages.getString("SearchAndReplaceModifier.First"),
            Messages.getString("SearchAndReplaceModifier.Last")});
    }

    @Override
    public Object getObjectForComponent(final int parameterIndex, final JComponent comp, final Class<?> cl) {
        switch(parameterIndex) {
        case 1:
        case 3:
            // The index is autoboxed to Integer, which setParameter casts back.
            return ((JComboBox)comp).getSelectedIndex();
        }
        return super.getObjectForComponent(parameterIndex, comp, cl);
    }

}
