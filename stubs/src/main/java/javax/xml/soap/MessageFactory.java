/*
 * Stand-in for the SAAJ 1.1 API (javax.xml.soap), written from what this product's code uses.
 */
package javax.xml.soap;

import java.io.IOException;
import java.io.InputStream;

/**
 * Creates SOAP messages.
 */
public abstract class MessageFactory {

    private static final String DEFAULT_MESSAGE_FACTORY = "com.ixretia.saaj.soap.DefaultMessageFactory";

    /** Creates a message factory. */
    public MessageFactory() {
    }

    /**
     * Returns a new instance of the implementation named by the system property
     * javax.xml.soap.MessageFactory, by META-INF/services, or the product's default.
     */
    public static MessageFactory newInstance() throws SOAPException {
        return (MessageFactory) FactoryFinder.find("javax.xml.soap.MessageFactory", DEFAULT_MESSAGE_FACTORY);
    }

    /** Creates an empty message. */
    public abstract SOAPMessage createMessage() throws SOAPException;

    /** Reads a message with the given MIME headers from the stream. */
    public abstract SOAPMessage createMessage(MimeHeaders headers, InputStream in)
            throws IOException, SOAPException;
}
