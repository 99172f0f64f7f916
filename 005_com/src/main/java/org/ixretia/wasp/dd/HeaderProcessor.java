package org.ixretia.wasp.dd;

import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * SOAP header processor declared by a package.
 */
public interface HeaderProcessor extends NamedPart, DocumentablePart, ConfigurablePart, OrderedPart {

    /**
     * Returns the name of the implementation class.
     */
    String getImplementationClass();

    /**
     * Sets the name of the implementation class.
     */
    void setImplementationClass(String implClass);

    /**
     * Declares a header this processor understands.
     */
    void addUnderstoodHeader(QName headerName);

    /**
     * Returns the names (QName) of the understood headers.
     */
    Set getUnderstoodHeaders();

    /**
     * Returns true when the processor needs the SOAP body.
     */
    boolean isNeedsBody();

    /**
     * Sets whether the processor needs the SOAP body.
     */
    void setNeedsBody(boolean soapBodyNeeded);

    /**
     * Returns true when incoming messages are processed.
     */
    boolean isProcessingInMessages();

    /**
     * Switches processing of incoming messages.
     */
    void setProcessingInMessages(boolean processingInMessages);
    /**
     * Returns true when outgoing messages are processed.
     */
    boolean isProcessingOutMessages();

    /**
     * Switches processing of outgoing messages.
     */
    void setProcessingOutMessages(boolean processingOutMessages);
    /**
     * Returns true when incoming fault messages are processed.
     */
    boolean isProcessingInFaultMessages();

    /**
     * Switches processing of incoming fault messages.
     */
    void setProcessingInFaultMessages(boolean processingInFaultMessages);
    /**
     * Returns true when outgoing fault messages are processed.
     */
    boolean isProcessingOutFaultMessages();

    /**
     * Switches processing of outgoing fault messages.
     */
    void setProcessingOutFaultMessages(boolean processingOutFaultMessages);
    /**
     * Creates, adds and returns a new header declaration.
     */
    Header addHeader();

    /**
     * Adds a header declaration.
     */
    void addHeader(Header header);

    /**
     * Returns the header declarations (Header).
     */
    List getHeaders();

    /**
     * Creates, adds and returns a schema reference.
     */
    Schema addSchema(String namespaceURI, String location);

    /**
     * Adds a schema reference.
     */
    void addSchema(Schema schema);

    /**
     * Returns the schema references (Schema).
     */
    List getSchemas();

    /**
     * Returns the position in the chain.
     */
    int getPosition();

    /**
     * Sets the position in the chain.
     */
    void setPosition(int position);

}
