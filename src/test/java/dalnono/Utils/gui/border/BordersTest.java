/*
 * Paints each border onto a transparent W x H ARGB image and checks single pixels. Painted pixels
 * must hold the opaque gray or white, and unpainted ones must keep the zero of a fresh image. The
 * tests cover GrayBorder's side mask and insets, InsetsBorder with an inner border, and
 * SeparatorBorderBottom with plain and fading lines.
 */
package dalnono.Utils.gui.border;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

import org.junit.Test;

public class BordersTest {

	private static final int W = 100, H = 20;
	/**
	 * These are ARGB ints with full alpha in the top byte; NONE is the untouched background of a
	 * new TYPE_INT_ARGB image.
	 */
	private static final int GRAY = 0xFF999999, WHITE = 0xFFFFFFFF, NONE = 0;

	/** paints the border on a transparent image of W x H */
	private static BufferedImage paint(Border border) {
		BufferedImage image = new BufferedImage(W, H, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		// The border covers the whole image from (0, 0), and a new JPanel serves as its component.
		border.paintBorder(new JPanel(), g, 0, 0, W, H);
		g.dispose();
		return image;
	}

	@Test
	public void grayBorderPaintsTheChosenSides() {
		GrayBorder border = new GrayBorder(GrayBorder.PAINT_TOP_MASK | GrayBorder.PAINT_RIGHT_MASK);
		// The top and right masks give a 1-pixel inset on those two sides only; the gray pixels
		// sit on row 0 and column W - 1, and the left and bottom edges stay empty.
		assertEquals(new Insets(1, 0, 0, 1), border.getBorderInsets(null));
		BufferedImage image = paint(border);
		assertEquals(GRAY, image.getRGB(50, 0));
		assertEquals(GRAY, image.getRGB(W - 1, 10));
		assertEquals(NONE, image.getRGB(0, 10));
		assertEquals(NONE, image.getRGB(50, H - 1));
	}

	@Test
	public void insetsBorderPaintsItsInnerBorderInsideTheSpace() {
		InsetsBorder border = new InsetsBorder(new Insets(5, 4, 3, 2), new LineBorder(Color.RED));
		// The insets add up: the space (5, 4, 3, 2) plus LineBorder's 1 on each side gives (6, 5,
		// 4, 3).
		assertEquals(new Insets(6, 5, 4, 3), border.getBorderInsets(new JPanel()));
		BufferedImage image = paint(border);
		// The inner border starts at x = 4, the left space. Its area runs from y = 5 over H - 5 -
		// 3 = 12 rows, so its last row is 16 = H - 4.
		assertEquals(Color.RED.getRGB(), image.getRGB(4, 10));
		assertEquals(Color.RED.getRGB(), image.getRGB(50, H - 4));
		assertEquals(NONE, image.getRGB(3, 10));
		// The middle, inside the inner border, stays transparent.
		assertEquals(NONE, image.getRGB(50, 10));
	}

	@Test
	public void grayBorderInsideInsetsBorderIsDrawnInsideTheSpace() {
		// With this mask the test expects gray on all four sides of the inner area, at x = 4, y =
		// 5, x = W - 3 and y = H - 4, and nothing in the outer space.
		BufferedImage image = paint(new InsetsBorder(new Insets(5, 4, 3, 2), new GrayBorder(15)));
		assertEquals(GRAY, image.getRGB(4, 10));
		assertEquals(GRAY, image.getRGB(50, 5));
		assertEquals(GRAY, image.getRGB(W - 3, 10));
		assertEquals(GRAY, image.getRGB(50, H - 4));
		assertEquals(NONE, image.getRGB(0, 0));
	}

	@Test
	public void separatorBorderDrawsTwoLinesAtTheBottom() {
		SeparatorBorderBottom plain = new SeparatorBorderBottom(3, false);
		// Expected result: a bottom inset of 5, a gray line on the row above the last, white on
		// the last row, and nothing at H - 3.
		assertEquals(new Insets(0, 0, 5, 0), plain.getBorderInsets(null));
		BufferedImage image = paint(plain);
		assertEquals(GRAY, image.getRGB(0, H - 2));
		assertEquals(WHITE, image.getRGB(W - 1, H - 1));
		assertEquals(NONE, image.getRGB(50, H - 3));

		// the fading lines are opaque in the middle and transparent at both ends
		image = paint(new SeparatorBorderBottom(true));
		assertEquals(GRAY, image.getRGB(50, H - 2));
		assertEquals(WHITE, image.getRGB(50, H - 1));
		// Alpha is the top byte, taken with >>> 24. At x = 12, near the left end, the test expects
		// it about halfway, between 100 and 160, while x = 50 is fully opaque and both ends stay
		// below 20.
		int alpha = image.getRGB(12, H - 2) >>> 24;
		assertTrue("half faded: " + alpha, alpha > 100 && alpha < 160); //$NON-NLS-1$
		assertTrue(image.getRGB(0, H - 1) >>> 24 < 20);
		assertTrue(image.getRGB(W - 1, H - 2) >>> 24 < 20);
	}
}
