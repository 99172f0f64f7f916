package com.ixretia.wasp.config;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import org.garnetor.config.Configurable;

/**
 * PropertyChangeListener wrapper for PropertyChangeListener. Weakly remembers a listener and configurable and
 * translates propertyChange notification to another listener if listener still exists and deregisters itself if
 * listener disappeared.
 * <p/>
 *
 */
public class WeakPropertyChangeListener implements PropertyChangeListener
{
    /**
     * Weak references, so this wrapper keeps neither the listener nor the configurable alive.
     */
    private WeakReference listener;
    private WeakReference configurable;

    /**
     * Constructor
     *
     * @param listener     listener to notify  (weakly remembered)
     * @param configurable configurable to deregister from (weakly remembered)
     */
    public WeakPropertyChangeListener(PropertyChangeListener listener, Configurable configurable)
    {
        this.listener = new WeakReference(listener);
        this.configurable = new WeakReference(configurable);
    }

    /**
     * Notifies the listener of the change & check for listener existence
     *
     * @param evt event to notify
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        PropertyChangeListener realListener = (PropertyChangeListener) listener.get();
        Configurable realConfigurable = (Configurable) configurable.get();
        // Both gone: nothing to notify and nothing to deregister from.
        if (realListener == null && realConfigurable == null) return;
        // The first event after the listener is collected removes this wrapper, and that event is
        // dropped. A live listener is still called even if the configurable is gone.
        if (realListener == null && realConfigurable != null)
        {
            realConfigurable.removePropertyChangeListener(this);
            return;
        }

        realListener.propertyChange(evt);
    }
}
