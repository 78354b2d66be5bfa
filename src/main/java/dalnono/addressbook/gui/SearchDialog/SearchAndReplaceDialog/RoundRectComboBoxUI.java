/*
 * Restyles an Aqua combo box so that its arrow button is a small round-rect button showing the
 * selected item's text beside a popup-arrow icon. The button text is refreshed by updateText in
 * three cases: once after installComponents creates the button, whenever an item becomes selected,
 * and on every list-model change. Each wrapper listener refreshes the text first and then forwards
 * the event to the listener the superclass built. installUI stores the combo box in box before the
 * superclass installs, so box is set by the time any of these calls run.
 */
package dalnono.addressbook.gui.SearchDialog.SearchAndReplaceDialog;

import com.apple.laf.AquaComboBoxUI;

import dalnono.Utils.gui.ResourceManager;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

@SuppressWarnings("restriction")
public class RoundRectComboBoxUI extends AquaComboBoxUI {
    
    /**
     * Set in installUI; updateText reads the current selection from it.
     */
    private JComboBox box;

    @Override
    protected JButton createArrowButton() {
        JButton button = new JButton();
        // The icon is aligned right with the text placed to its left, so the selected item's label
        // reads before the arrow.
        button.setIcon(new ImageIcon(ResourceManager.getResource("popuparrow.png")));
        button.setHorizontalAlignment(SwingConstants.RIGHT);
        button.setHorizontalTextPosition(SwingConstants.LEFT);
        button.putClientProperty("JButton.buttonType",  "roundRect");
        return button;
    }
    
    @Override
    public void installUI(JComponent component) {
        box = (JComboBox)component;
        // Set before super.installUI runs, so the property is already present while the superclass
        // installs the component.
        box.putClientProperty("JComponent.sizeVariant", "small");
        super.installUI(component);
    }
    
    /**
     * A null selection, as with an empty model, shows an empty string rather than "null".
     */
    private void updateText() {
        Object item = box.getSelectedItem();
        arrowButton.setText(item == null ? "" : item.toString());
    }
    
    @Override
    public Dimension getPreferredSize(JComponent c) {
        Dimension d = super.getPreferredSize(c);
        // Height is pinned to 18 and width grows by 10 pixels; e.g. a superclass size of 120x22
        // becomes 130x18.
        d.height = 18;
        d.width += 10;
        return d;
    }
    
    @Override
    public Dimension getMinimumSize(JComponent c) {
        Dimension d = super.getMinimumSize(c);
        d.height = 18;
        d.width += 10;
        return d;
    }
    
    @Override
    protected ItemListener createItemListener() {
        ItemListener l = super.createItemListener();
        return new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Only SELECTED events refresh the text; the DESELECTED event for the previous
                // item is passed through unchanged.
                if (e.getStateChange() == ItemEvent.SELECTED)
                    updateText();
                l.itemStateChanged(e);
            }
        };
    }
    
    @Override
    protected ListDataListener createListDataListener() {
        final ListDataListener l = super.createListDataListener();
        return new ListDataListener() {
            public void intervalRemoved(ListDataEvent e) {
                // The text is refreshed before the superclass listener sees the change.
                updateText();
                l.intervalRemoved(e);
            }
            
            public void intervalAdded(ListDataEvent e) {
                updateText();
                l.intervalAdded(e);
            }
            
            public void contentsChanged(ListDataEvent e) {
                updateText();
                l.contentsChanged(e);
            }
        };
    }
    
    @Override
    protected void installComponents() {
        super.installComponents();
        // arrowButton exists only after super.installComponents, so the initial text is set here
        // and not in createArrowButton.
        updateText();
    }
}
