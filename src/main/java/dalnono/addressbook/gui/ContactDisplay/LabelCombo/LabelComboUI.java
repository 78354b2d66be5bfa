package dalnono.addressbook.gui.ContactDisplay.LabelCombo;

import com.apple.laf.AquaComboBoxUI;

import dalnono.Utils.gui.ResourceManager;
import dalnono.addressbook.gui.ContactDisplay.ContactDisplayPanel.ContactDisplayPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * A UI delegate for the ComboBoxes in the ContactDisplayPanel. It paints the
 * currently selected value in bold letters and uses a popup arrow button to
 * display all options.
 * 
 */
public class LabelComboUI extends AquaComboBoxUI {

    private JComboBox box; // the combo that is associated with this UI delegate

    protected JButton createArrowButton() {
        // This button is the whole visible combo: it shows the selected text in bold with the
        // popup arrow to its right.
        JButton arrowButton = new JButton();
        arrowButton.setOpaque(false);

        arrowButton.setUI(new LabelComboButtonUI());
        arrowButton.setIcon(new ImageIcon(ResourceManager.getResource("popuparrow.png")));
        return arrowButton;
    }

    @Override
    public void installUI(JComponent c) {
        // Assigned before super.installUI, because that call reaches installComponents and
        // updateText, which read box.
        box = (JComboBox) c;
        super.installUI(c);
    }

    /*
     * Update the text displayed in the button. Textual content stems from the
     * combo box's selectable items. Various events have to update this text so
     * we place that in another method.
     */
    private void updateText() {
        Object text = box.getSelectedItem();
        // With no selection the button shows empty text.
        arrowButton.setText(text == null ? "" : text.toString());
    }

    @Override
    public Dimension getPreferredSize(JComponent c) {
        // The combo is exactly as large as the button, so its width follows the length of the
        // selected text.
        return arrowButton.getPreferredSize();
    }

    /*
     * Wraps the combo box's original item listener so we can add additional
     * code.
     */
    @Override
    protected ItemListener createItemListener() {
        final ItemListener superItemListener = super.createItemListener();

        return new ItemListener() {

            // is called when the list selection changed
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    // DESELECTED events arrive for the old item, so only SELECTED events update
                    // the text.
                    updateText();
                }

                // call original item listener
                superItemListener.itemStateChanged(e);
            }
        };
    }

    /*
     * Create a data model listener for the combo box so we can update button
     * text when the data model is changed.
     */
    @Override
    protected ListDataListener createListDataListener() {
        final ListDataListener listener = super.createListDataListener();

        return new ListDataListener() {

            public void intervalRemoved(ListDataEvent anEvent) {
                // Model changes such as inserting a custom label can change the shown item without
                // an item event, so the text is refreshed here too.
                updateText();
                listener.intervalRemoved(anEvent);
            }

            public void intervalAdded(ListDataEvent anEvent) {
                updateText();
                listener.intervalAdded(anEvent);
            }

            public void contentsChanged(ListDataEvent anEvent) {
                updateText();
                listener.contentsChanged(anEvent);
            }
        };
    }

    @Override
    protected void installComponents() {
        super.installComponents();
        // arrowButton only exists after super.installComponents, so the initial text is set
        // afterwards.
        updateText();
    }

    /**
     * A button UI delegate for the JButton inside the LabelCombo that displays
     * the currently selected item's content text. It paints the button text
     * bold and black to the left of the arrow icon.
     * 
     */
    private static class LabelComboButtonUI extends BasicButtonUI {

        private AbstractButton button;

        @Override
        public void installUI(JComponent c) {
            button = (AbstractButton) c;
            super.installUI(c);
        }

        @Override
        public Dimension getPreferredSize(JComponent c) {
            // width of text plus icon width plus a padding of 23
            int stringWidth = button.getFontMetrics(ContactDisplayPanel.BOLD_FONT).stringWidth(button.getText());
            // Height is fixed at 15. Example: text 40 px wide and icon 10 px give a size of 73 by
            // 15.
            return new Dimension(stringWidth + button.getIcon().getIconWidth() + 23, 15);
        }

        @Override
        public void paint(Graphics graphics, JComponent component) {
            AbstractButton b = (AbstractButton) component;
            Graphics2D g = (Graphics2D) graphics;

            g.setFont(ContactDisplayPanel.BOLD_FONT);
            g.setColor(Color.BLACK);

            Icon icon = b.getIcon();

            // determine width of text to place in button
            int stringWidth = g.getFontMetrics(ContactDisplayPanel.BOLD_FONT).stringWidth(b.getText());
            // right-align the text left of the icon with a padding of 5
            g.drawString(b.getText(), b.getWidth() - stringWidth - icon.getIconWidth() - 5, (b.getHeight() - 10) / 2 + 9);

            // paint popup arrow icon at the right edge
            icon.paintIcon(b, g, b.getWidth() - icon.getIconWidth(), (b.getHeight() - icon.getIconHeight()) / 2);
        }
    }
}
