/*
 * Builds a list of export steps from a pattern string and writes contacts with it, one line per
 * contact: bracketed tokens become property steps, and the text around them becomes literal steps.
 */
package dalnono.addressbook.export;

import dalnono.addressbook.data.Contact;
import dalnono.addressbook.export.ExportPattern.ContactPropertyPattern;
import dalnono.addressbook.export.ExportPattern.ExportPattern;
import dalnono.addressbook.export.ExportPattern.StringPattern;

import java.io.IOException;
import java.io.Writer;
import java.text.CharacterIterator;
import java.text.ParseException;
import java.text.StringCharacterIterator;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class ExportUtils {

    /**
     * Example: "Hi [name]!" yields "Hi ", the step for "name", then "!". With an unmatched '['
     * scanning stops, and everything from the last token's end is kept as literal text; an empty
     * pattern yields an empty list.
     */
    public static List<ExportPattern> createPatternList(String pattern) {
        List<ExportPattern> patternList = new LinkedList<ExportPattern>();

        CharacterIterator it = new StringCharacterIterator(pattern);
        int beginOffset = 0;
        int closingIndex;
        // nextRegexIndex leaves the iterator on the '[', and closingIndex restores it there, so
        // it.getIndex() marks the token start.
        while (nextRegexIndex(it) != -1) {

            if ((closingIndex = closingIndex(it)) == -1) {
                break;
            } else {
                if (it.getIndex() > beginOffset) {
                    patternList.add(new StringPattern(pattern.substring(
                            beginOffset, it.getIndex())));
                }
            }

            it.next();
            String curPatternString = pattern.substring(it.getIndex(),
                    closingIndex);

            try {
                ContactPropertyPattern contactPattern = new ContactPropertyPattern(
                        curPatternString);
                patternList.add(contactPattern);
            } catch (ParseException e) {
                // A token that names no known property is written back with its brackets, so it
                // appears literally in the output.
                patternList.add(new StringPattern("[".concat(curPatternString)
                        .concat("]")));
            }

            // Scanning resumes after the ']'; brackets nested inside the token stay part of it.
            it.setIndex(closingIndex + 1);
            beginOffset = it.getIndex();

        }

        if (beginOffset != pattern.length()) {
            patternList.add(new StringPattern(pattern.substring(beginOffset)));
        }

        return patternList;
    }

    public static void writeContactList(Collection<Contact> contacts,
            Writer writer, List<ExportPattern> pattern) throws IOException {
        for (Contact contact : contacts) {
            for (ExportPattern curPattern : pattern) {
                curPattern.writeTo(writer, contact);
            }

            // Each contact ends with a newline, even when the pattern list is empty.
            writer.write('\n');
        }
    }

    public static void writeContactList(Collection<Contact> contacts,
            Writer writer, String pattern) throws IOException {
        writeContactList(contacts, writer, createPatternList(pattern));
    }

    /**
     * Finds the ']' matching the '[' under the iterator, skipping nested pairs, and restores the
     * iterator; in "[a[b]c]" it returns 6, in "[a" it returns -1.
     */
    private static int closingIndex(CharacterIterator it) {
        char c;
        int oldIndex = it.getIndex();
        int openingCount = 0;

        while ((c = it.next()) != CharacterIterator.DONE) {
            switch (c) {
            case '[':
                openingCount++;
                break;
            case ']':
                if (openingCount == 0) {
                    int closingIndex = it.getIndex();
                    it.setIndex(oldIndex);
                    return closingIndex;
                } else {
                    openingCount--;
                }
                break;
            }
        }

        it.setIndex(oldIndex);
        return -1;
    }

    private static int nextRegexIndex(CharacterIterator it) {
        // Stays put if already on a '['; otherwise advances until a '[' or the end.
        while (it.current() != '[' && it.next() != CharacterIterator.DONE)
            ;

        if (it.current() == '[') {
            return it.getIndex();
        } else {
            return -1;
        }
    }
}
