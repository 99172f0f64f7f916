package com.ixretia.wasp.wsrm.feb2005.provider;

/**
 * A received WS-ReliableMessaging element is malformed.
 */
public class WSRMSerializationException extends Exception {

    /** Wire identifier of the sequence the element belongs to, or null when unknown. */
    private String wireId;

    public WSRMSerializationException(String message, String wireId) {
        super(message);
        this.wireId = wireId;
    }

    public WSRMSerializationException(Exception cause, String wireId) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.wireId = wireId;
    }

    public WSRMSerializationException(String message, Exception cause, String wireId) {
        super(message, cause);
        this.wireId = wireId;
    }

    public String getWireId() {
        return wireId;
    }
}
