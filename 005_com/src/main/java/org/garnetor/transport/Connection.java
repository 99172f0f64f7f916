package org.garnetor.transport;

/**
 * One exchange over a transport: the URI and method it was made for and its two messages. The
 * messages can be replaced, so that interceptors can wrap them.
 */
public interface Connection
{
    /**
     * Returns the URI of this connection.
     */
    public URI getURI();

    /**
     * Returns the method of this connection.
     */
    public TransportMethod getMethod();

    /**
     * Returns the message read from the other side.
     */
    public InputMessage getInputMessage();

    /**
     * Replaces the message read from the other side.
     */
    public void setInputMessage(InputMessage message);

    /**
     * Returns the message written to the other side.
     */
    public OutputMessage getOutputMessage();

    /**
     * Replaces the message written to the other side.
     */
    public void setOutputMessage(OutputMessage message);
}
