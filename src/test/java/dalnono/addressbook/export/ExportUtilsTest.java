/*
 * Writes two sample contacts with one pattern, one line each ending in "\n". Full name and work
 * email are filled in, an absent work email gives empty text, and "[nickname]" stays exactly as
 * written.
 */
package dalnono.addressbook.export;

import static dalnono.addressbook.gui.GuiTests.contact;
import static org.junit.Assert.assertEquals;

import dalnono.addressbook.SampleBook;

import java.io.StringWriter;
import java.util.Arrays;

import org.junit.Test;

/**
 * Contacts written as text by a pattern.
 */
public class ExportUtilsTest {

	@Test
	public void writesContactsByPattern() throws Exception {
		// The copy is made before contact() first loads the book.
		SampleBook.useCopy();
		StringWriter out = new StringWriter();
		ExportUtils.writeContactList(Arrays.asList(contact("Anna Berg"), contact("Eva Frank")), out,
				"[full_name] <[email.work]> [nickname]");
		assertEquals("Dr. Anna Berg <anna.berg@acme.example> [nickname]\nEva Frank <> [nickname]\n", out.toString());
	}
}
