package dalnono.Utils.gui;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A table cell renderer that shows the text given by getDefaultRepresentation, which subclasses
 * can override for their own value classes
 *
 */
public class StandardCellRenderer extends DefaultTableCellRenderer {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Creates the renderer
	 * 
	 * @param table The table that uses this renderer
	 * @param centered If the text is centered in the cell (else it is leading)
	 */
	public StandardCellRenderer(JTable table, boolean centered) {
		if (centered)
			setHorizontalAlignment(CENTER);
	}
	
	/**
	 * Gives the text shown for a value
	 * 
	 * @param value The value of the cell
	 * @return The shown text, or null for an empty cell
	 */
	public String getDefaultRepresentation(Object value) {
		return value == null ? null : value.toString();
	}
	
	@Override
	protected void setValue(Object value) {
		setText(getDefaultRepresentation(value));
	}
}
