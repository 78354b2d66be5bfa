/*
 * Covers ProgressBarDialog as the ProgressListener of the work it runs. The first test starts it
 * on the event thread and checks the bar's values afterwards. The second calls start off that
 * thread with a slowed setVisible.
 */
package dalnono.Utils.gui.ProgressBarDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The dialog shows while a Runnable works and reports to it, and start returns when the
 * work hides it.
 */
public class ProgressBarDialogTest {

	/**
	 * Kept in a field so the lambdas and the anonymous subclass can reach the dialog made inside
	 * the event-thread task.
	 */
	private ProgressBarDialog dialog;

	@Test
	public void showsProgressWhileWorking() throws Exception {
		boolean[] shownWhileWorking = new boolean[1];
		SwingUtilities.invokeAndWait(() -> {
			dialog = new ProgressBarDialog(null, "Title", "Working");
			dialog.start(() -> {
				ProgressListener listener = dialog;
				listener.progressStarted(4);
				// Polls at most 50 times at 100 ms, about 5 s, because the work may begin before
				// the dialog is visible.
				for (int i = 0; i < 50 && !dialog.isShowing(); i++)
					sleep();
				shownWhileWorking[0] = dialog.isShowing();
				listener.progressIncrease();
				listener.progressIncrease();
				// The hide is queued on the event thread instead of being done from the work's
				// thread.
				SwingUtilities.invokeLater(() -> dialog.setVisible(false));
			});
		});
		assertTrue(shownWhileWorking[0]);
		assertFalse(dialog.isVisible());
		// The bar is the content pane's second component; progressStarted(4) and two increases
		// leave it at 2 of 4.
		JProgressBar bar = (JProgressBar) dialog.getContentPane().getComponent(1);
		assertEquals(2, bar.getValue());
		assertEquals(4, bar.getMaximum());
	}

	/**
	 * The timeout fails the test if start never returns because the early hide was lost.
	 */
	@Test(timeout = 10000)
	public void workEndingBeforeASlowCallerShowsTheDialogStillEndsIt() throws Exception {
		dialog = new ProgressBarDialog(null, "Title", "Working") {
			@Override
			public void setVisible(boolean visible) {
				// Showing is held back by 100 ms, so the work's queued hide can arrive before the
				// dialog is visible.
				if (visible) sleep();
				super.setVisible(visible);
			}
		};
		// Called off the event dispatch thread, as a worker may.
		dialog.start(() -> SwingUtilities.invokeLater(() -> dialog.setVisible(false)));
		assertFalse(dialog.isVisible());
	}

	private static void sleep() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
