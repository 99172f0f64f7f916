package com.ixretia.wasp.config;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

import org.garnetor.config.Configurable;

/**
 * Common part of the configurables that are not backed by a configuration file: the change
 * listeners, the parent and an optional underlying configurable that gives the reference
 * location and persistence.
 */
public abstract class ConfigurableSupport implements Configurable
{
    protected PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(this);

    protected VetoableChangeSupport vetoableChangeListeners = new VetoableChangeSupport(this);

    /**
     * The enclosing configurable, or null.
     */
    protected Configurable parent;

    /**
     * The configurable this one is built on, or null.
     */
    protected Configurable underlayingConfigurable;

    protected ConfigurableSupport(Configurable parent, Configurable underlayingConfigurable)
    {
        this.parent = parent;
        this.underlayingConfigurable = underlayingConfigurable;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        propertyChangeListeners.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        propertyChangeListeners.removePropertyChangeListener(listener);
    }

    public void addVetoableChangeListener(VetoableChangeListener listener)
    {
        vetoableChangeListeners.addVetoableChangeListener(listener);
    }

    public void removeVetoableChangeListener(VetoableChangeListener listener)
    {
        vetoableChangeListeners.removeVetoableChangeListener(listener);
    }

    /**
     * Returns "type:name", or null while this configurable has no name.
     */
    public String getId()
    {
        String name = getName();
        if (name == null)
            return null;
        return getType() + ":" + name;
    }

    public Configurable getParent()
    {
        return parent;
    }

    /**
     * Taken from the underlying configurable, else from the parent; null when there is neither.
     */
    public String getReferenceLocation()
    {
        if (underlayingConfigurable != null)
            return underlayingConfigurable.getReferenceLocation();
        if (parent != null)
            return parent.getReferenceLocation();
        return null;
    }

    /**
     * Persistent only when the underlying configurable is.
     */
    public boolean isPersistent()
    {
        return underlayingConfigurable != null && underlayingConfigurable.isPersistent();
    }

    /**
     * Equal when of the same class with the same parent and underlying configurable (compared by
     * identity).
     */
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || o.getClass() != getClass())
            return false;
        ConfigurableSupport other = (ConfigurableSupport) o;
        return parent == other.parent && underlayingConfigurable == other.underlayingConfigurable;
    }

    public int hashCode()
    {
        return 29 * System.identityHashCode(parent) + System.identityHashCode(underlayingConfigurable);
    }
}
