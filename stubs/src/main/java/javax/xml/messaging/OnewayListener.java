/*
 * Stand-in for the JAXM 1.1 API (javax.xml.messaging), written from what this product's code uses.
 */
package javax.xml.messaging;

import javax.xml.soap.SOAPMessage;

/**
 * A service that receives messages and sends no reply.
 */
public interface OnewayListener {

    /** Handles one received message. */
    void onMessage(SOAPMessage message);
}
