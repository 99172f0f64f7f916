/*
 * Stand-in for the JAXM 1.1 API (javax.xml.messaging), written from what this product's code uses.
 */
package javax.xml.messaging;

import javax.xml.soap.SOAPMessage;

/**
 * A service that receives a message and returns the reply.
 */
public interface ReqRespListener {

    /** Handles one received message and returns the reply, or null for none. */
    SOAPMessage onMessage(SOAPMessage message);
}
