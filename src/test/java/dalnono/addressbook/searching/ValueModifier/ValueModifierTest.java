/*
 * Creates each modifier kind through Modifier.getModifier, sets its parameters by index, and
 * checks getModifiedValue on sample values. It also checks which properties each kind applies to.
 * Search and replace gets the most cases: where to search, which hit to replace, case, regex, an
 * empty search text and Integer values. The group test reads a copied sample book's groups and
 * then removes them all. The last test checks that getModifier gives a new object on each call.
 */
package dalnono.addressbook.searching.ValueModifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import dalnono.addressbook.NativeAddressBook;
import dalnono.addressbook.SampleBook;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.Group;
import dalnono.addressbook.searching.ValueModifier.ValueModifier.Modifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;

import org.junit.Test;

/**
 * The rules of the modifiers search and replace offers.
 */
public class ValueModifierTest {

	/** A new modifier of the kind with the parameters set in order, for String values. */
	private static ValueModifier modifier(Modifier kind, Object... parameters) {
		// getModifier returns a new object on every call, as the last test checks, so parameters
		// set here stay with this one modifier.
		ValueModifier modifier = kind.getModifier();
		// Parameter i takes the i-th argument, always with String as the value class.
		for (int i = 0; i < parameters.length; i++)
			modifier.setParameter(i, parameters[i], String.class);
		return modifier;
	}

	/** Search and replace: search, where (0 anywhere, 1 beginning, 2 end), replace, which (0 all, 1 first, 2 last), case, regex. */
	private static Object replace(Object value, Class<?> cl, Object... parameters) {
		// The parameters go in the order listed in the comment above.
		return modifier(Modifier.SEARCH_AND_REPLACE, parameters).getModifiedValue(value, cl);
	}

	@Test
	public void searchAndReplace() {
		// Case ignored: both "a" and "A" become "x".
		assertEquals("xBxb", replace("aBAb", String.class, "a", 0, "x", 0, false, false));
		// Matching case, only the lowercase "a" at index 0 is replaced.
		assertEquals("xBAb", replace("aBAb", String.class, "a", 0, "x", 0, true, false));
		// Which = 2 replaces the last hit; with case ignored, that is the "A" at index 2.
		assertEquals("aBxb", replace("aBAb", String.class, "a", 0, "x", 2, false, false));
		// Hits do not overlap: "aa" takes the first two characters of "aaa", and the third "a"
		// stays.
		assertEquals("ba", replace("aaa", String.class, "aa", 0, "b", 0, false, false));
		// The regex hits "1b" and "2c", giving "a--3". Replacing only the last hit gives "a1b-3".
		assertEquals("a--3", replace("a1b2c3", String.class, "\\d[a-z]", 0, "-", 0, false, true));
		assertEquals("a1b-3", replace("a1b2c3", String.class, "\\d[a-z]", 0, "-", 2, false, true));
		// Where = 2 needs the hit to end the value: "12" at the end is removed, but "12" at the
		// start is left.
		assertEquals("ab", replace("ab12", String.class, "\\d+", 2, "", 0, false, true));
		assertEquals("12ab", replace("12ab", String.class, "\\d+", 2, "", 0, false, true));
		// Where = 1 needs the hit at the start: "b" is not, while "A" with case ignored hits the
		// leading "a".
		assertEquals("abc", replace("abc", String.class, "b", 1, "x", 0, false, false));
		assertEquals("xbc", replace("abc", String.class, "A", 1, "x", 0, false, false));
		// An empty search text hits before each character and at the end, as an empty regex does
		assertEquals("xaxbxcx", replace("abc", String.class, "", 0, "x", 0, false, false));
		assertEquals("xaxbxcx", replace("abc", String.class, "", 0, "x", 0, false, true));
		// Integer values stay Integers; a result that is no number keeps the value
		assertEquals(193, replace(123, Integer.class, "2", 0, "9", 0, false, false));
		assertEquals(123, replace(123, Integer.class, "2", 0, "x", 0, false, false));
	}

	@Test
	public void regexIgnoringCaseKeepsItsMeaning() {
		// With case ignored, \D still means any non-digit, so the "+" and the spaces are removed.
		assertEquals("468123456", replace("+46 8 123456", String.class, "\\D", 0, "", 0, false, true));
		assertEquals("xBxb", replace("aBAb", String.class, "a", 0, "x", 0, false, true));
	}

	@Test
	public void appendInsertOverrideToggle() {
		assertEquals("ab", modifier(Modifier.APPEND_TO_END, "b").getModifiedValue("a", String.class));
		// A null value is treated as empty, so only the appended text remains.
		assertEquals("b", modifier(Modifier.APPEND_TO_END, "b").getModifiedValue(null, String.class));
		// 12 with "3" appended becomes 123. 12 with "x" appended is no number, so 12 is kept.
		assertEquals(123, modifier(Modifier.APPEND_TO_END, "3").getModifiedValue(12, Integer.class));
		assertEquals(12, modifier(Modifier.APPEND_TO_END, "x").getModifiedValue(12, Integer.class));
		assertEquals("abXcd", modifier(Modifier.INSERT_AT_POSITION, "X", 2).getModifiedValue("abcd", String.class));
		// A position past the end appends the text.
		assertEquals("abX", modifier(Modifier.INSERT_AT_POSITION, "X", 10).getModifiedValue("ab", String.class));
		assertEquals("new", modifier(Modifier.OVERRIDE_VALUE, "new").getModifiedValue("old", String.class));
		assertEquals(false, modifier(Modifier.TOGGLE_VALUE).getModifiedValue(true, Boolean.class));
		// Toggle applies to boolean properties; append does not.
		assertTrue(Modifier.TOGGLE_VALUE.getModifier().appliesToProperty(ContactProperty.IS_PERSON, Boolean.class));
		assertFalse(Modifier.APPEND_TO_END.getModifier().appliesToProperty(ContactProperty.IS_PERSON, Boolean.class));
	}

	@Test
	public void dialingCodes() {
		ValueModifier add = modifier(Modifier.ADD_DIALING_CODE, "49");
		// A leading 0 is replaced: "030 1234567" becomes "+4930 1234567". Numbers that already
		// start with a "+" code, this one or another, are left alone.
		assertEquals("+4930 1234567", add.getModifiedValue("030 1234567", String.class));
		assertEquals("+49 40 5550102", add.getModifiedValue("+49 40 5550102", String.class));
		assertEquals("+44 20 7946 0018", add.getModifiedValue("+44 20 7946 0018", String.class));
		// An empty code leaves the number unchanged.
		assertEquals("030", modifier(Modifier.ADD_DIALING_CODE, "").getModifiedValue("030", String.class));
		ValueModifier remove = modifier(Modifier.REMOVE_DIALING_CODE, "+49");
		// Removing "+49" puts the leading 0 back. A number without that prefix stays as it is.
		assertEquals("030 5550100", remove.getModifiedValue("+4930 5550100", String.class));
		assertEquals("0171", remove.getModifiedValue("0171", String.class));
		assertTrue(add.appliesToProperty(ContactProperty.PHONE, String.class));
		assertFalse(add.appliesToProperty(ContactProperty.EMAIL, String.class));
	}

	@Test
	public void groups() throws Exception {
		// This test removes groups, so it takes its own copy of the book.
		SampleBook.useCopy();
		Group friends = null, work = null;
		// Finds the two groups by name. A group that is absent stays null.
		for (Group g : NativeAddressBook.instance().getGroups()) {
			if (g.getName().equals("Friends"))
				friends = g;
			else if (g.getName().equals("Work"))
				work = g;
		}
		Set<Group> old = new HashSet<Group>(Arrays.asList(friends));
		ValueModifier add = Modifier.ADD_TO_GROUP.getModifier();
		// Set directly with Set as the value class, unlike the String-only helper.
		add.setParameter(0, work, Set.class);
		assertEquals(new HashSet<Group>(Arrays.asList(friends, work)), add.getModifiedValue(old, Set.class));
		// Adding a group the set already holds gives an equal set.
		assertEquals(old, modifier(Modifier.ADD_TO_GROUP, friends).getModifiedValue(old, Set.class));
		// old still holds one group even after work was added above, so getModifiedValue left the
		// input set unchanged.
		assertEquals(1, old.size());
		// Removing the only group gives an empty set. Removing a group that is absent gives an
		// equal set.
		assertEquals(new HashSet<Group>(), modifier(Modifier.REMOVE_FROM_GROUP, friends).getModifiedValue(old, Set.class));
		assertEquals(old, modifier(Modifier.REMOVE_FROM_GROUP, work).getModifiedValue(old, Set.class));
		assertTrue(add.appliesToProperty(ContactProperty.PARENT_GROUPS, Set.class));
		assertFalse(add.appliesToProperty(ContactProperty.TITLE, String.class));

		// Without groups the editor selects none and no group is added.
		for (Group g : new ArrayList<Group>(NativeAddressBook.instance().getGroups()))
			NativeAddressBook.instance().removeGroup(g);
		// The parameter editor is built while the book has no groups. Its value is read back
		// through getObjectForComponent, and with nothing selected no group is added.
		JComponent editor = add.getEditorForParameter(0, Set.class, ContactProperty.PARENT_GROUPS, null);
		add.setParameter(0, add.getObjectForComponent(0, editor, Set.class), Set.class);
		assertEquals(old, add.getModifiedValue(old, Set.class));
	}

	@Test
	public void everyModifierComesNewEachTime() {
		// Collects the class of each kind's modifier to count the distinct implementations.
		Set<Class<?>> classes = new HashSet<Class<?>>();
		for (Modifier kind : Modifier.values()) {
			// Two calls must return different objects.
			assertNotSame(kind.getModifier(), kind.getModifier());
			classes.add(kind.getModifier().getClass());
		}
		// Across all kinds there are nine distinct modifier classes.
		assertEquals(9, classes.size());
	}
}
