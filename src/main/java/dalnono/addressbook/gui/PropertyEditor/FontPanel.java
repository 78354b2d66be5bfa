/*
 * Transparent panel whose setFont also passes the font to each child it holds at that moment;
 * children added later keep their own.
 */
package dalnono.addressbook.gui.PropertyEditor;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JPanel;

class FontPanel extends JPanel {

	private static final long serialVersionUID = -2075785726099823223L;

	public FontPanel() {
		setOpaque(false);
	}
	
	@Override
	public void setFont(Font font) {
		super.setFont(font);
		
		for (Component c : this.getComponents())
			c.setFont(font);
	}
}
