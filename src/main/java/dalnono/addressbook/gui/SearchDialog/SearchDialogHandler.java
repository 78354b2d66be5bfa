package dalnono.addressbook.gui.SearchDialog;

import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.searching.Filter.Filter;
import dalnono.addressbook.searching.Filter.FilterParseException;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

import javax.swing.SwingUtilities;

/**
 * Validates the filter text while the user types. A background thread polls for edits, and the OK
 * button stays disabled until the latest text has been parsed.
 */
public class SearchDialogHandler implements TextListener {


	/**
	 * The filter used to search after looking at the user's input.
	 */
	private volatile Filter filter = null;
	
	/**
	 * The dialog this object is the handler of.
	 */
	private SearchDialog dialog;
	
	/**
	 * <code>true</code> when the text field was changed by the user and is waiting to get checked.
	 */
	private volatile boolean changed = false;

	
	/**
	 * <code>true</code> iff the filter is valid.
	 */
	private volatile boolean filterValid = true;
	
	/**
	 * The offset of the error, if there was an error.
	 * Undefined if the filter is valid.
	 */
	private volatile int errorOffset;
	
	/**
	 * The current status string.
	 */
	private volatile String statusString;
	
	/**
	 * <code>true</code> iff the dialog was canceled.
	 */
	private boolean canceled = true;
	
	/**
	 * Creates a new handler for the given dialog.
	 * 
	 * @param dialog The dialog this object is the handler of.
	 */
	protected SearchDialogHandler(final SearchDialog dialog) {
		this.dialog = dialog;
	 	dialog.getTextField().addTextListener(this);
	 	// Polls every 500 ms, so a burst of typing causes at most one parse per interval rather
	 	// than one per keystroke. The loop ends when the thread is interrupted, as hiding the dialog
	 	// does; showing it starts a new one.
	 	final Runnable poller = new Runnable() {
	 		public void run() {

	 			try {
		 			while(true) {
						Thread.sleep(500);
			 			if (changed) {
			 				// The flag is cleared before parsing. An edit that arrives during
			 				// checkFilter sets it again and is picked up in the next round.
			 				changed = false;
			 				checkFilter();
			 			}
		 			}
	 			}
	 			catch (InterruptedException ie) {}
	 		}
	 	};
	 	dialog.addComponentListener(new ComponentAdapter() {
	 		private Thread thread;

	 		@Override
	 		public void componentShown(ComponentEvent e) {
	 			thread = new Thread(poller);
	 			thread.start();
	 		}

	 		@Override
	 		public void componentHidden(ComponentEvent e) {
	 			thread.interrupt();
	 		}
	 	});
	 	dialog.getStatusLabel().addMouseListener(new MouseAdapter() {
	 		@Override
			public void mouseClicked(MouseEvent e) {
	 		    // Only a left-button double click jumps to the error.
	 		    if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1)
	 		        selectError();
	 		}
	 	});
	}
	
	/**
	 * Hides the dialog.
	 */
	private void hideDialog() {
		dialog.setVisible(false);
	}
	
	/**
	 * Closes the dialog and lets it approve the input. 
	 */
	protected void performOK() {
		// Set before hiding so the result is in place once the dialog is no longer visible.
		canceled = false;
		hideDialog();
	}
	
	/**
	 * Cancels the dialog.
	 */
	protected void performCancel() {
		canceled = true;
		hideDialog();
	}
	
	/**
	 * Translates the given comparison value to a string that is readable by human beings.
	 * 
	 * @param comparison The given comparison value
	 * 
	 * @return The string representation of the given comparison value.
	 */
	static String translateToHumanReadable(int comparison) {
		final String s;
		switch (comparison) {
			case 0:
				s = Messages.getString("FilterCreatorDialogHandler.Comparison.Equal");
				break;
			case 1:
				s = Messages.getString("FilterCreatorDialogHandler.Comparison.Greater");
				break;
			case 2:
				s = Messages.getString("FilterCreatorDialogHandler.Comparison.GEQ");
				break;
			case 3:
				s = Messages.getString("FilterCreatorDialogHandler.Comparison.LEQ");
				break;
			case 4:
				s = Messages.getString("FilterCreatorDialogHandler.Comparison.Less");
				break;
			case 5:
				s = Messages.getString("FilterCreatorDialogHandler.Comparison.Contains");
				break;
			case 6:
				s = Messages.getString("FilterCreatorDialogHandler.Comparison.StartsWith");
				break;
			case 7:
				s = Messages.getString("FilterCreatorDialogHandler.Comparison.EndsWith");
				break;
			case 8:
				s = Messages.getString("FilterCreatorDialogHandler.Comparison.PartOf");
				break;
			case 9:
				s = Messages.getString("FilterCreatorDialogHandler.Comparison.InGroup");
				break;
			case 10:
				s = Messages.getString("FilterCreatorDialogHandler.Comparison.Like");
				break;
			default:
				s = "";
				break;
		}
		return s;
	}
	
	/**
	 * Appends the given string to the current position in the textfield of the dialog.
	 * 
	 * @param text The string that should be inserted.
	 */
	void addString(String text) {
		dialog.getTextField().insert(text, dialog.getTextField().getCaretPosition());
		dialog.getTextField().requestFocus();
	}

	/**
	 * Adds the given expression at the current text cursor position
	 * of the filter field.
	 * Adds spaces before and after if necessary.
	 * 
	 * @param expression The expression to add.
	 */
	void addExpression(String expression) {
		String text = dialog.getTextField().getText();
		int cursorPosition = dialog.getTextField().getCaretPosition();
		String toInsert = "";
		// A leading space is added unless the caret is at the start or already follows a space. A
		// trailing space is always added. Example: text "a", caret 1, expression "b" inserts " b
		// ", giving "a b ".
		if (cursorPosition != 0 && !text.substring(cursorPosition - 1, cursorPosition).equals(" ")) {
			toInsert = " ";
			cursorPosition++;
		}
		toInsert = toInsert + expression + " ";
		addString(toInsert);
	}

	/**
	 * @return <code>true</code> iff the dialog was canceled.
	 */
	public boolean isCanceled() {
		return canceled;
	}
	
	/**
	 * Checks if <code>dialog.getText()</code> contains a valid filter and updates
	 * <code>filter, filterValid</code> and <code>errorOffset</code> accordingly.
	 */
	void checkFilter() {
		final String text = dialog.getText();
		try {
			// Empty text counts as valid: no filter, OK enabled, and getFilter returns null.
			if (text.equals("")) {
				filter = null;
				filterValid = true;
		 		statusString = SearchDialog.NO_FILTER_STRING;
			}
			else {
				filter = Filter.createFilter(text);
				filterValid = true;
				statusString = Messages.getString("FilterCreatorDialogHandler.SyntaxValid");
			}
		}
		catch (FilterParseException fpe) {
			// On a parse error OK stays disabled, and the offset is kept for selectError.
			filter = null;
			filterValid = false;
			errorOffset = fpe.getOffset();
			statusString = fpe.getShortMessage();
		}
		// This runs on the polling thread, so the label and button updates are handed to the event
		// dispatch thread. OK stays disabled if the text was edited since it was read here.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
		 		dialog.setLabel(statusString);
		 		dialog.setOKButtonEnabled(filterValid && text.equals(dialog.getText()));
			}
		});
	}
	
	/**
	 * Moves the caret of the text field to the position where the error occured. 
	 */
	void selectError() {
	    if (filterValid)
	        return;
	    int length = dialog.getTextField().getText().length();
	    // The text may have been shortened since the parse, so an offset past the end puts the
	    // caret at the end.
	    if (length < errorOffset) {
	        dialog.getTextField().setCaretPosition(length);
	    }
	    else
	        dialog.getTextField().setCaretPosition(errorOffset);
	}

	/**
	 * @return The filter that is currently set.
	 */
	public Filter getFilter() {
		return filter;
	}

	/**
	 * Notifies the handler that the text has changed.
	 * The handler will update the OK button and will later call checkFilter()
	 * to look if the filter is valid.
	 */
	private void changed() {
		// Picked up by the polling thread within 500 ms.
		changed = true;
		// so we don't accidentally press OK with a not-yet-parsed filter
		dialog.setOKButtonEnabled(false);
	}

	/**
	 * Notifies the handler that the text has changed.
	 * The handler will update the OK button and will later call checkFilter()
	 * to look if the filter is valid.
	 * 
	 * @see java.awt.event.TextListener#textValueChanged(java.awt.event.TextEvent)
	 */
	public void textValueChanged(TextEvent e) {
		changed();
	}


	/**
	 * @return Returns the dialog.
	 */
	protected SearchDialog getDialog() {
		return dialog;
	}
}
