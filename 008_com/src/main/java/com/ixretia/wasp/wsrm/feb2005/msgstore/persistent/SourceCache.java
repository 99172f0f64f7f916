package com.ixretia.wasp.wsrm.feb2005.msgstore.persistent;

/**
 * Cache of the source message store, where sent messages are looked up for retransmission.
 */
public interface SourceCache extends Cache {

    /**
     * The cached item of the message, or null.
     */
    Cache.Item get(String sequenceId, long messageNumber);
}
