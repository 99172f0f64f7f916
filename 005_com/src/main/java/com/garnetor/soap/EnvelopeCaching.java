package com.garnetor.soap;

import java.util.HashMap;
import java.util.Map;

/**
 * Envelope caching lets a sender mark the envelope start tag of a message with an ID header
 * (X-WASP-Message-ID); a receiver that has seen the same start tag under that ID before skips
 * parsing it. Each client and endpoint keeps one instance holding what it has received; the
 * feature can be switched off globally or per instance.
 */
public class EnvelopeCaching {

    /** The HTTP header carrying the envelope ID. */
    public static final String HTTP_HEADER_NAME = "X-WASP-Message-ID";

    /** The HTTP header name in lower case, as message headers are looked up. */
    public static final String HTTP_HEADER_NAME_LC = "x-wasp-message-id";

    private static final int MAX_ENTRIES = 256;

    private static boolean enabled = true;

    private boolean disabled;

    private final Map entries = new HashMap();

    /**
     * Tells whether envelope caching is switched on globally.
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Switches envelope caching on or off globally.
     */
    public static void setEnabled(boolean on) {
        enabled = on;
    }

    /**
     * Switches caching off for this instance and drops what it holds.
     */
    public synchronized void disable() {
        disabled = true;
        entries.clear();
    }

    /**
     * Tells whether this instance caches: globally enabled and not disabled.
     */
    public boolean isActive() {
        return enabled && !disabled;
    }

    /**
     * Returns the start tag received under the ID, or null.
     */
    synchronized EnvelopeInCache get(String id) {
        return (EnvelopeInCache) entries.get(id);
    }

    /**
     * Records a start tag received under the ID; nothing is recorded once the instance is full.
     */
    synchronized void put(String id, EnvelopeInCache entry) {
        if (!disabled && (entries.size() < MAX_ENTRIES || entries.containsKey(id))) {
            entries.put(id, entry);
        }
    }
}
