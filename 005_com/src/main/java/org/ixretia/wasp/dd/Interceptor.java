package org.ixretia.wasp.dd;

/**
 * Transport interceptor declared by a package.
 */
public interface Interceptor extends NamedPart, DocumentablePart, ConfigurablePart, OrderedPart {

    /**
     * Returns the name of the implementation class.
     */
    String getImplementationClass();

    /**
     * Sets the name of the implementation class.
     */
    void setImplementationClass(String implClass);

    /**
     * Returns true when the interceptor processes incoming messages.
     */
    boolean isProcessingInMessages();

    /**
     * Switches processing of incoming messages.
     */
    void setProcessingInMessages(boolean processingInMessages);

    /**
     * Returns true when the interceptor processes outgoing messages.
     */
    boolean isProcessingOutMessages();

    /**
     * Switches processing of outgoing messages.
     */
    void setProcessingOutMessages(boolean processingOutMessages);

}
