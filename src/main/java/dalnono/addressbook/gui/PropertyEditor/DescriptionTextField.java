/*
 * Wraps one JTextField that shows a gray description as a placeholder while it holds no text. The
 * displayingDescription flag ties the members together: focusGained removes the placeholder,
 * focusLost and clearValue put it back when the field is empty, and getText returns null while it
 * is shown, so the placeholder is never reported as an entered value. The preferred width follows
 * the text or description but never drops below the reference string's width.
 */
package dalnono.addressbook.gui.PropertyEditor;

import dalnono.addressbook.gui.ContactDisplay.ContactDisplayPanel.ContactDisplayPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

class DescriptionTextField extends PropertyEditor implements FocusListener {
	
	private static final String DEFAULT_REFERENCE_STRING = "mmmmmmmm";

	private static final long serialVersionUID = -2311568310997316696L;

	private String description;
	
	private boolean displayingDescription = false;
	
	private String referenceString;

	private JTextField tf;

	DescriptionTextField(String value, String description, String referenceString) {
		this.description = description;
		this.referenceString = referenceString;
		
		this.setLayout(new GridLayout(1, 1));
		
		this.tf = new JTextField();

		// value must not be null, since equals is called on it; an empty string starts the field
		// in placeholder mode.
		if (value.equals(""))
			displayDescription();
		else
			setText(value);

		tf.addFocusListener(this);

		this.add(tf);
	}
	
	DescriptionTextField(String value, String description) {
		this(value, description, DEFAULT_REFERENCE_STRING);
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(getPreferredWidth(), super.getPreferredSize().height);
	}

	private int getPreferredWidth() {
		// return the larger width: description one or default string one
		FontMetrics metrics = getFontMetrics(getFont());
		
		String text = getText();
		
		if ((text == null) || text.equals("")) // something like displayingDescription == true
			text = description;
		
		// Each width adds 15 pixels of margin and the larger wins: text measuring 40 pixels
		// against a reference of 60 gives 75.
		int width1 = (text ==  null) ? 0 : metrics.stringWidth(text) + 15;
		int width2 = metrics.stringWidth(referenceString) + 15;

		return (width1 > width2) ? width1 : width2;
	}

	private void displayDescription() {
		tf.setForeground(ContactDisplayPanel.GRAY_COLOR);
		setText(description);
		displayingDescription = true;
	}
	
	@Override
	public void focusGained(FocusEvent e) {
		if (displayingDescription) {
			tf.setForeground(Color.BLACK);
			setText(null);
			displayingDescription = false;
		}
	}

	@Override
	public void focusLost(FocusEvent e) {
		if (getText() == null || getText().equals("")) // something like displayingDescription == true
			displayDescription();
	}

	void setText(String text) {
		tf.setText(text);
	}

	String getText() {
		return displayingDescription ? null : tf.getText();
	}

	@Override
	public String getEnteredValue() {
		return getText();
	}
	
	@Override
	public void clearValue() {
		// While the field has focus the placeholder stays hidden, as in focusGained, so the field
		// is only emptied.
		if (tf.hasFocus())
			tf.setText(null);
		else
			displayDescription();
			
	}
	
	@Override
	public void requestFocus() {
		tf.requestFocus();
	}
}
