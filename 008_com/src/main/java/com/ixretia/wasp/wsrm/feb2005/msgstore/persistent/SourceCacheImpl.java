/*
 * Source-side message cache that sets up its base cache under the name "source" and adds a lookup
 * of one cached item by sequence id and message number.
 */
package com.ixretia.wasp.wsrm.feb2005.msgstore.persistent;

import com.garnetor.debug.Category;
import com.ixretia.wasp.wsrm.feb2005.msgstore.persistent.conf.CacheConfig;

/**
 * Message cache of the source message store.
 */
public class SourceCacheImpl extends CacheImpl implements SourceCache {

    private static final Category log = Category.getCategory(SourceCacheImpl.class.getName());

    SourceCacheImpl(final CacheConfig config) {
        super("source", config);
    }

    public Cache.Item get(String sequenceId, long messageNumber) {
        // The key comes from ItemImpl.createKey for the pair; a miss yields null, which getMessage
        // treats as not cached.
        Cache.Item item = (Cache.Item) this.messages.get(ItemImpl.createKey(sequenceId, messageNumber));
        log.debug("For [" + sequenceId + " - " + messageNumber + "] found: " + item);
        return item;
    }

}
