/*
 * Turns a pattern token such as "phone.home" into an export step that writes one contact property.
 * The constructor splits the token and resolves the property and label through RegularExpressions,
 * and writeTo passes both to the property to fetch the value.
 */
package dalnono.addressbook.export.ExportPattern;

import dalnono.addressbook.data.Contact;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.MultiValue;
import dalnono.addressbook.regex.RegularExpressions;

import java.io.IOException;
import java.io.Writer;
import java.text.ParseException;

public class ContactPropertyPattern implements ExportPattern {

    private final ContactProperty property;
    private final String label;

    public ContactPropertyPattern(String patternString) throws ParseException {
        String propertyName;
        String label;

        // Only the first dot splits: "a.b.c" gives property "a" and label "b.c"; without a dot the
        // label is null.
        int dotIndex = patternString.indexOf('.');
        if (dotIndex == -1) {
            propertyName = patternString;
            label = null;
        } else {
            propertyName = patternString.substring(0, dotIndex);
            label = patternString.substring(dotIndex + 1);
        }

        property = RegularExpressions.getProperty(propertyName.toUpperCase());
        // An unknown name fails with no message and offset -1; ExportUtils catches this and keeps
        // the token as literal text.
        if (property == null)
            throw new ParseException(null, -1);

        if (label != null) {
            String transformedLabel = label.toUpperCase();
            // A label whose upper-cased form is a known multi-value label is replaced by that
            // label's human-readable name; any other label is kept as typed, in its original case.
            if (RegularExpressions.existsMultiValueLabel(transformedLabel)) {
                this.label = RegularExpressions.getMultiValueLabel(
                        transformedLabel).getHumanReadableName();
            } else {
                this.label = label;
            }
        } else {
            this.label = null;
        }
    }

    @Override
    public String toString() {
        return label == null ? property.getHumanReadableName() : property.getHumanReadableName().concat(".").concat(label);
    }

    public void writeTo(Writer writer, Contact contact) throws IOException {
        Object value = property.getValue(contact, label);

        // For a multi value only its first value is written.
        if (value instanceof MultiValue) {
            value = ((MultiValue) value).getFirstValue();
        }

        // A null value writes nothing.
        if (value != null) writer.write(value.toString());
    }

}
