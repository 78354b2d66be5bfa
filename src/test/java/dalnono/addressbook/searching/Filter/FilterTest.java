/*
 * Runs filter text against the sample book through match and compares the sorted names it returns.
 * Filter.createFilter is called directly to check parse errors. The tests cover and/or precedence,
 * implicit and, quoting, case-insensitive words and labels, and comparisons on text, dates,
 * numbers, groups and wildcard patterns. They also cover the offset and short message of each
 * parse error. The setup copies the sample book once and creates the address book before any test
 * runs.
 */
package dalnono.addressbook.searching.Filter;

import static dalnono.addressbook.gui.GuiTests.contact;
import static dalnono.addressbook.gui.GuiTests.match;
import static dalnono.addressbook.gui.GuiTests.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import dalnono.addressbook.NativeAddressBook;
import dalnono.addressbook.SampleBook;
import dalnono.addressbook.ContactUtils.ContactUtils;
import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.Contact;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.MultiValue;
import dalnono.addressbook.data.MutableMultiValue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The filter syntax and the comparisons, over the sample book.
 */
public class FilterTest {

	/**
	 * Runs once. The address book is created after the copy is in place, so every filter runs
	 * against the copy.
	 */
	@BeforeClass
	public static void useSampleBook() throws Exception {
		SampleBook.useCopy();
		NativeAddressBook.instance();
	}

	@Test
	public void joinsConditions() throws Exception {
		// and binds tighter than or; parentheses change that
		assertEquals("Anna Berg,Carl Dahl", match("first_name = anna or first_name = carl and phone startswith +49"));
		// With the or grouped first, the phone prefix applies to both first names, and only one of
		// them matches.
		assertEquals("Carl Dahl", match("(first_name = anna or first_name = carl) and phone startswith +49"));
		// Nesting and an uppercase AND parse the same way as lowercase.
		assertEquals("Eva Frank", match("(first_name = carl or (first_name = eva)) AND email contains frank"));
		// white space or a line break means and
		assertEquals("Anna Berg,Carl Dahl", match("email contains acme\nis_organization = FALSE"));
		// Double quotes keep a value that contains a space as a single word.
		assertEquals("Gus Hill", match("address_street = \"Hafenweg 2\""));
		// words ignore case; a known label stands for its human-readable name
		assertEquals("Acme Corp,Anna Berg,Carl Dahl", match("EMAIL.WORK Contains ACME"));
		assertEquals("Anna Berg", match("Email.Home contains berg"));
		// The mobile label is valid but nothing carries it, so the result is empty rather than an
		// error.
		assertEquals("", match("email.mobile contains example"));
		// partof matches when the property's value appears within the quoted text. The word "and"
		// inside the quotes is part of the value.
		assertEquals("Anna Berg,Carl Dahl", match("first_name partof \"Anna and Carl\""));
	}

	@Test
	public void customLabelIsKept() throws Exception {
		Contact gus = contact("Gus Hill");
		MutableMultiValue<String> phones = new MutableMultiValue<String>();
		// Boat is not one of the known labels. The filter still finds the contact by it, ignoring
		// case.
		phones.addValue(new MultiValue.KeyValuePair<String>("Boat", "0421 77"));
		ContactProperty.PHONE.setValue(gus, phones);
		assertEquals("Gus Hill", match("phone.boat startswith 0421"));
		assertEquals("", match("phone.home startswith 0421"));
	}

	@Test
	public void reportsErrorsWhereTheyAre() {
		// The offset is where the bad word starts: "has" begins at 6, right after "email ".
		assertError("email has acme", 6, "FilterParser.UnknownComparison", "has");
		assertError("emial contains acme", 0, "FilterParser.UnknownProperty", "emial");
		// When input runs out, the offset is the text's length: 14 here, 20 and 17 in the next two
		// cases.
		assertError("email contains", 14, "FilterParser.ValueExpected", null);
		assertError("(email contains a or", 20, "FilterParser.PropertyExpected", null);
		assertError("(email contains a", 17, "FilterParser.ClosingParenthesisExpected", null);
		// The stray ")" sits at 16, directly after "email contains a".
		assertError("email contains a) or b = c", 16, "FilterParser.UnexpectedWord", ")");
		// The unclosed quote is reported at the quote itself, 8, and the word runs from there to
		// the end.
		assertError("email = \"a b", 8, "FilterParser.UnclosedQuote", "\"a b");
		assertError("and email = a", 0, "FilterParser.UnknownProperty", "and");
		// "(" at 10 opens a group, so the ")" at 11 is found where a property was expected.
		assertError("email = a ()", 11, "FilterParser.PropertyExpected", ")");
	}

	/**
	 * The filter must not parse, and fail(text) names the input if it does. The short message is
	 * the localized text, followed by ": word" when there is a word.
	 */
	private static void assertError(String text, int offset, String key, String word) {
		try {
			Filter.createFilter(text);
			fail(text);
		} catch (FilterParseException e) {
			assertEquals(text, offset, e.getOffset());
			assertEquals(text, Messages.getString(key) + (word == null ? "" : ": " + word), e.getShortMessage());
		}
	}

	@Test
	public void comparesTextDatesAndNumbers() throws Exception {
		// Text compares alphabetically and ignores case, so only a first name below "b" matches.
		assertEquals("Anna Berg", match("first_name < b"));
		assertEquals("Carl Dahl,Eva Frank,Gus Hill", match("first_name >= carl"));
		// endswith ignores case. "> b" then drops the address that starts with "anna.".
		assertEquals("Acme Corp,Carl Dahl", match("email endswith @ACME.example and email > b"));
		assertEquals("Anna Berg", match("email startswith ANNA."));
		assertEquals("Anna Berg", match("birthday < 1990-01-01"));
		// A date with a one-digit month and day is still read as a date.
		assertEquals("Anna Berg,Eva Frank", match("birthday >= 1980-4-12"));
		assertEquals("Eva Frank", match("birthday = 1992-11-30"));
		assertEquals("Eva Frank", match("birthday startswith 1992"));
		// as text "10117" would sort before "9000"
		assertEquals("Acme Corp,Anna Berg,Gus Hill", match("address_zip > 9000"));
		// A decimal bound compares numerically: 10115 is not above 10115.5.
		assertEquals("Anna Berg,Gus Hill", match("address_zip > 10115.5"));
		// 10115.0 equals the zip 10115.
		assertEquals("Acme Corp", match("address_zip = 10115.0"));
	}

	@Test
	public void comparesGroupsAndPatterns() throws Exception {
		// Group names ignore case.
		assertEquals("Anna Berg,Eva Frank", match("first_name ingroup FRIENDS"));
		// in group ignores the property
		assertEquals("Acme Corp,Carl Dahl", match("birthday ingroup work"));
		assertEquals("", match("email ingroup acme"));
		// In like patterns, * stands for any run and ? for one character, and case is ignored. The
		// pattern must cover the whole value, which is why "va" alone matches nothing.
		assertEquals("Acme Corp,Anna Berg,Carl Dahl", match("email like *@acme.EXAMPLE"));
		assertEquals("Eva Frank", match("first_name like ?va"));
		assertEquals("", match("first_name like va"));
		// + is literal in a pattern; only ? and * are wildcards.
		assertEquals("Carl Dahl", match("phone like +49?40*"));
		// the picker's empty filter slots are skipped
		assertEquals("Gus Hill", names(ContactUtils.filterContacts(NativeAddressBook.instance().getEveryone(),
				new MetaFilter(true, new Filter[] {null, Filter.createFilter("first_name = gus")}))));
	}
}
