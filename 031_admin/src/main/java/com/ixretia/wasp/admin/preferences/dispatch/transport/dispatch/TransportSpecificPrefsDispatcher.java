package com.ixretia.wasp.admin.preferences.dispatch.transport.dispatch;

import com.ixretia.wasp.admin.preferences.ConfigurationHelper;
import com.ixretia.wasp.admin.preferences.transport.TransportPrefs;

import org.ixretia.wasp.admin.AdminServiceException;
import org.ixretia.wasp.admin.preferences.PreferencesException;
import org.ixretia.wasp.admin.preferences.TaggedStructure;
import org.ixretia.wasp.mgmt.preferences.PrefsMetadata;

/**
 * Reads and applies the preferences of one kind of transport side, found by its preference
 * name.
 */
public abstract class TransportSpecificPrefsDispatcher implements Cloneable {

    protected ConfigurationHelper confHelper = new ConfigurationHelper();

    /** Tells whether this dispatcher handles the transport side the metadata names. */
    public abstract boolean handlesTransport(PrefsMetadata md);

    /** Returns the typed configuration of the transport side. */
    public abstract Object getConfiguration(PrefsMetadata md);

    /** Writes the preferences of the transport side into result and returns it. */
    public abstract TaggedStructure get(TaggedStructure result, PrefsMetadata md) throws PreferencesException;

    /** Applies the preferences given as a structure. */
    public abstract void set(TaggedStructure prefs, PrefsMetadata md) throws AdminServiceException;

    /** Applies the preferences to the configuration of the transport side. */
    public abstract void setTransportPrefs(TransportPrefs tPrefs, PrefsMetadata md) throws AdminServiceException;

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e.toString());
        }
    }
}
