package dalnono.Utils.gui.PopUnderButton;

import javax.swing.DefaultButtonModel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.event.PopupMenuListener;

/**
 * A toggle button that shows a popup menu under itself when pressed. It is selected while the
 * popup is visible; a PopUnderButtonHandler does the work.
 *
 */
public class PopUnderButton extends JToggleButton {

	private static final long serialVersionUID = 1L;
	
	/** the handler that shows the popup and selects the button */
	private PopUnderButtonHandler handler;
	
	/**
	 * Creates the button
	 * 
	 * @param text The text of the button
	 * @param popup The popup shown under the button
	 */
	public PopUnderButton(String text, JPopupMenu popup) {
		super(text);
		// Only the handler selects the button: this model does not toggle on a click, so closing
		// the popup with a press on the button leaves it unselected.
		setModel(new DefaultButtonModel());
		handler = new PopUnderButtonHandler(this, popup);
	}
	
	/**
	 * Adds a listener that is told when the popup shows or hides
	 * 
	 * @param l the listener to add
	 */
	public void addPopupMenuListener(PopupMenuListener l) {
		handler.addPopupMenuListener(l);
	}
}
