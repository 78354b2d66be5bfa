package dalnono.Utils.gui;

import javax.swing.ImageIcon;

/**
 * Loads the pictures of the project
 *
 */
public class ImageUtils {
	
	/**
	 * Loads a picture from the project's resources
	 * 
	 * @param name The bare file name, e.g. "Person16.png"
	 * @return The picture as an ImageIcon
	 */
	public static ImageIcon getImageIcon(String name) {
		return new ImageIcon(ResourceManager.getResource(name));
	}
}
