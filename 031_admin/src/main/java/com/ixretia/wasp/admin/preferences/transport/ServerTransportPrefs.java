/*
 * Adds a started flag to the TransportPrefs values of a server-side transport. The flag is read
 * from the "started" tag or given to a constructor, written back by toTaggedStructure, and counted
 * by equals and hashCode.
 */
package com.ixretia.wasp.admin.preferences.transport;

import org.ixretia.wasp.admin.preferences.PreferencesException;
import org.ixretia.wasp.admin.preferences.TaggedStructure;
import org.ixretia.wasp.admin.preferences.TaggedValueTempl;
import org.ixretia.wasp.mgmt.preferences.PrefsMetadata;

/**
 * The preferences of the server side of a transport; they also tell whether the transport runs.
 */
public class ServerTransportPrefs extends TransportPrefs {

    public static final TaggedValueTempl tvSTARTED = new TaggedValueTempl("started", TaggedValueTempl.BOOLEAN, "Started", true);

    boolean started;

    public ServerTransportPrefs() {
    }

    public ServerTransportPrefs(TaggedStructure prefs) throws PreferencesException {
        super(prefs);
        Boolean value = (Boolean) prefs.readValue(tvSTARTED);
        // A missing tag counts as started: null gives true, and only Boolean.FALSE gives false.
        this.started = value == null || value.booleanValue();
    }

    public ServerTransportPrefs(String key, PrefsMetadata md, Object config, boolean isStarted) {
        super(key, md, config);
        this.started = isStarted;
    }

    public ServerTransportPrefs(String key, String name, String className, String classSpace, boolean isStarted) {
        super(key, name, className, classSpace);
        this.started = isStarted;
    }

    public boolean isStarted() {
        return started;
    }

    public TaggedStructure toTaggedStructure(TaggedStructure prefs) {
        prefs = super.toTaggedStructure(prefs);
        // Written even when false, so a stopped transport reads back as stopped rather than
        // falling to the null-means-started default.
        prefs.writeValue(tvSTARTED, Boolean.valueOf(started));
        return prefs;
    }

    public boolean equals(Object o) {
        return o instanceof ServerTransportPrefs && super.equals(o) && started == ((ServerTransportPrefs) o).started;
    }

    public int hashCode() {
        // Adds 1 when started; equal objects also have equal started flags, so their hashes still
        // match.
        return super.hashCode() + (started ? 1 : 0);
    }
}
