/*
 * Runs ContactUtils.searchAndReplace on the sample book with modifiers made from
 * ValueModifier.Modifier. It checks the returned count, the change notifications and the data
 * afterwards, read back with filter queries through match.
 */
package dalnono.addressbook.ContactUtils;

import static dalnono.addressbook.gui.GuiTests.match;
import static org.junit.Assert.assertEquals;

import dalnono.addressbook.NativeAddressBook;
import dalnono.addressbook.SampleBook;
import dalnono.addressbook.data.Contact;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.searching.Filter.Filter;
import dalnono.addressbook.searching.ValueModifier.ValueModifier;

import java.util.Collection;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Search and replace over the contacts a filter picks, as the editor runs it.
 */
public class ContactUtilsTest {

	@BeforeClass
	public static void useSampleBook() throws Exception {
		// The copy must be in place before instance() loads the book, so the tests change only the
		// copy.
		SampleBook.useCopy();
		NativeAddressBook.instance();
	}

	/** Runs it on the event thread, as the menu does, and gives the count. */
	private static int searchAndReplace(Collection<Contact> contacts, ContactProperty prop, String label,
			ValueModifier modifier) throws Exception {
		int[] count = new int[1];
		// The count leaves the event-thread task through a one-element array.
		SwingUtilities.invokeAndWait(() -> count[0] = ContactUtils.searchAndReplace(contacts, prop, label, modifier, null));
		return count[0];
	}

	@Test
	public void replacesLabelledValuesInOneSession() throws Exception {
		int[] notifications = new int[1];
		// Counting notifications shows whether the changes to both contacts came as one.
		NativeAddressBook.instance().addAddressBookChangeListener(n -> notifications[0]++);
		Collection<Contact> people = ContactUtils.filterContacts(NativeAddressBook.instance().getEveryone(),
				Filter.createFilter("is_person = true"));
		ValueModifier modifier = ValueModifier.Modifier.SEARCH_AND_REPLACE.getModifier();
		// Parameters are set by index with String.class: index 0 is the search text "ACME" and
		// index 2 the replacement "acme-corp". The results show the upper-case search text still
		// matching the lower-case addresses.
		Object[] parameters = {"ACME", 0, "acme-corp", 0, false, false};
		for (int i = 0; i < parameters.length; i++)
			modifier.setParameter(i, parameters[i], String.class);

		// Only persons' work-labelled emails change, two in all; Acme Corp's address and Anna's
		// home address stay as they were.
		assertEquals(2, searchAndReplace(people, ContactProperty.EMAIL, "work", modifier));
		// Both contacts' changes arrive as a single notification.
		assertEquals(1, notifications[0]);
		assertEquals("Anna Berg,Carl Dahl", match("email.work endswith @acme-corp.example"));
		assertEquals("Acme Corp", match("email endswith @acme.example"));
		assertEquals("Anna Berg", match("email.home = anna@berg.example"));
	}

	@Test
	public void countsOnlyChangedValues() throws Exception {
		ValueModifier modifier = ValueModifier.Modifier.OVERRIDE_VALUE.getModifier();
		modifier.setParameter(0, "Dr.", String.class);
		// All five contacts end up titled Dr., but only 4 count, so a title that is already "Dr."
		// is not counted as changed.
		assertEquals(4, searchAndReplace(NativeAddressBook.instance().getEveryone(), ContactProperty.TITLE, null, modifier));
		assertEquals("Acme Corp,Anna Berg,Carl Dahl,Eva Frank,Gus Hill", match("title = dr."));
	}
}
