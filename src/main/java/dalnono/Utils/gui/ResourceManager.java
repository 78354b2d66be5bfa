package dalnono.Utils.gui;

import java.net.URL;

/**
 * Finds the resource files (pictures) of the project, which all lie in the folder "images" beside
 * this class
 *
 */
public class ResourceManager {
	
	/**
	 * Gives the URL of a resource file
	 * 
	 * @param name The bare file name, e.g. "popuparrow.png"
	 * @return The URL of the file, or null if there is no such file
	 */
	public static URL getResource(String name) {
		return ResourceManager.class.getResource("images/" + name); //$NON-NLS-1$
	}
}
