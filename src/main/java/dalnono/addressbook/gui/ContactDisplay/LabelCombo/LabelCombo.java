package dalnono.addressbook.gui.ContactDisplay.LabelCombo;

import dalnono.Utils.gui.StringInputDialog;
import dalnono.Utils.gui.WindowUtils;
import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.MultiValue;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Label chooser for one multi-value entry. It lists the labels that apply to the property, then
 * the current key if it is not among them, and last an entry that opens a dialog for a custom
 * label.
 */
public class LabelCombo extends JComboBox {

    private static final long serialVersionUID = 1704188306231010873L;

    private static final String CUSTOM_LABEL = Messages.getString("LabelCombo.CustomLabel");

    public LabelCombo(ContactProperty prop, String key) {
        super();
        // remove this line to display combo based on normal button (ugly but
        // slightly comfy)
        setUI(new LabelComboUI());
        setFocusable(false);

        // if key is null, select "Home"
        if (key == null) {
            key = MultiValue.MultiValueLabel.HOME.getHumanReadableName();
        }

        // Counts only the labels actually added, so it is always the model position of the next
        // element. After the loop it is the position where an unknown key gets appended.
        int index = 0;
        boolean keyFound = false;

        for (MultiValue.MultiValueLabel label : MultiValue.MultiValueLabel.values()) {
            if (label.appliesToProperty(prop)) {
                getModel().addElement(label.getHumanReadableName());
                if (label.getHumanReadableName().equals(key)) {
                    setSelectedIndex(index);
                    keyFound = true;
                }
                index++;
            }
        }
        // key was not found in the list, so just add it at the end
        if (!keyFound) {
            // append a space so the key is not mistaken for the custom label
            // option
            if (key.equals(CUSTOM_LABEL)) {
                // A key equal to the custom-label text is stored with a trailing space, so
                // choosing it does not open the dialog.
                key += " ";
            }
            getModel().addElement(key);
            setSelectedIndex(index);
        }

        // add option for custom label
        getModel().addElement(CUSTOM_LABEL);
    }

    /*
     * Note that this works even if no new value is selected as the event is fired whenever the user
     * clicks on a selectable item.
     */
    @Override
    public void setSelectedItem(Object anObject) {
        // Choosing the custom-label entry never selects it; it opens the dialog instead. anObject
        // must not be null.
        if (anObject.equals(CUSTOM_LABEL)) {
            chooseCustomLabel();
        }
        else {
            super.setSelectedItem(anObject);
        }
    }

    // show a dialog that allows the user to enter a custom label
    private void chooseCustomLabel() {
        // selectedItemReminder is JComboBox's record of the current selection; it prefills the
        // dialog.
        StringInputDialog dialog = new StringInputDialog(WindowUtils.getParentWindow(this), Messages.getString("LabelCombo.CustomLabelDialogTitle"), Messages.getString("LabelCombo.CustomLabelDialogDescription"), selectedItemReminder.toString());
        dialog.setVisible(true);
        if (!dialog.wasCanceled()) {
            String text = dialog.getText();
            // As in the constructor, a label equal to the custom-label text gets a trailing space,
            // so selecting it does not open the dialog again.
            if (text.equals(CUSTOM_LABEL)) {
                text += " ";
            }
            // insert custom label before the last element (the custom label option)
            int index = getModel().getSize() - 1;
            // if label isn't already in combo box
            if (getModel().getIndexOf(text) == -1) {
                // Inserting before the last position keeps the custom-label entry at the end. A
                // label that already exists is only selected.
                getModel().insertElementAt(text, index);
            }
            // select entered item
            setSelectedItem(text);
        }
    }

    @Override
    public DefaultComboBoxModel getModel() {
        return (DefaultComboBoxModel) super.getModel();
    }
}
