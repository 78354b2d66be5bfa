package dalnono.addressbook.gui.PeoplePicker.PeoplePickerPanel;

import dalnono.Utils.gui.ExceptionHandler;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * 
 * Background monitor thread for search terms typed into the people picker's
 * search field; checks for changes every half second.
 * 
 */
class SearchRunnable implements Runnable, DocumentListener {

	private volatile boolean searchNeeded = false;
	private PeoplePickerPanelHandler handler;
	
	public SearchRunnable(PeoplePickerPanelHandler handler) {
		this.handler = handler;
	}

	/**
	 * Polls every 500 ms, so several edits within one interval collapse into a single search; the
	 * loop ends when the thread is interrupted.
	 */
	public void run() {
		while (true) {
			try {
				Thread.sleep(500);
				if (searchNeeded) {
					// The flag is cleared before the update, so edits made during the update cause
					// another pass.
					searchNeeded = false;
					// invokeAndWait runs the search on the event thread and blocks polling until
					// it finishes.
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							handler.updateContacts();
						}
					} );
				}
			} catch (InterruptedException e) {
				return;
			} catch (InvocationTargetException e) {
				ExceptionHandler.handleException(null, e);
			}
		}
	}

	public void changedUpdate(DocumentEvent e) { searchNeeded = true; }
	public void insertUpdate(DocumentEvent e) { searchNeeded = true; }
	public void removeUpdate(DocumentEvent e) { searchNeeded = true; }
}
