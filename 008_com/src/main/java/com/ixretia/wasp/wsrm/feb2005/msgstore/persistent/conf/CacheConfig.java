package com.ixretia.wasp.wsrm.feb2005.msgstore.persistent.conf;

/**
 * Configuration of a message cache (&lt;cache fillSize="..."/&gt;).
 */
public interface CacheConfig {

    /**
     * How many messages are read from the store at once when the cache is empty; 0 for the default.
     */
    int getFillSize();
}
