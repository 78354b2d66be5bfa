/*
 * Exercises NativeAddressBook on a copied sample book. Edits made on the event thread must come
 * back after reopen drops the single instance and reloads the file. Listeners are told once per
 * modification session and always on the event thread, even for changes made elsewhere. Labels
 * pick among a contact's multi-valued entries, which the values helper reads as search strings.
 */
package dalnono.addressbook;

import static dalnono.addressbook.gui.GuiTests.*;
import static org.junit.Assert.*;

import dalnono.addressbook.JNIHandler.AddressBookNotification;
import dalnono.addressbook.data.Address;
import dalnono.addressbook.data.Contact;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.Group;
import dalnono.addressbook.data.MultiValue;
import dalnono.addressbook.data.MutableMultiValue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The address book's rules: changes saved to the file, notifications, labelled values.
 */
public class NativeAddressBookTest {

	@BeforeClass
	public static void useSampleBook() throws Exception {
		SampleBook.useCopy();
	}

	/**
	 * Drops the address book as a restart of the program does and loads it again from the file.
	 */
	public static NativeAddressBook reopen() throws Exception {
		// Clearing the private static field through reflection makes the next instance() read the
		// file again.
		Field instance = NativeAddressBook.class.getDeclaredField("instance"); //$NON-NLS-1$
		instance.setAccessible(true);
		instance.set(null, null);
		return NativeAddressBook.instance();
	}

	private static Group group(String name) {
		for (Group g : NativeAddressBook.instance().getGroups())
			if (g.getName().equals(name)) return g;
		// A missing group fails the test with the group's name.
		throw new AssertionError(name);
	}

	private static List<Object> values(Contact c, ContactProperty prop, String label) {
		return c.fetchSearchStrings(prop, label);
	}

	@Test
	public void changesSurviveReopening() throws Exception {
		onEdt(() -> {
			NativeAddressBook book = NativeAddressBook.instance();
			// The group is made with an empty name and renamed afterwards.
			Group club = book.addGroup("", null);
			club.setName("Chess Club");
			// Adding the contact to the club makes it the club's only member and the club its only
			// parent group, as asserted after the reload.
			Contact ida = book.addContact(club);
			ida.setFirstName("Ida");
			ida.setLastName("Jung");
			// The birthday editor's dates carry a time of day.
			ContactProperty.BIRTHDAY.setValue(ida, new GregorianCalendar(1992, 10, 30, 15, 45).getTime());
			MutableMultiValue<String> mails = new MutableMultiValue<String>();
			mails.addValue(new MultiValue.KeyValuePair<String>("Private", "ida@jung.example"));
			// This empty work address does not survive: after the reload the unlabelled email
			// lookup finds only the private address.
			mails.addValue(new MultiValue.KeyValuePair<String>("Work", ""));
			ContactProperty.EMAIL.setValue(ida, mails);
			MutableMultiValue<Address> addresses = new MutableMultiValue<Address>();
			addresses.addValue(new MultiValue.KeyValuePair<Address>("Home", new Address("Ring 1", "Kiel", "", null, "Germany")));
			ContactProperty.FULL_ADDRESS.setValue(ida, addresses);
			// One contact is added and one removed, which the count of everyone after the reload
			// reflects.
			book.removeContact(contact("Eva Frank"));
		});

		NativeAddressBook book = reopen();
		Contact ida = contact("Ida Jung");
		assertEquals(Arrays.asList("ida@jung.example"), values(ida, ContactProperty.EMAIL, null));
		// The label "private" in lower case still finds the value saved under "Private".
		assertEquals(Arrays.asList("ida@jung.example"), values(ida, ContactProperty.EMAIL, "private"));
		// The empty and null address parts are left out of the joined text, and a zip lookup finds
		// nothing.
		assertEquals("Ring 1, Kiel, Germany", values(ida, ContactProperty.FULL_ADDRESS, "Home").get(0).toString());
		assertEquals(Collections.emptyList(), values(ida, ContactProperty.ADDRESS_ZIP, null));
		// The saved birthday loses its time of day: it reloads as midnight of 30 November 1992,
		// since Calendar months count from 0.
		assertEquals(new GregorianCalendar(1992, 10, 30).getTime(), ida.getValueForProperty(ContactProperty.BIRTHDAY));
		assertEquals(Collections.singleton(group("Chess Club")), ida.getValueForProperty(ContactProperty.PARENT_GROUPS));
		assertEquals(Arrays.asList(ida), new ArrayList<Contact>(group("Chess Club").getMembers()));
		assertEquals(Arrays.asList(contact("Anna Berg")), new ArrayList<Contact>(group("Friends").getMembers()));
		assertEquals(5, book.getEveryone().size());
		// The same object comes back as "me" after the reload.
		assertSame(contact("Anna Berg"), book.getMe());
	}

	@Test
	public void listenersAreToldOnceOnTheEventThread() throws Exception {
		// A synchronized list, because the listener writes on the event thread while the test
		// thread reads.
		List<Boolean> told = Collections.synchronizedList(new ArrayList<Boolean>());
		NativeAddressBook.instance().addAddressBookChangeListener((AddressBookNotification n) -> {
			assertTrue(SwingUtilities.isEventDispatchThread());
			told.add(n.hasChangedGroups());
		});
		Contact gus = contact("Gus Hill");
		onEdt(() -> {
			NativeAddressBook book = NativeAddressBook.instance();
			// Inside the session nothing is told; endModification tells once, with groups changed.
			book.beginModification();
			gus.setFirstName("Gustav");
			// Smart groups have no members to set.
			ContactProperty.PARENT_GROUPS.setValue(gus, new HashSet<Group>(Arrays.asList(group("Work"), group("Acme"))));
			assertEquals(Collections.emptyList(), told);
			book.endModification();
			assertEquals(Arrays.asList(true), told);
			// Outside a session each change is told at once, here without changed groups.
			gus.setLastName("Hillmann");
			assertEquals(Arrays.asList(true, false), told);
		});
		// Made on another thread, the change is told later on the event thread.
		gus.setTitle("Mr.");
		onEdt(() -> assertEquals(Arrays.asList(true, false, false), told));
		// The full name is built from title, first name and last name.
		assertEquals("Mr. Gustav Hillmann", gus.getValueForProperty(ContactProperty.FULL_NAME));
		// Of the two groups set, only Work stays.
		assertEquals(Collections.singleton(group("Work")), gus.getValueForProperty(ContactProperty.PARENT_GROUPS));
	}

	@Test
	public void labelsPickValues() throws Exception {
		Contact anna = contact("Anna Berg");
		// The label is matched in upper case as well.
		assertEquals(Arrays.asList("0171 5550001"), values(anna, ContactProperty.PHONE, "MOBILE"));
		assertEquals(2, values(anna, ContactProperty.EMAIL, null).size());
		assertEquals(Arrays.asList("Berlin"), values(anna, ContactProperty.ADDRESS_CITY, "Home"));
		// A label that has no value gives an empty list, not null.
		assertEquals(Collections.emptyList(), values(anna, ContactProperty.ADDRESS_CITY, "Work"));
		assertEquals("Dr. Anna Berg", anna.getValueForProperty(ContactProperty.FULL_NAME));
		// Full text gathers strings from several properties: title, email, zip code and country.
		assertTrue(values(anna, ContactProperty.FULL_TEXT, null).containsAll(Arrays.asList("Dr.", "anna.berg", "10117", "Germany")));
		Contact acme = contact("Acme Corp");
		// An organization is shown by its company name.
		assertEquals(Boolean.TRUE, acme.getValueForProperty(ContactProperty.IS_ORGANIZATION));
		assertEquals("Acme Corp", acme.getDisplayedName(true));
	}
}
