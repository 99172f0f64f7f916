package org.garnetor.wasp.tools.wsdl2java;

/**
 * WSDL2Java cannot map or write a WSDL construct.
 */
public class WSDL2JavaException extends Exception {

    private Exception reason;

    public WSDL2JavaException(String message) {
        super(message);
    }

    public WSDL2JavaException(Exception reason) {
        super(reason == null ? null : reason.toString(), reason);
        this.reason = reason;
    }

    public WSDL2JavaException(String message, Exception reason) {
        super(message, reason);
        this.reason = reason;
    }

    /**
     * Returns the exception this one wraps, or null.
     */
    public Exception getReason() {
        return reason;
    }
}
