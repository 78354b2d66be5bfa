package dalnono.Utils.gui.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

/**
 * A Simple Gray Border that can be applied to any component
 *
 */
public class GrayBorder implements Border {
	
	// the gray color of the border
	public static final Color borderColor = new Color(153,153,153);
	
	
	// the paint type for the border
	private int paintType;
	
	// the masks
	public final static int PAINT_TOP_MASK = 1;
	/**
	 * Each mask is a separate bit, so they can be ORed. For example, 15 draws all four sides.
	 */
	public final static int PAINT_BOTTOM_MASK = 2;
	public final static int PAINT_LEFT_MASK = 4;
	public final static int PAINT_RIGHT_MASK = 8;
	
	
	/**
	 * Creates that border
	 * 
	 * @param type The paint type which determines which side of the component should be drawn.
	 * Use bitwise OR "|" to combine the GrayBorder.PAINT_*_MASK masks
	 */
	public GrayBorder(int type) {
		paintType = type;
	}
	
	/**
	 * Each selected side gets a 1-pixel inset. For example, PAINT_TOP_MASK | PAINT_BOTTOM_MASK (3)
	 * gives Insets(1,0,1,0).
	 */
	public Insets getBorderInsets(Component c) {
	    return new Insets(
	    		((paintType & PAINT_TOP_MASK) == PAINT_TOP_MASK ? 1 : 0), 
	    		((paintType & PAINT_LEFT_MASK) == PAINT_LEFT_MASK ? 1 : 0), 
	    		((paintType & PAINT_BOTTOM_MASK) == PAINT_BOTTOM_MASK ? 1 : 0), 
	    		((paintType & PAINT_RIGHT_MASK) == PAINT_RIGHT_MASK ? 1 : 0));
	  }
	 
	/**
	 * Only 1-pixel lines are drawn, so the background shows through.
	 */
	public boolean isBorderOpaque() {
	    return false;
	}

	/**
	 * Lines are drawn relative to x and y.
	 */
	public void paintBorder(Component c, Graphics g, int x, int y,
            int width, int height) {
	    g.setColor(borderColor);
	    if ((paintType & PAINT_TOP_MASK) == PAINT_TOP_MASK)
	    	g.drawLine(x,y,x+width,y);
	    if ((paintType & PAINT_LEFT_MASK) == PAINT_LEFT_MASK)
	    	g.drawLine(x,y,x,y+height-1);
	    if ((paintType & PAINT_BOTTOM_MASK) == PAINT_BOTTOM_MASK)
	    	g.drawLine(x,y+height-1,x+width,y+height-1);
	    if ((paintType & PAINT_RIGHT_MASK) == PAINT_RIGHT_MASK)
	    	g.drawLine(x+width-1,y,x+width-1,y+height-1);
	  }
}
