/*
 * Checks that pressing a PopUnderButton opens its popup below the button, that the button stays
 * selected only while the popup is open, and that the press which closes the popup does not open
 * it again. Each test adds the button to a frame on the event dispatch thread and sends made-up
 * mouse events straight to the button. It asserts after invokeAndWait returns and disposes the
 * frame at the end.
 */
package dalnono.Utils.gui.PopUnderButton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class PopUnderButtonTest {

	@Test
	public void pressShowsPopupUnderTheButtonWhichStaysSelectedWhileItIsOpen() throws Exception {
		JPopupMenu popup = new JPopupMenu();
		popup.add(new JMenuItem("Email")); //$NON-NLS-1$
		PopUnderButton button = new PopUnderButton("Search Fields", popup); //$NON-NLS-1$
		JFrame frame = new JFrame();
		// The screen positions are read inside the event-thread task and passed out through this
		// array, because the lambda can only write into an effectively final reference.
		Point[] where = new Point[2];
		SwingUtilities.invokeAndWait(() -> {
			frame.add(button);
			frame.pack();
			frame.setVisible(true);
			// a click: press and release
			button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0L,
					InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
			// The release carries no button mask and completes the click; the popup must still be
			// open after it, so the release must not close what the press opened.
			button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, 0L,
					0, 5, 5, 1, false, MouseEvent.BUTTON1));
			where[0] = button.getLocationOnScreen();
			where[1] = popup.getLocationOnScreen();
		});
		assertTrue(popup.isVisible());
		assertTrue(button.isSelected());
		// Equal x means the popup's left edge lines up with the button's, and the larger y puts
		// the popup below the button's top.
		assertEquals(where[0].x, where[1].x);
		assertTrue(where[1].y > where[0].y);

		// The popup is hidden from outside the button, and the button must follow by turning its
		// selection off.
		SwingUtilities.invokeAndWait(() -> popup.setVisible(false));
		assertFalse(button.isSelected());
		SwingUtilities.invokeAndWait(frame::dispose);
	}

	@Test
	public void theClosingPressOnTheButtonDoesNotReopenThePopup() throws Exception {
		JPopupMenu popup = new JPopupMenu();
		PopUnderButton button = new PopUnderButton("Search Fields", popup); //$NON-NLS-1$
		JFrame frame = new JFrame();
		// One press at (5, 5), inside the button, is sent again in every round.
		MouseEvent press = new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0L,
				InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1);
		SwingUtilities.invokeAndWait(() -> {
			frame.add(button);
			frame.pack();
			frame.setVisible(true);
		});
		// Ten rounds make it likely that a delay-dependent reopening shows up at least once.
		for (int i = 0; i < 10; i++) {
			SwingUtilities.invokeAndWait(() -> button.dispatchEvent(press));
			assertTrue(popup.isVisible());
			// the closing click: the press hides the popup, then reaches the button in the same task
			SwingUtilities.invokeAndWait(() -> {
				popup.setVisible(false);
				button.dispatchEvent(press);
			});
			// The message names the round that failed.
			assertFalse("try " + i, popup.isVisible()); //$NON-NLS-1$
			Thread.sleep(150); // past the 100 ms in which the popup is not shown again
		}
		SwingUtilities.invokeAndWait(frame::dispose);
	}
}
