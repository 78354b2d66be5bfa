package dalnono.Utils.gui;

import java.awt.Color;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.util.Map;
import java.util.TreeMap;

/**
 * A Paint of one color whose transparency changes along the x axis. Between two bounds the alpha
 * value is interpolated linearly; left of the first and right of the last bound it stays as there.
 *
 */
public class TransparencyGradientPaint implements Paint {
	
	/** the painted color */
	private Color color;
	
	/** the alpha value (0.0 - 1.0) at each x, sorted by x */
	private TreeMap<Integer, Double> bounds = new TreeMap<Integer, Double>();
	
	/**
	 * Creates the paint with two bounds
	 * 
	 * @param c The color
	 * @param x1 x of the first bound
	 * @param alpha1 alpha value at x1 (0.0 - 1.0)
	 * @param x2 x of the second bound
	 * @param alpha2 alpha value at x2 (0.0 - 1.0)
	 */
	public TransparencyGradientPaint(Color c, int x1, double alpha1, int x2, double alpha2) {
		color = c;
		addTransparencyBound(x1, alpha1);
		addTransparencyBound(x2, alpha2);
	}
	
	/**
	 * Adds a bound; a bound at the same x is replaced
	 * 
	 * @param x x of the bound
	 * @param alpha alpha value at x (0.0 - 1.0)
	 */
	public void addTransparencyBound(int x, double alpha) {
		bounds.put(x, alpha);
	}

	public PaintContext createContext(ColorModel cm, Rectangle deviceBounds,
			Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
		// a LinearGradientPaint from the first to the last bound with one color stop per bound
		int first = bounds.firstKey();
		float length = bounds.lastKey() - first;
		float[] fractions = new float[bounds.size()];
		Color[] colors = new Color[bounds.size()];
		int i = 0;
		for (Map.Entry<Integer, Double> bound : bounds.entrySet()) {
			fractions[i] = (bound.getKey() - first) / length;
			colors[i] = new Color(color.getRed(), color.getGreen(), color.getBlue(),
					(int)Math.round(bound.getValue() * 255));
			i++;
		}
		return new LinearGradientPaint(first, 0, bounds.lastKey(), 0, fractions, colors)
				.createContext(cm, deviceBounds, userBounds, xform, hints);
	}

	public int getTransparency() {
		return TRANSLUCENT;
	}
}
