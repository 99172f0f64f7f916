package com.garnetor.wasp.tools.security.userstoretool;

/**
 * A component that shows and edits one value (a user property or a key store entry); it is
 * also a java.awt.Component.
 */
public interface IVisualizerComponent {

    public Object getValue();

    public void setValue(Object value);

    /** True when the user changed the value since it was set. */
    public boolean isValueChanged();

    public void setValueChanged(boolean valueChanged);

    /** Listeners hear "PROP_VALUE_CHANGED" when the value-changed flag flips. */
    public void addPropertyChangeListener(java.beans.PropertyChangeListener l);

    public void removePropertyChangeListener(java.beans.PropertyChangeListener l);
}
