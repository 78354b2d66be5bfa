/*
 * Wraps an optional inner border in fixed empty gaps. The reported insets are the gaps plus the
 * inner border's own insets, and painting draws the inner border shifted inward by the gaps.
 */
package dalnono.Utils.gui.border;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

public class InsetsBorder implements Border {
    private final Insets insets;
    private final Border innerBorder;

    public InsetsBorder(Insets insets, Border inner) {
        this.insets = insets;
        this.innerBorder = inner;
    }
    public InsetsBorder(Insets insets) {
    	this(insets,null);
    }
    
    public Insets getBorderInsets(Component c) {
        if (innerBorder != null) {
            Insets innerInsets = innerBorder.getBorderInsets(c);
            return new Insets(
            		insets.top + innerInsets.top, 
            		insets.left + innerInsets.left,
            		insets.bottom + innerInsets.bottom, 
            		insets.right + innerInsets.right);
        } else {
            return insets;
        }
    }

    public boolean isBorderOpaque() {
        return innerBorder != null ? innerBorder.isBorderOpaque() : true;
    }

    public void paintBorder(Component c, Graphics g, int x, int y,
            int width, int height) {
        // The inner border gets the rectangle shrunk by the gaps. For example, gaps of 2 on every
        // side with width 100 give it x+2 and width 96. Without an inner border, nothing is drawn.
        if (innerBorder != null)
            innerBorder.paintBorder(c, g, x + insets.left, y + insets.top,
                    width - insets.right - insets.left,
                    height - insets.top - insets.bottom);
    }
}
