package dalnono.Utils.gui;

import java.awt.Component;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Window;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * Small helpers for windows and their menus
 *
 */
public class WindowUtils {
	
	/**
	 * Finds the window a component is shown in
	 * 
	 * @param c The component
	 * @return c itself if it is a Window, else its window ancestor (null if it has none)
	 */
	public static Window getParentWindow(Component c) {
		if (c instanceof Window)
			return (Window)c;
		return SwingUtilities.getWindowAncestor(c);
	}
	
	/**
	 * Centers a window on the display
	 * 
	 * @param w The window to center
	 */
	public static void centerOnDisplay(Window w) {
		w.setLocationRelativeTo(null);
	}
	
	/**
	 * Adds an item to a menu
	 * 
	 * @param menu The menu
	 * @param item The item to add
	 * @param l The listener called when the item is chosen
	 * @param shortcut The shortcut of the item, or null for none
	 */
	public static void addMenuItem(Menu menu, MenuItem item, ActionListener l, MenuShortcut shortcut) {
		item.addActionListener(l);
		if (shortcut != null)
			item.setShortcut(shortcut);
		menu.add(item);
	}
}
