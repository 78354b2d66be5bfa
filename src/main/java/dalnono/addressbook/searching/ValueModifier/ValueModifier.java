package dalnono.addressbook.searching.ValueModifier;

import dalnono.addressbook.data.ContactProperty;

import java.awt.event.KeyListener;
import java.util.function.Supplier;

import javax.swing.JComponent;

/**
 * Changes the value of a contact's property, e.g. for search and replace. A modifier has
 * parameters, which the search and replace dialog asks for with the editors the modifier gives.
 * <code>propertyClass</code> is always the class of the modified values.
 */
public interface ValueModifier {

    /**
     * Every modifier there is, in the order the search and replace dialog lists them.
     */
    enum Modifier {
        SEARCH_AND_REPLACE(SearchAndReplaceModifier::new),
        APPEND_TO_END(AppendToEndModifier::new),
        INSERT_AT_POSITION(InsertAtPositionModifier::new),
        OVERRIDE_VALUE(OverrideValueModifier::new),
        TOGGLE_VALUE(ToggleValueModifier::new),
        ADD_DIALING_CODE(AddDialingCodeModifier::new),
        REMOVE_DIALING_CODE(RemoveDialingCodeModifier::new),
        ADD_TO_GROUP(AddToGroupModifier::new),
        REMOVE_FROM_GROUP(RemoveFromGroupModifier::new);

        private final Supplier<ValueModifier> factory;

        private Modifier(Supplier<ValueModifier> factory) {
            this.factory = factory;
        }

        /**
         * @return A new modifier of this kind.
         */
        public ValueModifier getModifier() {
            return factory.get();
        }
    }

    /**
     * @return The name of the modifier, for the modifier menu.
     */
    public String getModifierName(Class<?> propertyClass);

    /**
     * @param initialValue The value before the change; may be <code>null</code>.
     * @return The changed value.
     */
    public Object getModifiedValue(Object initialValue, Class<?> propertyClass);

    public int getParameterCount(Class<?> propertyClass);

    public String getDescriptionForParameter(int parameterIndex, Class<?> propertyClass, ContactProperty modifiedProperty);

    public Class<?> getParameterClass(int parameterIndex, Class<?> propertyClass);

    public void setParameter(int parameterIndex, Object parameterValue, Class<?> propertyClass);

    /**
     * @return <code>true</code> iff the modifier can change values of this property.
     */
    public boolean appliesToProperty(ContactProperty property, Class<?> propertyClass);

    /**
     * @param keyListener Listens to the keys typed in the editor (Esc cancels the dialog).
     * @return The component the user enters the parameter with.
     */
    public JComponent getEditorForParameter(int parameterIndex, Class<?> propertyClass, ContactProperty modifiedProperty, KeyListener keyListener);

    /**
     * @return The parameter entered in the given editor.
     */
    public Object getObjectForComponent(int parameterIndex, JComponent editor, Class<?> propertyClass);

    /**
     * @return <code>true</code> iff the editor shows the parameter's description itself.
     */
    public boolean getEditorIncludesDescription(int parameterIndex, Class<?> propertyClass);

    /**
     * @return <code>true</code> iff the parameters were read from the editors.
     */
    public boolean isFinished();

    /**
     * Marks that the parameters were read from the editors.
     */
    public void finished();
}
