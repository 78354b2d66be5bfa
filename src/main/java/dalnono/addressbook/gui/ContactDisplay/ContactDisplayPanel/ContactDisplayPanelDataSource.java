/*
 * Supplies contact data to the display panel: a picture, property values looked up by property and
 * optional key, and search strings.
 */
package dalnono.addressbook.gui.ContactDisplay.ContactDisplayPanel;

import dalnono.addressbook.data.ContactProperty;

import java.awt.image.BufferedImage;
import java.util.List;

public interface ContactDisplayPanelDataSource {
	public BufferedImage getPicture();
	public Object getValueForProperty(ContactProperty prop, String key);
	public Object getValueForProperty(ContactProperty prop);
	public List<Object> fetchSearchStrings(ContactProperty prop, String key);
}
