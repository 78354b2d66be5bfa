/*
 * Holds the replace state of the search-and-replace dialog: the target property, its optional
 * label, the property's first value class, the modifiers that apply to them, and the chosen
 * modifier. Changing the property rebuilds the modifier list and a one-shot array of names, which
 * the dialog takes through getModifierNames. The dialog reports the combo index back through
 * setModifier, which also makes the dialog rebuild its parameter editors. On OK, finishModifier
 * copies the editor values into the modifier before the base handler hides the dialog.
 */
package dalnono.addressbook.gui.SearchDialog.SearchAndReplaceDialog;

import dalnono.Utils.gui.StringInputDialog;
import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.gui.SearchDialog.SearchDialogHandler;
import dalnono.addressbook.searching.ValueModifier.ValueModifier;

import java.util.Vector;

public class SearchAndReplaceDialogHandler extends SearchDialogHandler {
    
    /**
     * Entry i matches entry i of modifierNames and of the dialog's combo, so setModifier can look
     * a modifier up by its combo index.
     */
    private Vector<ValueModifier> modifiers = new Vector<>();
    private ValueModifier currentModifier = null;
    private ContactProperty currentReplaceProperty = null;
    private String currentReplacePropertyLabel = null;
    private Class<?> currentReplacePropertyClass = null;
    /**
     * Names waiting for the dialog; reset to null once they are taken.
     */
    private String[] modifierNames = null;
    
    SearchAndReplaceDialogHandler(SearchAndReplaceDialog dialog) {
        super(dialog);
    }
    
    /**
     * Keeps only the modifiers that apply to the current property and class, in the order of the
     * Modifier enum.
     */
    private void createModifierList() {
        modifiers.clear();
        ValueModifier mod;
        for (int i = 0; i < ValueModifier.Modifier.values().length; i++) {
            mod = ValueModifier.Modifier.values()[i].getModifier();
            if (mod.appliesToProperty(currentReplaceProperty, currentReplacePropertyClass))
                modifiers.add(mod);
        }
    }
    
    /**
     * Returns the new modifier names once; later calls return null until the names change again.
     */
    String[] getModifierNames() {
        String[] oldNames = modifierNames;
        modifierNames = null;
        return oldNames;
    }
    
    private void createModifierNames() {
        modifierNames = new String[modifiers.size()];
        for (int i = 0; i < modifierNames.length; i++) {
            modifierNames[i] = modifiers.get(i).getModifierName(currentReplacePropertyClass);
        }
    }
    
    /**
     * A null property falls back to TITLE. The button text is the property name with the label in
     * parentheses, e.g. name N and label L give "N (L)". The modifier list is rebuilt only when
     * the property itself changes; changing only the label keeps the list and leaves modifierNames
     * null, so the dialog's combo is not reloaded.
     */
    void setReplaceProperty(ContactProperty property, String label) {
        ContactProperty oldProperty = currentReplaceProperty;
        if (property == null)
            currentReplaceProperty = ContactProperty.TITLE;
        else
            currentReplaceProperty = property;
        currentReplacePropertyLabel = label;
        String popUnderText = currentReplaceProperty.getHumanReadableName();
        if (currentReplacePropertyLabel != null)
            popUnderText += " (" + currentReplacePropertyLabel + ")";
        getDialog().getReplacePopUnderButton().setText(popUnderText);
        if (oldProperty != currentReplaceProperty) {
            // Only the first class listed for the property is used to filter and name the
            // modifiers.
            currentReplacePropertyClass = currentReplaceProperty.getClasses().get(0);
            createModifierList();
            createModifierNames();
        }
    }
    
    /**
     * Asks for a free-text label, and nothing changes if the user cancels. If the user accepts,
     * the radio group is cleared, since no radio item stands for a custom label, and the typed
     * text becomes the label.
     */
    void chooseCustomLabel(ContactProperty property) {
        StringInputDialog inputDialog = new StringInputDialog(getDialog(), Messages.getString("LabelCombo.CustomLabelDialogTitle"), Messages.getString("LabelCombo.CustomLabelDialogDescription"), "");
        inputDialog.setVisible(true);
        if (inputDialog.wasCanceled())
            return;
        getDialog().getButtonGroup().clearSelection();
        setReplaceProperty(property, inputDialog.getText());
    }
    
    /**
     * Needs a current modifier. Each parameter's value comes from the editor at the same index
     * through getObjectForComponent, and finished() is called only after all parameters are set.
     */
    private void finishModifier() {
        // Parameters are read from the editor fields at every OK, as the fields show them.
        int parameterCount = currentModifier.getParameterCount(currentReplacePropertyClass);
        for(int i = 0; i < parameterCount; i++) {
            currentModifier.setParameter(i, currentModifier.getObjectForComponent(i, getDialog().getParameterFields()[i], currentReplacePropertyClass), currentReplacePropertyClass);
        }
        currentModifier.finished();
    }

    /**
     * -1 comes from an empty combo and clears the modifier; any other value indexes modifiers
     * directly.
     */
    void setModifier(int index) {
        if (index == -1)
            currentModifier = null;
        else
            currentModifier = modifiers.get(index);
        getDialog().createModifierPanel();
        // Revalidates so that the layout takes in the newly created editors.
        getDialog().getModifierPanel().revalidate();
    }
    
    Class<?> getReplacePropertyClass() {
        return currentReplacePropertyClass;
    }
    
    public ContactProperty getReplaceProperty() {
        return currentReplaceProperty;
    }
    
    public String getReplacePropertyLabel() {
        return currentReplacePropertyLabel;
    }
    
    public ValueModifier getModifier() {
        return currentModifier;
    }

    @Override
    protected SearchAndReplaceDialog getDialog() {
        return (SearchAndReplaceDialog) super.getDialog();
    }
    
    @Override
    protected void performOK() {
        // Modifier parameters are committed before the base OK marks the dialog not canceled and
        // hides it.
        finishModifier();
        super.performOK();
    }
}
