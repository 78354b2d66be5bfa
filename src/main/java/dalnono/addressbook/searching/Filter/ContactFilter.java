package dalnono.addressbook.searching.Filter;

import dalnono.Utils.text.DateFactory;
import dalnono.addressbook.data.Contact;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.Group;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Compares the values of one property of a contact (only those with the given label, if any)
 * with a value. The filter matches when any of the property's values satisfies the comparison.
 */
public class ContactFilter extends Filter {

    /**
     * The words that name the comparisons in a filter text, indexed by comparison: equal,
     * greater, greater or equal, less or equal, less, contains, starts with, ends with, part of,
     * in group, like.
     */
    private static final String[] DEFAULT_REGEX = {"=", ">", ">=", "<=", "<", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        "contains", "startswith", "endswith", "partof", "ingroup", "like"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

    private static final int EQUAL = 0;
    private static final int GREATER = 1;
    private static final int GREATER_OR_EQUAL = 2;
    private static final int LESS_OR_EQUAL = 3;
    private static final int LESS = 4;
    public static final int CONTAINS = 5;
    private static final int STARTS_WITH = 6;
    private static final int ENDS_WITH = 7;
    private static final int PART_OF = 8;
    private static final int IN_GROUP = 9;
    private static final int LIKE = 10;

    private final ContactProperty property;
    private final String label;
    private final int comparison;

    /**
     * The value in lower case, for comparing text without regard to case.
     */
    private final String value;

    /**
     * The value as a date in the default format ("yyyy-MM-dd", so these texts sort as the dates
     * do), or <code>null</code> when the value is no date.
     */
    private final String dateValue;

    /**
     * The value as a number, or <code>null</code> when it is none.
     */
    private final BigDecimal numberValue;

    /**
     * The value made a pattern for like: <code>*</code> stands for any text, <code>?</code> for
     * one character.
     */
    private final Pattern likePattern;

    /**
     * @param property The property whose values are compared.
     * @param label Only the values with this label are compared; <code>null</code>: all of them.
     * @param comparison The comparison, 0 to 10, see {@link #getDefaultRegex(int)}.
     * @param value The value the property's values are compared with.
     */
    public ContactFilter(ContactProperty property, String label, int comparison, String value) {
        this.property = property;
        this.label = label;
        this.comparison = comparison;
        this.value = value.toLowerCase();
        this.dateValue = toDateText(value);
        this.numberValue = toNumber(value);
        StringBuilder regex = new StringBuilder();
        for (char c : value.toCharArray()) {
            if (c == '*')
                regex.append(".*"); //$NON-NLS-1$
            else if (c == '?')
                regex.append('.');
            else
                regex.append(Pattern.quote(String.valueOf(c)));
        }
        this.likePattern = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL);
    }

    /**
     * @param comparison A comparison, 0 to 10, in the order of the comparisons menu.
     * @return The word that names the comparison in a filter text.
     */
    public static String getDefaultRegex(int comparison) {
        return DEFAULT_REGEX[comparison];
    }

    @Override
    public boolean matches(Contact contact) {
        // in group asks for the contact's plain groups, whatever the property.
        if (comparison == IN_GROUP) {
            for (Object group : contact.fetchSearchStrings(ContactProperty.PARENT_GROUPS, null)) {
                if (((Group) group).getName().equalsIgnoreCase(value))
                    return true;
            }
            return false;
        }
        for (Object propertyValue : contact.fetchSearchStrings(property, label)) {
            if (propertyValue != null && satisfies(propertyValue))
                return true;
        }
        return false;
    }

    /**
     * @return <code>true</code> iff the given value of the property satisfies the comparison.
     */
    private boolean satisfies(Object propertyValue) {
        final String text;
        if (propertyValue instanceof Date)
            text = formatDate((Date) propertyValue);
        else if (propertyValue instanceof Contact)
            text = ((Contact) propertyValue).getDisplayedName(false);
        else
            text = propertyValue.toString();
        String lowerText = text.toLowerCase();

        switch (comparison) {
        case CONTAINS:
            return lowerText.contains(value);
        case STARTS_WITH:
            return lowerText.startsWith(value);
        case ENDS_WITH:
            return lowerText.endsWith(value);
        case PART_OF:
            return value.contains(lowerText);
        case LIKE:
            return likePattern.matcher(text).matches();
        }

        // Dates compare as dates, numbers as numbers, everything else as text.
        final int order;
        BigDecimal number = toNumber(text);
        if (propertyValue instanceof Date && dateValue != null)
            order = text.compareTo(dateValue);
        else if (number != null && numberValue != null)
            order = number.compareTo(numberValue);
        else
            order = lowerText.compareTo(value);

        switch (comparison) {
        case EQUAL:
            return order == 0;
        case GREATER:
            return order > 0;
        case GREATER_OR_EQUAL:
            return order >= 0;
        case LESS_OR_EQUAL:
            return order <= 0;
        case LESS:
            return order < 0;
        }
        return false;
    }

    private static String formatDate(Date date) {
        // The shared format is no thread-safe object; filters are read on another thread than the
        // one that shows dates.
        DateFormat format = DateFactory.DEFAULT_DATE_FORMAT;
        synchronized (format) {
            return format.format(date);
        }
    }

    /**
     * @return The text in the default date format, or <code>null</code> when it is no date.
     */
    private static String toDateText(String text) {
        DateFormat format = DateFactory.DEFAULT_DATE_FORMAT;
        synchronized (format) {
            try {
                return format.format(format.parse(text));
            } catch (ParseException e) {
                return null;
            }
        }
    }

    /**
     * @return The text as a number, or <code>null</code> when it is none.
     */
    private static BigDecimal toNumber(String text) {
        try {
            return new BigDecimal(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
