package dalnono.addressbook.export.ExportPattern;

import dalnono.addressbook.data.Contact;

import java.io.IOException;
import java.io.Writer;

/**
 * A part of an export pattern: literal text or a contact property.
 */
public interface ExportPattern {

    /**
     * Writes this part of the pattern for one contact.
     */
    public void writeTo(Writer writer, Contact contact) throws IOException;

}
