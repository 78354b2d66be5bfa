package dalnono.Utils.gui.PopUnderButton;

import dalnono.Utils.gui.WindowUtils;

import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Ties a PopUnderButton to a JPopupMenu. A press on the button shows the popup, the button stays
 * selected while the popup is visible, and deactivating or moving the parent window hides it.
 */
public class PopUnderButtonHandler {

	/** all added listeners */
	private List<PopupMenuListener> listeners = new LinkedList<PopupMenuListener>();
	
	/** the associated button */
	private PopUnderButton button;
	
	/** the associated popup */
	private JPopupMenu popupMenu;
	
	/** the window the listeners that hide the popup are registered on */
	private Window window;
		
	/** popups will not be shown if this variable is false */
	private volatile boolean canPopupBeShown = true;
	
	/**
	 * Creates a Handler to control the popup and the buttons
	 * 
	 * @param b The button which shows the popup
	 * @param pop The Popup
	 */
	PopUnderButtonHandler(final PopUnderButton b, JPopupMenu pop) {
		button = b;
		popupMenu = pop;
		
		// Set the popup not focusable so the buttonhandler can handle ot
		popupMenu.setFocusable(false);
		
		// create listener to listen to the popups visibility
		popupMenu.addPopupMenuListener(new PopupMenuListener() {
			// Updates the button before forwarding, so added listeners already see the selected
			// state.
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				setButtonStatus(true);
				for (PopupMenuListener l : listeners) {
					l.popupMenuWillBecomeVisible(e);
				}
			}
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				setButtonStatus(false);
				
				// prohibit the popup from being shown again for the next 100 ms, so a press on the
				// button that closes the popup does not reopen it at once; a thread lifts the block
				canPopupBeShown = false;
				new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(100);
							canPopupBeShown = true;
						} catch (InterruptedException ex){}
					}
				}).start();
				
				for (PopupMenuListener l : listeners) {
					l.popupMenuWillBecomeInvisible(e);
				}
			}
			public void popupMenuCanceled(PopupMenuEvent e) {
				for (PopupMenuListener l : listeners) {
					l.popupMenuCanceled(e);
				}
			}
		});
	
		// if the associated button is shown, add the listeners to the containing window
		// this will later hide the popup when the window is deactivated or moved
		button.addComponentListener( new ComponentAdapter(){
			// Uses the window that holds the button when it is shown. The listeners are registered
			// once for each window.
			public void componentShown(ComponentEvent e) {
				if (WindowUtils.getParentWindow(button) == window) return;
				window = WindowUtils.getParentWindow(button);
				
				// hide the popup when the containing window looses focus and is deactivated
				WindowUtils.getParentWindow(button).addWindowListener(new WindowAdapter() {
				    public void windowDeactivated(WindowEvent e) {
				    	hidePopup();
				    }
				    public void windowLostFocus(WindowEvent e) {
				    	hidePopup();
				    }
				});
			
				// hide the popup when the containing window is moved
				WindowUtils.getParentWindow(button).addComponentListener( new ComponentAdapter(){
					public void componentMoved(ComponentEvent e) {
						hidePopup();
					}
				});
			}
		});
		
		button.setFocusable(false);
		
		// manage behaviour of the button itself
		button.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (canPopupBeShown) {
					showPopup();
				}
			}
			public void mouseReleased(MouseEvent e) {
				if (e.getClickCount() == 0) { // no click -> someone mouse pressed and moved to the button and released again
					hidePopup();
				}
			}
		});
	
	}
	
	/**
	 * Shows the popup
	 */
	void showPopup() {
		// Places the popup 25 pixels below the button's top-left corner.
		popupMenu.show(button,0,25);
	}
	
	/**
	 * Hides the popup
	 */
	void hidePopup() {
		popupMenu.setVisible(false);	
	}
	
	/**
	 * Sets the status of the button (selected/not selected)
	 * 
	 * @param selected newStatus
	 */
	private void setButtonStatus(boolean selected) {
		// Clears the pressed look left by the mouse press, so only the selected state marks an
		// open popup.
		button.getModel().setPressed(false);
		button.getModel().setSelected(selected);
	}
	
	/**
	 * Adds a PopupMenuListener to the handler 
	 * 
	 * @param l the listener to add
	 */
	public void addPopupMenuListener(PopupMenuListener l) {
		listeners.add(l);
	}
	
}
