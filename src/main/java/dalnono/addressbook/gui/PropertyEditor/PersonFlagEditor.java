package dalnono.addressbook.gui.PropertyEditor;

import java.awt.GridLayout;

import javax.swing.JCheckBox;

/**
 * A check box with the description as its text. A null start value shows unchecked.
 */
class PersonFlagEditor extends PropertyEditor {
	private static final long serialVersionUID = -8925451745435792931L;

	private JCheckBox checkBox;

	public PersonFlagEditor(Boolean value, String description) {
		checkBox = new JCheckBox(description, value != null && value.booleanValue());
		checkBox.setOpaque(false);

		this.setLayout(new GridLayout(1, 1));
		this.add(checkBox);
	}

	@Override
	public Boolean getEnteredValue() {
		return Boolean.valueOf(checkBox.isSelected());
	}

	@Override
	public void clearValue() {
		checkBox.setSelected(false);
	}
}
