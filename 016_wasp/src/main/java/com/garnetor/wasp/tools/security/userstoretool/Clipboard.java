package com.garnetor.wasp.tools.security.userstoretool;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * The tool's own clipboard, shared by all its windows, so users, properties and key store
 * entries can be copied from one store to another. Listeners hear of each new content
 * (property "data").
 */
public class Clipboard {

    private static Clipboard instance = new Clipboard();

    private ClipboardData data;
    private PropertyChangeSupport support = new PropertyChangeSupport(this);

    private Clipboard() {
    }

    public static Clipboard getInstance() {
        return instance;
    }

    public ClipboardData getData() {
        return data;
    }

    public void setData(ClipboardData data) {
        ClipboardData old = this.data;
        this.data = data;
        support.firePropertyChange("data", old, data);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }
}
