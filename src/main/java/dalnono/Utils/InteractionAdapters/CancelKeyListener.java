package dalnono.Utils.InteractionAdapters;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

/**
 * A KeyListener that clicks a cancel button when Escape is pressed
 *
 */
public class CancelKeyListener extends KeyAdapter {
	
	/** the button clicked on Escape */
	private JButton cancelButton;
	
	/**
	 * Creates the listener
	 * 
	 * @param cancel The button that is clicked when Escape is pressed
	 */
	public CancelKeyListener(JButton cancel) {
		cancelButton = cancel;
	}
	
	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
			cancelButton.doClick();
	}
}
