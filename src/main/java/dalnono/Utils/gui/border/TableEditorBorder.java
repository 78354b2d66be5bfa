package dalnono.Utils.gui.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

/**
 * The border of a text field that edits a table cell in place: a dark line around the field and
 * one pixel of space inside it
 *
 */
public class TableEditorBorder implements Border {
	
	/** the background color of the editor around the text field */
	public static final Color BG_COLOR = new Color(210,222,240);
	
	// the color of the line
	private static final Color borderColor = new Color(100,100,100);

	public Insets getBorderInsets(Component c) {
		return new Insets(2,2,2,2);
	}

	public boolean isBorderOpaque() {
		return false;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width,
			int height) {
		g.setColor(borderColor);
		g.drawRect(x, y, width-1, height-1);
	}
}
