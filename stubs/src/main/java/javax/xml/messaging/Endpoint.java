/*
 * Stand-in for the JAXM 1.1 API (javax.xml.messaging), written from what this product's code uses.
 */
package javax.xml.messaging;

/**
 * The destination of a message, named by a URI.
 */
public class Endpoint {

    /** The URI that names this endpoint. */
    protected String id;

    /** Creates an endpoint named by the given URI. */
    public Endpoint(String uri) {
        this.id = uri;
    }

    /** Returns the URI of this endpoint. */
    public String toString() {
        return id;
    }
}
