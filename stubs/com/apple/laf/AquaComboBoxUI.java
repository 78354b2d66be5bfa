/*
 * Stand-in for com.apple.laf.AquaComboBoxUI, the combo box UI of the macOS look and feel, which
 * only the macOS JDK holds. This is not that class: it is a BasicComboBoxUI that does the one thing
 * LabelComboUI and RoundRectComboBoxUI rely on. Their combo boxes are not editable and their arrow
 * button shows the selected item's text, so the arrow button covers the whole box.
 */
package com.apple.laf;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicComboBoxUI;

public class AquaComboBoxUI extends BasicComboBoxUI {

    @Override
    public Dimension getMinimumSize(JComponent c) {
        // The widest item plus the room the arrow button takes around its text (margins, icon).
        Dimension size = getDisplaySize();
        Dimension button = arrowButton.getPreferredSize();
        size.width += button.width
                - arrowButton.getFontMetrics(arrowButton.getFont()).stringWidth(arrowButton.getText());
        size.height = Math.max(size.height, button.height);
        return size;
    }

    @Override
    protected LayoutManager createLayoutManager() {
        return new ComboBoxLayoutManager() {
            @Override
            public void layoutContainer(Container parent) {
                // The arrow button gets the whole box.
                arrowButton.setBounds(0, 0, parent.getWidth(), parent.getHeight());
            }
        };
    }

    @Override
    protected ItemListener createItemListener() {
        // The subclasses wrap this listener and call it on every change, so it must exist (the
        // basic UI has none): a new selection repaints the box.
        return new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                comboBox.repaint();
            }
        };
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        // Nothing: the arrow button covers the box and shows the selected item itself.
    }
}
