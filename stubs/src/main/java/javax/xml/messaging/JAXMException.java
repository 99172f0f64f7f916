/*
 * Stand-in for the JAXM 1.1 API (javax.xml.messaging), written from what this product's code uses.
 */
package javax.xml.messaging;

import javax.xml.soap.SOAPException;

/**
 * Signals a failure of a messaging provider or connection.
 */
public class JAXMException extends SOAPException {

    /** Creates an exception without a message. */
    public JAXMException() {
        super();
    }

    /** Creates an exception with the given message. */
    public JAXMException(String reason) {
        super(reason);
    }

    /** Creates an exception with the given message and cause. */
    public JAXMException(String reason, Throwable cause) {
        super(reason, cause);
    }

    /** Creates an exception caused by the given throwable. */
    public JAXMException(Throwable cause) {
        super(cause);
    }
}
