package dalnono.addressbook.searching.Filter;

import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.regex.RegularExpressions;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the text of a filter, see {@link Filter#createFilter(String)}. The text is cut into words
 * (runs of characters other than white space, parentheses and quotes), "quoted texts" and
 * parentheses.
 */
class FilterParser {

    private static final int WORD = 0;
    private static final int QUOTED = 1;
    private static final int OPEN = 2;
    private static final int CLOSE = 3;
    private static final int END = 4;

    private final String text;

    /**
     * The position after the current token.
     */
    private int position = 0;

    private int tokenType;
    private int tokenStart;

    /**
     * The current token's text; for a quoted text without the quotes.
     */
    private String token;

    FilterParser(String text) {
        this.text = text;
    }

    /**
     * @return The filter the whole text describes.
     */
    Filter parse() throws FilterParseException {
        nextToken();
        Filter filter = parseDisjunction();
        // Only a closing parenthesis without an opening one can be left over.
        if (tokenType != END)
            throw error("FilterParser.UnexpectedWord"); //$NON-NLS-1$
        return filter;
    }

    private Filter parseDisjunction() throws FilterParseException {
        List<Filter> filters = new ArrayList<Filter>();
        filters.add(parseConjunction());
        while (isWord("or")) { //$NON-NLS-1$
            nextToken();
            filters.add(parseConjunction());
        }
        return join(false, filters);
    }

    private Filter parseConjunction() throws FilterParseException {
        List<Filter> filters = new ArrayList<Filter>();
        filters.add(parseGroupOrCondition());
        // Conditions that only white space separates are joined by and as well.
        while (tokenType != END && tokenType != CLOSE && !isWord("or")) { //$NON-NLS-1$
            if (isWord("and")) //$NON-NLS-1$
                nextToken();
            filters.add(parseGroupOrCondition());
        }
        return join(true, filters);
    }

    private Filter join(boolean conjunction, List<Filter> filters) {
        if (filters.size() == 1)
            return filters.get(0);
        return new MetaFilter(conjunction, filters.toArray(new Filter[filters.size()]));
    }

    private Filter parseGroupOrCondition() throws FilterParseException {
        if (tokenType == OPEN) {
            nextToken();
            Filter filter = parseDisjunction();
            if (tokenType != CLOSE)
                throw error("FilterParser.ClosingParenthesisExpected"); //$NON-NLS-1$
            nextToken();
            return filter;
        }
        return parseCondition();
    }

    /**
     * Reads <code>property[.label] comparison value</code>.
     */
    private Filter parseCondition() throws FilterParseException {
        if (tokenType != WORD)
            throw error("FilterParser.PropertyExpected"); //$NON-NLS-1$

        // Only the first dot splits, as in export patterns.
        int dotIndex = token.indexOf('.');
        String propertyName = dotIndex == -1 ? token : token.substring(0, dotIndex);
        ContactProperty property = RegularExpressions.getProperty(propertyName.toUpperCase());
        if (property == null)
            throw error("FilterParser.UnknownProperty"); //$NON-NLS-1$
        String label = null;
        if (dotIndex != -1) {
            label = token.substring(dotIndex + 1);
            // A known label stands for its human-readable name, any other is a custom label.
            if (RegularExpressions.existsMultiValueLabel(label.toUpperCase()))
                label = RegularExpressions.getMultiValueLabel(label.toUpperCase()).getHumanReadableName();
        }
        nextToken();

        int comparison = -1;
        if (tokenType == WORD) {
            for (int i = 0; i <= 10; i++) {
                if (ContactFilter.getDefaultRegex(i).equalsIgnoreCase(token))
                    comparison = i;
            }
        }
        if (comparison == -1)
            throw error("FilterParser.UnknownComparison"); //$NON-NLS-1$
        nextToken();

        if (tokenType != WORD && tokenType != QUOTED)
            throw error("FilterParser.ValueExpected"); //$NON-NLS-1$
        String value = token;
        nextToken();

        return new ContactFilter(property, label, comparison, value);
    }

    private boolean isWord(String word) {
        return tokenType == WORD && token.equalsIgnoreCase(word);
    }

    /**
     * Moves to the next token.
     */
    private void nextToken() throws FilterParseException {
        while (position < text.length() && Character.isWhitespace(text.charAt(position)))
            position++;
        tokenStart = position;
        if (position == text.length()) {
            tokenType = END;
            token = ""; //$NON-NLS-1$
            return;
        }
        char c = text.charAt(position);
        if (c == '(' || c == ')') {
            tokenType = c == '(' ? OPEN : CLOSE;
            token = String.valueOf(c);
            position++;
        } else if (c == '"') {
            int closing = text.indexOf('"', position + 1);
            if (closing == -1) {
                tokenType = QUOTED;
                token = text.substring(position);
                throw error("FilterParser.UnclosedQuote"); //$NON-NLS-1$
            }
            tokenType = QUOTED;
            token = text.substring(position + 1, closing);
            position = closing + 1;
        } else {
            while (position < text.length() && !Character.isWhitespace(text.charAt(position))
                    && "()\"".indexOf(text.charAt(position)) == -1) //$NON-NLS-1$
                position++;
            tokenType = WORD;
            token = text.substring(tokenStart, position);
        }
    }

    /**
     * @return An exception at the current token that names it.
     */
    private FilterParseException error(String key) {
        String message = Messages.getString(key);
        if (tokenType != END)
            message = message + ": " + token; //$NON-NLS-1$
        return new FilterParseException(message, tokenStart);
    }
}
