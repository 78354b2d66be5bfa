package dalnono.Utils.gui.border;

import dalnono.Utils.gui.TransparencyGradientPaint;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.border.Border;

/**
 * A simple border that can be used to separate components. It draws 2 horizontal lines (gray and white)
 * at the bottom of the component.
 * 
 *
 */
public class SeparatorBorderBottom implements Border {

	private final static Color borderColor = new Color(153,153,153);
	private final static Color borderColor2 = new Color(255,255,255);
	
	private final Insets insets;
	private final boolean fadeOut;
	
	/**
	 * Creates a new SeparatorBorderBottom
	 * 
	 * @param lineSpace Size of the distance between the drawn line and the bottom of the component
	 * @param fadeOut If the drawn line should fade out
	 */
	public SeparatorBorderBottom(int lineSpace, boolean fadeOut) {
		// Two pixels hold the gray and white lines, and lineSpace adds room above them. For
		// example, lineSpace 3 gives a bottom inset of 5.
		this.insets = new Insets(0,0,2+lineSpace,0);
		this.fadeOut = fadeOut;
	}
	
	/**
	 * Creates a SeparatorBorderBottom without additional space for the border.
	 * 
	 * @param fadeOut If the drawn line should fade out.
	 */
	public SeparatorBorderBottom(boolean fadeOut) {
		this(0, fadeOut);
	}
	
	@Override
	public Insets getBorderInsets(Component c) {
		return insets;
	}

	@Override
	public boolean isBorderOpaque() {
		return false;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width,
			int height) {
		if (!fadeOut) {
			g.setColor(borderColor);
			// Gray goes on the second-last row and white on the last, so both lines sit in the
			// bottom two inset pixels whatever lineSpace is.
			g.drawLine(0, height-2, width, height-2);
			g.setColor(borderColor2);
			g.drawLine(0, height-1, width, height-1);
		} else {
			// using TransparencyGradientPaint in order to fade out the drawn borders
			
			Graphics2D g2d = (Graphics2D)g;
			
			// The gray and white paints use the same bounds, 25 pixels in from each end, so both
			// lines fade alike.
			TransparencyGradientPaint paint = new TransparencyGradientPaint(borderColor,0, 0.0, width, 0.0);
			paint.addTransparencyBound(25, 1.0);
			paint.addTransparencyBound(width-25, 1.0);
			g2d.setPaint(paint);
			g2d.fillRect(0, height-2, width, 1);
			
			paint = new TransparencyGradientPaint(borderColor2,0, 0.0, width, 0.0);
			paint.addTransparencyBound(25, 1.0);
			paint.addTransparencyBound(width-25, 1.0);
			g2d.setPaint(paint);
			g2d.fillRect(0, height-1, width, 1);
		}
	}

	
}
