package com.ixretia.wasp.config;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.lang.ref.WeakReference;

import org.garnetor.config.Configurable;

/**
 * VetoableChangeListener wrapper for VetoebleChangeListener. Weakly remembers a listener and configurable and
 * translates vetoableChange notification to another listener if listener still exists and deregisters itself if
 * listener disappeared.
 * <p/>
 */
public class WeakVetoableChangeListener implements VetoableChangeListener
{
    /**
     * Weak references, so this wrapper keeps neither the listener nor the configurable alive.
     */
    private WeakReference listener;
    private WeakReference configurable;

    /**
     * Constructor
     *
     * @param listener     listener to notify (weakly remembered)
     * @param configurable configurable to deregister from (weakly remembered)
     */
    public WeakVetoableChangeListener(VetoableChangeListener listener, Configurable configurable)
    {
        this.listener = new WeakReference(listener);
        this.configurable = new WeakReference(configurable);
    }

    /**
     * Notifies the listener of the change & check for listener existence
     *
     * @param evt vetoable event to notify
     */
    public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException
    {
        VetoableChangeListener realListener = (VetoableChangeListener) listener.get();
        Configurable realConfigurable = (Configurable) configurable.get();
        // Both gone: nothing to notify and nothing to deregister from.
        if (realListener == null && realConfigurable == null) return;
        // The first event after the listener is collected removes this wrapper. A collected
        // listener never vetoes.
        if (realListener == null && realConfigurable != null)
        {
            realConfigurable.removeVetoableChangeListener(this);
            return;
        }

        // A PropertyVetoException from the real listener propagates to the caller and cancels the
        // change.
        realListener.vetoableChange(evt);
    }
}
