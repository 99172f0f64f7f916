/*
 * Stand-in for the SAAJ 1.1 API (javax.xml.soap), written from what this product's code uses.
 */
package javax.xml.soap;

/**
 * Signals a failure while building, reading or sending a SOAP message.
 */
public class SOAPException extends Exception {

    /** Creates an exception without a message. */
    public SOAPException() {
        super();
    }

    /** Creates an exception with the given message. */
    public SOAPException(String reason) {
        super(reason);
    }

    /** Creates an exception with the given message and cause. */
    public SOAPException(String reason, Throwable cause) {
        super(reason, cause);
    }

    /** Creates an exception caused by the given throwable. */
    public SOAPException(Throwable cause) {
        super(cause);
    }
}
