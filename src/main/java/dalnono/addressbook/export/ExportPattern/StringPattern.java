/*
 * Export step that writes its fixed text unchanged for every contact; ExportUtils uses it for the
 * text between and around bracketed property tokens.
 */
package dalnono.addressbook.export.ExportPattern;

import dalnono.addressbook.data.Contact;

import java.io.IOException;
import java.io.Writer;

public class StringPattern implements ExportPattern {

    private String text;

    public StringPattern(String text) {
        this.text = text;
    }

    public void writeTo(Writer writer, Contact contact) throws IOException {
        writer.write(text);
    }

    @Override
    public String toString() {
        return text;
    }

}
