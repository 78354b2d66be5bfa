/*
 * Supplies a read-only Swing table of contacts. Its columns are described by a map from model
 * column index to a property plus an optional label, and column 0 starts out as the contact
 * itself. Package-level calls add, remove and renumber columns, and adding or removing also moves
 * the stored count by one. Each cell value comes from the contact at that row and the property of
 * that column: multi-valued properties show their first value as text, and booleans show localized
 * yes or no strings. The rows are exactly the contacts vector, which callers fill through
 * getContacts.
 */
package dalnono.addressbook.gui.ContactTable;

import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.Contact;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.MultiValue;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class ContactTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 9183851539032390002L;
	
    /**
     * Kept apart from the map: addColumn and removeColumn adjust it by one, setColumnCount
     * overwrites it, and setNewIndex leaves it alone.
     */
    private int columnCount = 1;
    /**
     * Keys are model column indexes. getColumnName, getValueAt and getColumnClass look the column
     * up here, so an index below the count with no entry makes them fail on a null content.
     */
    private Map<Integer, ColumnContent> modelToColumnContent;
    private Vector<Contact> contacts;

    public ContactTableModel() {
        super();
        modelToColumnContent = new HashMap<Integer, ColumnContent>();
        contacts = new Vector<Contact>();
        
        // Initially we have a single column that holds the contact
        modelToColumnContent.put(0, new ColumnContent(ContactProperty.CONTACT, null));
    }

	@Override
	public int getColumnCount() {
		return columnCount;
	}
	
	public void setColumnCount(int count) {
		this.columnCount = count;
	}

	@Override
	public int getRowCount() {
	    if (contacts != null)
	        return contacts.size();
		return 0;
	}

	@Override
	public String getColumnName(int col) {
		ColumnContent content = modelToColumnContent.get(col);
		// The name is the property's readable name, followed by the label in parentheses when one
		// is set; for example, name "Phone" with label "work" gives "Phone (work)".
		StringBuilder build = new StringBuilder(content.prop.getHumanReadableName());
		if (content.label != null) {
			build.append(" (");
			build.append(content.label);
			build.append(")");
		}
		return build.toString();
	}

	@Override
	public Object getValueAt(int row, int col) {
	    Contact person = contacts.get(row);
	    ColumnContent columnContent = modelToColumnContent.get(col);
	    // Multi-valued columns read the value stored under the column's label, and a null label is
	    // passed on as it is.
	    if (columnContent.prop.isMultiValue()) {
	        return getFirstValue(person, columnContent).toString();
	    } else {
	        Object value = columnContent.prop.getValue(person);
	        if (value instanceof Boolean) {
	            return ((Boolean)value) ? Messages.getString("ContactTableModel.Boolean.YES") : Messages.getString("ContactTableModel.Boolean.NO");
	        }
	        return value;
	    }
	}

	private Object getFirstValue(Contact person, ColumnContent columnContent) {
	    MultiValue<?> multi = (MultiValue<?>)columnContent.prop.getValue(person, columnContent.label);
	    // A missing multi value or a null first value becomes an empty string, so the caller's
	    // toString never runs on null.
	    if (multi == null) return "";
        Object firstValue = multi.getFirstValue();
        if (firstValue == null) return ""; else return firstValue;
	}

	/**
	 * Any content already at this index is overwritten, yet the count still goes up by one.
	 */
	void addColumn(int index, ColumnContent content) {
        modelToColumnContent.put(index, content);
        columnCount++;
    }
	void removeColumn(int index) {
	    // The count goes down even when no entry existed at this index.
	    modelToColumnContent.remove(index);
	    columnCount--;
	}

    boolean hasColumnWithContent(ContactProperty prop, String label) {
        for (ColumnContent content: modelToColumnContent.values()) {
            // The property is compared by identity; labels match when both are null or they are
            // equal, the same rule ColumnContent.equals uses.
            if (content.prop == prop && (content.label == label || (content.label != null && content.label.equals(label))))
                return true;
        }
        return false;
    }
    boolean hasColumnWithContent(ColumnContent content) {
        return modelToColumnContent.values().contains(content);
    }

    /**
     * HashMap iteration order decides which key is returned if several entries are equal; the
     * method returns -1 when none match.
     */
    int getIndexOfColumnContent(ColumnContent content) {
        for (Map.Entry<Integer, ColumnContent> entry : modelToColumnContent.entrySet()) {
            if (entry.getValue().equals(content))
                return entry.getKey();
        }
        return -1;
    }
    
    void setNewIndex(int oldIndex, int newIndex) {
        // A column may only move to a free index; otherwise the exception is thrown before the map
        // is touched.
        if (!modelToColumnContent.containsKey(newIndex)) {
            modelToColumnContent.put(newIndex, modelToColumnContent.get(oldIndex));
            modelToColumnContent.remove(oldIndex);
        } else {
            throw new RuntimeException("New Index already in use (oldIndex: " + oldIndex + ", newIndex: " + newIndex + ")");
        }
    }

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
	
	public Vector<Contact> getContacts() {
		return contacts;
	}
	
	public Class<?> getColumnClass(int columnIndex) {
	    // Column 0 always reports Contact, whatever the map holds; the other columns use the first
	    // class their property lists.
	    if (columnIndex == 0) return Contact.class;
	    ColumnContent content = modelToColumnContent.get(columnIndex);
		return content.prop.getClasses().get(0);
	}
	
	static class ColumnContent {
	    public ContactProperty prop;
	    public String label;
	    public ColumnContent(ContactProperty prop, String label) {
	        this.prop = prop;
	        this.label = label;
	    }
	    
	    @Override
	    public boolean equals(Object obj) {
	    	if(obj == this)
	    		return true;
	    	
	        if (obj instanceof ColumnContent) {
	        	ColumnContent objCont = ((ColumnContent)obj);
	            if (this.prop == objCont.prop
	                    && (objCont.label == this.label
	                            || (objCont.label != null
	                                && objCont.label.equals(this.label)))) {
	                return true;
	            } else
	                return false;
	        } else
	            return false;
	    }
	}
}
