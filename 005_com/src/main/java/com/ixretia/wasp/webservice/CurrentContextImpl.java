package com.ixretia.wasp.webservice;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Common base of the context implementations: holds the context data map. Subclasses may set
 * their own map in the constructor; otherwise a synchronized empty map is created on first use.
 */
public abstract class CurrentContextImpl {
    /**
     * The context data.
     */
    protected Map data;

    /**
     * Returns the context data.
     *
     * @return the context data map, never null
     */
    public synchronized Map getContextData() {
        if (data == null) {
            data = Collections.synchronizedMap(new HashMap());
        }
        return data;
    }
}
