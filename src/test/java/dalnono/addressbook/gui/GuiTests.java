package dalnono.addressbook.gui;

import dalnono.addressbook.NativeAddressBook;
import dalnono.addressbook.ContactUtils.ContactUtils;
import dalnono.addressbook.data.Contact;
import dalnono.addressbook.gui.ContactTable.ContactTable;
import dalnono.addressbook.gui.PeoplePicker.PeoplePickerPanel.PeoplePickerPanel;
import dalnono.addressbook.searching.Filter.Filter;
import dalnono.addressbook.searching.Filter.FilterParseException;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Shared steps of the GUI tests: run on the event dispatch thread, find components, act as a user.
 */
public class GuiTests {

	public interface Step {
		void run() throws Exception;
	}

	/**
	 * Runs the step on the event dispatch thread, where the address book tells its listeners at
	 * once. Failures are thrown on in the test's thread.
	 */
	public static void onEdt(Step step) throws Exception {
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					step.run();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof Error) throw (Error) e.getCause();
			throw (Exception) e.getCause();
		}
	}

	public static Contact contact(String displayedName) {
		for (Contact c : NativeAddressBook.instance().getEveryone())
			if (displayedName.equals(c.getDisplayedName(false))) return c;
		throw new AssertionError(displayedName);
	}

	/**
	 * The contacts' names, sorted and joined by commas.
	 */
	public static String names(Collection<Contact> contacts) {
		Set<String> names = new TreeSet<String>();
		for (Contact c : contacts)
			names.add(c.getDisplayedName(false));
		return String.join(",", names);
	}

	/**
	 * The names of the contacts the filter text matches, as names() gives them.
	 */
	public static String match(String filter) throws FilterParseException {
		return names(ContactUtils.filterContacts(NativeAddressBook.instance().getEveryone(), Filter.createFilter(filter)));
	}

	/**
	 * Every component below root, depth first in the order they were added.
	 */
	public static List<Component> components(Container root) {
		List<Component> ret = new ArrayList<Component>();
		for (Component c : root.getComponents()) {
			ret.add(c);
			if (c instanceof Container) ret.addAll(components((Container) c));
		}
		return ret;
	}

	/**
	 * The index-th component below root whose class is or extends the type.
	 */
	public static <T> T find(Container root, Class<T> type, int index) {
		for (Component c : components(root))
			if (type.isInstance(c) && index-- == 0) return type.cast(c);
		throw new AssertionError(type.getSimpleName() + " " + index);
	}

	/**
	 * A button by its text or tool tip.
	 */
	public static AbstractButton button(Container root, String text) {
		for (Component c : components(root))
			if (c instanceof AbstractButton && (text.equals(((AbstractButton) c).getText())
					|| text.equals(((AbstractButton) c).getToolTipText())))
				return (AbstractButton) c;
		throw new AssertionError(text);
	}

	/**
	 * The texts of the labels and text components below root.
	 */
	public static List<String> texts(Container root) {
		List<String> ret = new ArrayList<String>();
		for (Component c : components(root)) {
			if (c instanceof JLabel) ret.add(((JLabel) c).getText());
			if (c instanceof JTextComponent) ret.add(((JTextComponent) c).getText());
		}
		return ret;
	}

	/**
	 * A key pressed and released, told to the component's key listeners (a component that is not
	 * showing gets no key events).
	 */
	public static void press(Component c, int keyCode) {
		for (KeyListener l : c.getKeyListeners()) {
			l.keyPressed(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED));
			l.keyReleased(new KeyEvent(c, KeyEvent.KEY_RELEASED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED));
		}
	}

	/**
	 * Selects exactly the given contacts in the picker's table.
	 */
	public static void select(PeoplePickerPanel picker, Contact... contacts) {
		ContactTable table = picker.getContactTable();
		table.clearSelection();
		for (Contact c : contacts) {
			int row = table.convertRowIndexToView(table.getModel().getContacts().indexOf(c));
			table.addRowSelectionInterval(row, row);
		}
	}

	/**
	 * Clicks into the field and types, as a user does.
	 */
	public static void type(JTextField field, String text) {
		for (FocusListener l : field.getFocusListeners())
			l.focusGained(new FocusEvent(field, FocusEvent.FOCUS_GAINED));
		field.setText(text);
	}

	/**
	 * Starts the action on the event dispatch thread, where it may open a modal dialog, and
	 * waits up to five seconds for a showing dialog with the title.
	 */
	public static JDialog dialogOpenedBy(String title, Step action) throws Exception {
		SwingUtilities.invokeLater(() -> {
			try {
				action.run();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return dialog(title);
	}

	/**
	 * How many threads run the method, as "Class.method" (for inner classes "Class$1.method"),
	 * once the count has stopped changing or after two seconds.
	 */
	public static int threadsIn(String method) throws InterruptedException {
		int count = -1;
		for (int i = 0, last = -2; i < 20 && count != last; i++) {
			Thread.sleep(100);
			last = count;
			count = 0;
			for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
				for (StackTraceElement frame : stack)
					if ((frame.getClassName() + "." + frame.getMethodName()).endsWith(method)) { //$NON-NLS-1$
						count++;
						break;
					}
		}
		return count;
	}

	/**
	 * Waits up to five seconds for a showing dialog with the title.
	 */
	public static JDialog dialog(String title) throws Exception {
		for (int i = 0; i < 100; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
					return (JDialog) w;
		}
		throw new AssertionError(title);
	}
}
