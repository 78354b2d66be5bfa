package dalnono.addressbook.searching.Filter;

import dalnono.addressbook.data.Contact;

/**
 * Decides whether a contact belongs to a search result. Filters are made from text with
 * {@link #createFilter(String)}, or put together from {@link ContactFilter}s and
 * {@link MetaFilter}s.
 */
public abstract class Filter {

    /**
     * Reads a filter from its text, e.g. <code>email.work contains acme or (birthday &lt; 1990-01-01
     * and first_name like "a*")</code>. Conditions are <code>property[.label] comparison value</code>;
     * they are joined by <code>and</code>, <code>or</code> or only white space (which means and),
     * and binds tighter than or, and parentheses group. Words match whatever their case.
     *
     * @param text The text of the filter.
     * @return The filter the text describes.
     * @throws FilterParseException If the text is no valid filter; it tells where the error is.
     */
    public static Filter createFilter(String text) throws FilterParseException {
        return new FilterParser(text).parse();
    }

    /**
     * @param contact The contact to test.
     * @return <code>true</code> iff the contact satisfies this filter.
     */
    public abstract boolean matches(Contact contact);
}
