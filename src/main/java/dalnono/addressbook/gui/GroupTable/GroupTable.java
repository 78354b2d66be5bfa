/*
 * Shows groups in a sortable single column. The everyone group stays first and plain groups come
 * before smart groups in both directions, while names sort case-insensitively by the chosen
 * direction. A shared renderer and the GroupNameCellEditor show an icon for each kind of group
 * beside its name. The table owns a GroupTableHandler, which is told of sort changes and handles
 * the initial scroll to the selection and whether editing is on. The selection model refuses to
 * clear the last selected row.
 */
package dalnono.addressbook.gui.GroupTable;

import dalnono.Utils.gui.ImageUtils;
import dalnono.addressbook.data.Group;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Comparator;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SortOrder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class GroupTable extends JTable {

	private static final long serialVersionUID = -36400252486413721L;
	
	private class GroupComparator implements Comparator<Group> {
		public int compare(Group o1, Group o2) {
            // Determine direction
            boolean invert = false;
            // The current direction is read so that the fixed order survives: the sorter reverses
            // results when descending, and the flipped values here cancel that. For example, with
            // o1 as everyone the method returns -1 ascending, and descending it returns 1, which
            // the sorter turns back to first. Only the name comparison follows the direction.
            // While sorting runs before setRowSorter, getRowSorter() is null and the order counts
            // as ascending.
            if (getRowSorter() != null)
                invert = getRowSorter().getSortKeys().get(0).getSortOrder() == SortOrder.DESCENDING;
            
            if (o1.isEveryoneGroup())
                return invert ? 1 : -1;
            else if (o2.isEveryoneGroup())
                return invert ? -1 : 1;
            else if (o1.isSmartGroup() ^ o2.isSmartGroup())
                if (o1.isSmartGroup())
                    return invert ? -1 : 1;
                else
                    return invert ? 1: -1;
            else
                return o1.getName().compareToIgnoreCase(o2.getName());
        }
	}

	private GroupComparator groupComparator = new GroupComparator();
	private GroupNameCellRenderer groupNameRenderer = new GroupNameCellRenderer();
	private GroupTableHandler  handler;
	
	public GroupTable(GroupTableModel model, final boolean allowMultipleSelection, boolean noSmartGroups, boolean editingEnabled) {
		super(model);
        
        handler = new GroupTableHandler(this, noSmartGroups);
		
		setSelectionModel(new DefaultListSelectionModel() {
			private static final long serialVersionUID = 1194923072737777055L;

			@Override
			public void removeSelectionInterval(int index0, int index1) {
				// getSelectedRowCount here is the table's method. In single mode removals are
				// ignored entirely; in multiple mode a removal goes through only while more than
				// one row is selected, so the table never ends up with nothing selected.
				if (!allowMultipleSelection) return; // Do not allow deselection for single selection tables
				if (getSelectedRowCount() > 1)
					super.removeSelectionInterval(index0, index1);
			}
		});
		
		setSelectionMode(allowMultipleSelection ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION); 
		TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(model) {
		    @Override
		    public Comparator<?> getComparator(int column) {
		        // Every column uses the group comparator, which casts its arguments to Group.
		        return groupComparator;
		    }
		    
		    @Override
		    protected boolean useToString(int column) {
		        // The comparator takes the Group values themselves, not their strings.
		        return false;
		    }
		};
		sorter.addRowSorterListener(new RowSorterListener() {
		    public void sorterChanged(RowSorterEvent e) {
		        handler.sortOrderChanged(e); 
		    }
		});
        // Re-sorts whenever the model changes, so new or renamed groups move into place.
        sorter.setSortsOnUpdates(true);
		// One toggle sets column 0 to ascending and leaves exactly one sort key, which compare
		// reads through get(0).
		sorter.toggleSortOrder(0);
        
        // These client properties are header hints that some look and feels read to draw the sort
        // indicator; they only mirror the ascending order set above.
        getTableHeader().putClientProperty("JTableHeader.selectedColumn", 0);
        getTableHeader().putClientProperty("JTableHeader.sortDirection", "ascending");
        
		setRowSorter(sorter);
		
		getTableHeader().setReorderingAllowed(false);
		
		Font currentFont = getFont();
		setFont(currentFont.deriveFont(currentFont.getSize2D() - 1));
		setShowGrid(false);
		setIntercellSpacing(new Dimension(0, 1));
		setRowHeight(17);

		// Used for cells whose column class the model reports as Group.
		setDefaultEditor(Group.class, new GroupNameCellEditor());
		
		// Selects the first view row, that is the everyone group under this sort, before the
		// handler scrolls to it.
		getSelectionModel().setSelectionInterval(0, 0);
        handler.ensureSelectionVisible();
        handler.setEditingEnabled(editingEnabled);
	}
	
	public GroupTable(GroupTableModel model, final boolean allowMultipleSelection, boolean noSmartGroups) {
	    this(model, allowMultipleSelection, noSmartGroups, false);
	}
        
	public TableCellRenderer getCellRenderer(int row, int column) {
		// One renderer serves every cell and casts each value to Group.
		return groupNameRenderer; 
	}
	
	public GroupTableModel getModel() {
		return (GroupTableModel)super.getModel();
	}
	
	private static class GroupNameCellRenderer extends DefaultTableCellRenderer {
			private static final long serialVersionUID = -8766332209625415602L;
			
			private ImageIcon abIcon;
			private ImageIcon groupIcon;
			private ImageIcon smartGroupIcon;
			Border indent = new EmptyBorder(0, 3, 0, 0);
			Group group = null;
	
		    public GroupNameCellRenderer()
		    {
		        abIcon = ImageUtils.getImageIcon("AB16.png"); //$NON-NLS-1$
		        smartGroupIcon = ImageUtils.getImageIcon("SmartGroup16.png"); //$NON-NLS-1$
		        groupIcon = ImageUtils.getImageIcon("Group16.png"); //$NON-NLS-1$
		    }
	       
		    @Override
			public Component getTableCellRendererComponent(JTable table, Object value,
					boolean isSelected, boolean hasFocus, int row, int column) {
		    	// Stored before the super call, because the super call invokes setValue, which
		    	// reads this field to show the name.
		    	group = (Group)value;
		    	
		    	Component c = super.getTableCellRendererComponent(table, value, isSelected,
						hasFocus, row, column);
		    	
		    	setBorder(indent);
		    	
		    	// Smart groups get SmartGroup16.png and the rest get Group16.png.
		    	if (group.isEveryoneGroup())
		    	    setIcon(abIcon);
		        else if (group.isSmartGroup())
		        	setIcon(smartGroupIcon);
		        else
		            setIcon(groupIcon);
		    	
		    	return c;
			}
		    
		    @Override
			protected void setValue(Object value) {
		    	super.setValue(group.getName());
		    }
	}
	
	@Override
	public Group getValueAt(int row, int column) {
    	// The cast assumes the model holds only Group values.
    	return (Group)super.getValueAt(row, column);
    }
	
	public GroupTableHandler getHandler() {
	    return handler;
	}
}
