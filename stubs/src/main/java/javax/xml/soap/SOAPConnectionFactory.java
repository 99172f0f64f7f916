/*
 * Stand-in for the SAAJ 1.1 API (javax.xml.soap), written from what this product's code uses.
 */
package javax.xml.soap;

/**
 * Creates point-to-point SOAP connections.
 */
public abstract class SOAPConnectionFactory {

    private static final String DEFAULT_SOAP_CONNECTION_FACTORY = "com.ixretia.jaxm.messaging.SOAPConnectionFactoryImpl";

    /** Creates a connection factory. */
    public SOAPConnectionFactory() {
    }

    /**
     * Returns a new instance of the implementation named by the system property
     * javax.xml.soap.SOAPConnectionFactory, by META-INF/services, or the product's default.
     */
    public static SOAPConnectionFactory newInstance() throws SOAPException, UnsupportedOperationException {
        return (SOAPConnectionFactory) FactoryFinder.find("javax.xml.soap.SOAPConnectionFactory",
                DEFAULT_SOAP_CONNECTION_FACTORY);
    }

    /** Creates a new connection. */
    public abstract SOAPConnection createConnection() throws SOAPException;
}
