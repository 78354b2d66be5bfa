/*
 * Extends the search dialog with a replace section: a pop-under button that picks the contact
 * property to rewrite (and, for multi-value properties, which label), a combo box that picks a
 * value modifier, and a panel of editors for that modifier's parameters. Menu and combo actions
 * are passed to SearchAndReplaceDialogHandler, which holds the chosen property, label and
 * modifier. The dialog then reloads the combo from the handler's getModifierNames and rebuilds the
 * parameter panel from the handler's current modifier. The constructor body relies on
 * getAdditionalPanel having already created the pop-under button and the combo box, because it
 * writes the button text and fills the combo.
 */
package dalnono.addressbook.gui.SearchDialog.SearchAndReplaceDialog;

import dalnono.Utils.gui.PopUnderButton.PopUnderButton;
import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.MultiValue;
import dalnono.addressbook.gui.SearchDialog.SearchDialog;
import dalnono.addressbook.gui.SearchDialog.SearchDialogHandler;
import dalnono.addressbook.searching.ValueModifier.ValueModifier;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.UIManager;

public class SearchAndReplaceDialog extends SearchDialog {
    
    
    private static final long serialVersionUID = 2445043134508197037L;
    private PopUnderButton replacePopUnderButton;
    private JComboBox modifierCombo;
    private JPanel modifierPanel;
    private KeyListener keyListener;
    private JComponent[] parameterFields;
    private ButtonGroup buttonGroup;
    
    public SearchAndReplaceDialog(Window owner, String title) {
        super(owner, title);
        // Null makes the handler fall back to its default property with no label; this also sets
        // the button text and prepares the modifier names that the next line loads into the combo.
        getHandler().setReplaceProperty(null, null);
        updateModifierCombo();
    }
    
    private JPopupMenu createSearchPropertiesPopup() {
        // All radio items share this group, so only one replace target shows as checked at a time.
        buttonGroup = new ButtonGroup();
        JPopupMenu menu = new JPopupMenu();
        JMenu submenu;
        JRadioButtonMenuItem item;
        JMenuItem item2;
        // Only the first single-value property's radio item starts checked; the flag is cleared
        // once that item has been made.
        boolean selected = true;
        for (final ContactProperty property: ContactProperty.values()) {
            if (!property.isModifiable())
                continue;
            if (property.isMultiValue()) {
                submenu = new JMenu(property.getHumanReadableName());
                submenu.setFont(POPUP_FONT);
                item = new JRadioButtonMenuItem(Messages.getString("PeoplePickerPanel.FullTextSearchMenuItem"));
                item.setFont(POPUP_FONT);
                // A null label stands for the whole property, with no label restriction.
                item.addActionListener(new ReplacePropertyPopupActionListener(property, null));
                submenu.add(item);
                buttonGroup.add(item);
                for (MultiValue.MultiValueLabel label: MultiValue.MultiValueLabel.values()) {
                    if (label.appliesToProperty(property)) {
                        item = new JRadioButtonMenuItem(label.getHumanReadableName());
                        item.setFont(POPUP_FONT);
                        item.addActionListener(new ReplacePropertyPopupActionListener(property, label));
                        submenu.add(item);
                        buttonGroup.add(item);
                    }
                }
                submenu.addSeparator();
                // A plain item outside buttonGroup; the handler clears the group's selection
                // itself when a custom label is accepted.
                item2 = new JMenuItem(Messages.getString("LabelCombo.CustomLabel"));
                item2.setFont(POPUP_FONT);
                item2.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        getHandler().chooseCustomLabel(property);
                        // If the label dialog was canceled nothing changed, so getModifierNames
                        // returns null and the combo is left as it was.
                        updateModifierCombo();
                    }
                });
                submenu.add(item2);
                menu.add(submenu);
            }
            else {
                item = new JRadioButtonMenuItem(property.getHumanReadableName(), selected);
                item.setFont(POPUP_FONT);
                selected = false;
                item.addActionListener(new ReplacePropertyPopupActionListener(property, null));
                menu.add(item);
                buttonGroup.add(item);
            }
        }
        return menu;
    }
    
    /**
     * Remembers the property and optional label behind one radio item; the handler is given the
     * label's display name, not the enum constant.
     */
    private final class ReplacePropertyPopupActionListener implements ActionListener {
        
        private final MultiValue.MultiValueLabel label;
        private final ContactProperty property;
        
        private ReplacePropertyPopupActionListener(ContactProperty property, MultiValue.MultiValueLabel label) {
            this.label = label;
            this.property = property;
        }
        
        public void actionPerformed(ActionEvent e) {
            getHandler().setReplaceProperty(property, label == null ? null : label.getHumanReadableName());
            updateModifierCombo();
        }
    }
    
    private PopUnderButton createReplacePropertyPopup() {
        // The empty text is replaced by the handler's setReplaceProperty with the property name
        // and label.
        replacePopUnderButton = new PopUnderButton("", createSearchPropertiesPopup());
        return replacePopUnderButton;
    }
    
    private JComboBox createModifiersPopup() {
        modifierCombo = new JComboBox();
        modifierCombo.setUI(new RoundRectComboBoxUI());
        modifierCombo.setFocusable(false);
        modifierCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Every selection change reported by the combo, including those made by
                // updateModifierCombo, makes the handler rebuild the parameter panel.
                getHandler().setModifier(modifierCombo.getSelectedIndex());
            }
        });
        // The handler can still be null while the dialog is being built; in that case the
        // constructor fills the combo afterwards.
        if (getHandler() != null)
            updateModifierCombo();
        return modifierCombo;
    }
    
    /**
     * Reloads the combo from the handler's one-shot name list and keeps the old selection when its
     * name is still offered. E.g. with old selection B and new names [A, B, C], B stays selected;
     * with [A, C], the first entry A is chosen instead.
     */
    private void updateModifierCombo() {
        String oldName = (String) modifierCombo.getSelectedItem();
        String[] modifierNames = getHandler().getModifierNames();
        // null means the list of modifiers hasn't changed since the last update
        if (modifierNames == null)
            return;
        DefaultComboBoxModel modifierBoxModel = (DefaultComboBoxModel) modifierCombo.getModel();
        modifierBoxModel.removeAllElements();
        for (String name: modifierNames)
            modifierBoxModel.addElement(name);
        // An empty list is left with no selection, so the index read below is -1.
        if (modifierNames.length > 0) {
            if (((DefaultComboBoxModel) modifierCombo.getModel()).getIndexOf(oldName) != -1)
                modifierCombo.setSelectedItem(oldName);
            else
                modifierCombo.setSelectedIndex(0);
        }
        // The final index is always sent to the handler, so an empty list (-1) clears the current
        // modifier.
        getHandler().setModifier(modifierCombo.getSelectedIndex());
    }
    
    /**
     * Rebuilds the parameter editors for the current modifier in a two-column grid. An editor that
     * carries its own description spans both columns; otherwise a small label goes in column 0 and
     * the editor in column 1. The same panel instance is reused, so its place in the layout built
     * by getAdditionalPanel is kept.
     */
    JPanel createModifierPanel() {
        if (modifierPanel == null) {
            modifierPanel = new JPanel();
            modifierPanel.setOpaque(false);
            modifierPanel.setLayout(new GridBagLayout());
        }
        // Without a handler, as during construction, the empty panel is returned unchanged.
        if (getHandler() == null)
            return modifierPanel;
        modifierPanel.removeAll();
        ValueModifier modifier = getHandler().getModifier();
        if (modifier == null)
            return modifierPanel;
        int parameterCount = modifier.getParameterCount(getHandler().getReplacePropertyClass());
        GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
        // Entry i holds the editor for parameter i; the handler's finishModifier reads the values
        // back by that index.
        parameterFields = new JComponent[parameterCount];
        for(int i = 0; i < parameterCount; i++) {
            if (modifier.getEditorIncludesDescription(i, getHandler().getReplacePropertyClass())) {
                c.gridwidth = 2;
                c.gridx = 0;
                c.insets.left = 0;
            }
            else {
                c.gridx = 0;
                c.weightx = 0d;
                c.gridwidth = 1;
                c.insets.left = 5;
                JLabel label = new JLabel(modifier.getDescriptionForParameter(i, getHandler().getReplacePropertyClass(), getHandler().getReplaceProperty()));
                label.putClientProperty("JComponent.sizeVariant", "small");
                modifierPanel.add(label, c);
                c.gridx = 1;
                c.insets.left = 5;
            }
            // The editor column takes all extra width, so editors stretch with the dialog.
            c.weightx = 1d;
            // The key listener from getAdditionalPanel is passed to each editor, so typing in an
            // editor reaches the same listener as the base dialog.
            parameterFields[i] = modifier.getEditorForParameter(i, getHandler().getReplacePropertyClass(), getHandler().getReplaceProperty(), keyListener);
            modifierPanel.add(parameterFields[i], c);
            c.gridy++;
        }
        // Repaints so that editors removed by removeAll disappear at once; the handler revalidates
        // afterwards.
        modifierPanel.repaint();
        return modifierPanel;
    }
    
    JComponent[] getParameterFields() {
        return parameterFields;
    }
    
    JPanel getModifierPanel() {
        return modifierPanel;
    }
    
    PopUnderButton getReplacePopUnderButton() {
        return replacePopUnderButton;
    }
    
    ButtonGroup getButtonGroup() {
        return buttonGroup;
    }
    
    @Override
    protected String getDescriptionText() {
        return Messages.getString("SearchAndReplaceDialog.Description");
    }

    @Override
    protected JPanel getAdditionalPanel(KeyListener l) {
        // Stored for createModifierPanel, which hands it to every editor; it has to be set before
        // createModifierPanel is called below.
        keyListener = l;
        final JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createTitledBorder(UIManager.getBorder("TitledBorder.aquaVariant"), Messages.getString("SearchAndReplaceDialog.ReplacePanelBorderTitle")));
        panel.setLayout(new GridBagLayout());
        // Row 0 holds the two captions, row 1 the property button and the modifier combo, and row
        // 2 the parameter panel across both columns.
        GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 1d, 0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 0, 0), 0, 0);
        JLabel label = new JLabel(Messages.getString("SearchAndReplaceDialog.SearchPropertyTitle"));
        label.putClientProperty("JComponent.sizeVariant", "small");
        panel.add(label, c);
        c.gridy++;
        c.insets.left = -2;
        panel.add(createReplacePropertyPopup(), c);
        c.gridy--;
        c.gridx++;
        c.insets.left = 5;
        c.weightx = 0d;
        label = new JLabel(Messages.getString("SearchAndReplaceDialog.ValueModifierTitle"));
        label.putClientProperty("JComponent.sizeVariant", "small");
        panel.add(label, c);
        c.gridy++;
        c.insets.left = 0;
        c.insets.right = -2;
        panel.add(createModifiersPopup(), c);
        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 2;
        c.insets.left = -2;
        panel.add(createModifierPanel(), c);
        return panel;
    }

    @Override
    protected SearchDialogHandler createHandler() {
        return new SearchAndReplaceDialogHandler(this);
    }
    
    @Override
    protected void configureSize() {
        // Starts at 400x400 and can shrink to no less than 400x300.
        setSize(400, 400);
        setMinimumSize(new Dimension(400, 300));
    }
    
    @Override
    public SearchAndReplaceDialogHandler getHandler() {
        return (SearchAndReplaceDialogHandler) super.getHandler();
    }
}
