package dalnono.addressbook.searching.Filter;

import dalnono.addressbook.data.Contact;

/**
 * Joins several filters: all of them must match (conjunction) or any of them (disjunction).
 */
public class MetaFilter extends Filter {

    private final boolean conjunction;
    private final Filter[] filters;

    /**
     * @param conjunction <code>true</code>: all filters must match, <code>false</code>: any.
     * @param filters The joined filters; <code>null</code> entries are skipped.
     */
    public MetaFilter(boolean conjunction, Filter[] filters) {
        this.conjunction = conjunction;
        this.filters = filters;
    }

    @Override
    public boolean matches(Contact contact) {
        // A conjunction fails at the first filter that does not match, a disjunction succeeds at
        // the first that does. Without any filter a conjunction holds and a disjunction does not.
        for (Filter filter : filters) {
            if (filter != null && filter.matches(contact) != conjunction)
                return !conjunction;
        }
        return conjunction;
    }
}
