/*
 * Gives value modifiers default Swing editors for their parameters and reads the edited values
 * back, leaving names, modified values and parameter lists to subclasses. getEditorForParameter
 * chooses a component by getParameterClass. getObjectForComponent recognizes the same component
 * kinds, so the two must change together. A finished flag starts false and is set by finished().
 */
package dalnono.addressbook.searching.ValueModifier;

import dalnono.addressbook.data.ContactProperty;

import java.awt.event.KeyListener;
import java.text.ParseException;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.JTextComponent;

public abstract class ValueModifierImpl implements ValueModifier {

    private boolean finished;

    public ValueModifierImpl() {
        super();
        finished = false;
    }

    @Override
    public JComponent getEditorForParameter(final int index, final Class<?> cl, final ContactProperty prop, final KeyListener l) {
        // Any Number class gets a spinner with no bounds and a step of 1. It starts at Integer 0
        // for Integer and at Double 0 for other number classes. The key listener goes on the
        // spinner's inner text field, where typing happens.
        if(Number.class.isAssignableFrom(getParameterClass(index, cl))) {
            Number n = null;
            if(getParameterClass(index, cl) == Integer.class)
                n = new Integer(0);
            else
                n = new Double(0);
            JSpinner spinner = new JSpinner(new SpinnerNumberModel(n, null, null, 1));
            spinner.putClientProperty("JComponent.sizeVariant", "small");
            ((JSpinner.DefaultEditor)spinner.getEditor()).getTextField().addKeyListener(l);
            return spinner;
        } else {
            if(getParameterClass(index, cl) == Boolean.class) {
                // The check box shows the description as its label, which is why
                // getEditorIncludesDescription reports true for Boolean.
                final JCheckBox checkBox = new JCheckBox(getDescriptionForParameter(index, cl, prop));
                checkBox.putClientProperty("JComponent.sizeVariant", "small");
                checkBox.setFocusable(false);
                return checkBox;
            } else {
                // String and any other class fall through to a plain text field.
                final JTextField textField = new JTextField();
                textField.putClientProperty("JComponent.sizeVariant", "small");
                textField.addKeyListener(l);
                return textField;
            }
        }
    }

    @Override
    public Object getObjectForComponent(final int parameterIndex, final JComponent comp, final Class<?> cl) {
        if(comp instanceof JSpinner) {
            // Commits the text just typed, which OK (it takes no focus) does not. A text that does
            // not parse keeps the value as it was.
            try {
                ((JSpinner)comp).commitEdit();
            } catch(ParseException e) {
            }
            return ((JSpinner)comp).getValue();
        } else
            if(comp instanceof JTextComponent)
                return ((JTextComponent)comp).getText();
            else
                if(comp instanceof JCheckBox)
                    return ((JCheckBox)comp).isSelected();
        // Components of any other kind give null.
        return null;
    }

    @Override
    public boolean getEditorIncludesDescription(final int index, final Class<?> cl) {
        // Only text fields and spinners need a description shown beside them.
        if(getParameterClass(index, cl) != String.class
                && !Number.class.isAssignableFrom(getParameterClass(index, cl)))
                    return true;
        return false;
    }


    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void finished() {
        finished = true;
    }

}
