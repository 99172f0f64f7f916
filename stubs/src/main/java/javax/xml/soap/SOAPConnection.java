/*
 * Stand-in for the SAAJ 1.1 API (javax.xml.soap), written from what this product's code uses.
 */
package javax.xml.soap;

/**
 * A point-to-point connection that sends a request message and returns the response.
 */
public abstract class SOAPConnection {

    /** Creates a connection. */
    public SOAPConnection() {
    }

    /** Sends the message to the endpoint and waits for the response. */
    public abstract SOAPMessage call(SOAPMessage request, Object endpoint) throws SOAPException;

    /** Closes the connection. */
    public abstract void close() throws SOAPException;
}
