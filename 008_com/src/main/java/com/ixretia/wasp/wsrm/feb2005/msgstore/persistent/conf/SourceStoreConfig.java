package com.ixretia.wasp.wsrm.feb2005.msgstore.persistent.conf;

/**
 * Configuration of the source message store.
 */
public interface SourceStoreConfig {

    CacheConfig getCache();
}
