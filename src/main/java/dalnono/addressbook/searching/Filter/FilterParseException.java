package dalnono.addressbook.searching.Filter;

/**
 * Thrown when a filter text can't be read; tells where in the text the error is.
 */
public class FilterParseException extends Exception {

    private static final long serialVersionUID = -2893372318472745302L;

    private final int offset;

    /**
     * @param shortMessage One line that describes the error.
     * @param offset The position in the filter text where the error is.
     */
    FilterParseException(String shortMessage, int offset) {
        super(shortMessage);
        this.offset = offset;
    }

    /**
     * @return The position in the filter text where the error is.
     */
    public int getOffset() {
        return offset;
    }

    /**
     * @return One line that describes the error, for a status line.
     */
    public String getShortMessage() {
        return getMessage();
    }
}
