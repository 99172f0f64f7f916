package org.ixretia.wasp.dd;

import java.util.List;

/**
 * Message handler declared by a package.
 */
public interface Handler extends NamedPart, DocumentablePart, ConfigurablePart, OrderedPart {

    /**
     * Returns the name of the implementation class.
     */
    String getImplementationClass();

    /**
     * Sets the name of the implementation class.
     */
    void setImplementationClass(String implClass);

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
     * Returns true when fault messages are processed.
     */
    boolean isProcessingFaultMessages();

    /**
     * Switches processing of fault messages.
     */
    void setProcessingFaultMessages(boolean processingFaultMessages);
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
