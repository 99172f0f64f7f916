package com.ixretia.wasp.async;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * The state of an asynchronous conversation. The instances are unique, so states are compared by
 * identity, also after deserialization.
 */
public final class ConversationState implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Waiting for the response. */
    public static final ConversationState ACTIVE = new ConversationState("active");

    /** The response (or a failure) came and waits for the end call. */
    public static final ConversationState RECEIVED = new ConversationState("received");

    /** No response came within the timeout. */
    public static final ConversationState TIMEOUTED = new ConversationState("timeouted");

    /** The conversation was ended. */
    public static final ConversationState FINISHED = new ConversationState("finished");

    private static final ConversationState[] VALUES = {ACTIVE, RECEIVED, TIMEOUTED, FINISHED};

    private final String name;

    private ConversationState(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }

    private Object readResolve() throws ObjectStreamException {
        for (int i = 0; i < VALUES.length; i++) {
            if (VALUES[i].name.equals(name)) {
                return VALUES[i];
            }
        }
        return ACTIVE;
    }
}
