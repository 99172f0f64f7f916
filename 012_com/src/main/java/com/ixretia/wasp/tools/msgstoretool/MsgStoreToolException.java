package com.ixretia.wasp.tools.msgstoretool;

/**
 * The message store tool failed on the store.
 */
public class MsgStoreToolException extends Exception {

    public MsgStoreToolException(String message) {
        super(message);
    }

    public MsgStoreToolException(String message, Throwable cause) {
        super(message + (cause != null && cause.getMessage() != null ? ": " + cause.getMessage() : ""), cause);
    }
}
