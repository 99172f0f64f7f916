/*
 * Stand-in for the SAAJ 1.1 API (javax.xml.soap), written from what this product's code uses.
 */
package javax.xml.soap;

/**
 * Creates SOAP elements and names apart from any message.
 */
public abstract class SOAPFactory {

    private static final String DEFAULT_SOAP_FACTORY = "com.ixretia.saaj.soap.SOAPFactoryImpl";

    /** Creates a SOAP factory. */
    public SOAPFactory() {
    }

    /**
     * Returns a new instance of the implementation named by the system property
     * javax.xml.soap.SOAPFactory, by META-INF/services, or the product's default.
     */
    public static SOAPFactory newInstance() throws SOAPException {
        return (SOAPFactory) FactoryFinder.find("javax.xml.soap.SOAPFactory", DEFAULT_SOAP_FACTORY);
    }

    /** Creates an element with the given name. */
    public abstract SOAPElement createElement(Name name) throws SOAPException;

    /** Creates an element with the given local name. */
    public abstract SOAPElement createElement(String localName) throws SOAPException;

    /** Creates an element with the given local name, prefix and namespace URI. */
    public abstract SOAPElement createElement(String localName, String prefix, String uri) throws SOAPException;

    /** Creates a fault detail element. */
    public abstract Detail createDetail() throws SOAPException;

    /** Creates a Name with the given local name, prefix and namespace URI. */
    public abstract Name createName(String localName, String prefix, String uri) throws SOAPException;

    /** Creates a Name with the given local name and no namespace. */
    public abstract Name createName(String localName) throws SOAPException;
}
