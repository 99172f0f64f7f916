/*
 * Stand-in for the JAXM 1.1 API (javax.xml.messaging), written from what this product's code uses.
 */
package javax.xml.messaging;

/**
 * An endpoint that is a URL to which messages go directly.
 */
public class URLEndpoint extends Endpoint {

    /** Creates an endpoint for the given URL. */
    public URLEndpoint(String url) {
        super(url);
    }

    /** Returns the URL of this endpoint. */
    public String getURL() {
        return id;
    }
}
