package com.ixretia.wasp.soap;

import com.garnetor.util.ObjectPool;
import com.garnetor.util.Pool;

import org.ixretia.wasp.soap.MessagePart;

/**
 * The shared pool of message parts; a part goes back to it on release.
 */
public class MessagePartPool {

    private static final Pool pool = new ObjectPool();

    static {
        pool.init(new MessagePartFactory(), 0);
    }

    private MessagePartPool() {
    }

    /**
     * Returns an empty pooled part.
     */
    public static MessagePart getMessagePart() {
        MessagePartImpl part = (MessagePartImpl) pool.get();
        part.setPool(pool);
        return part;
    }
}
