package org.garnetor.transport;

/**
 * Thrown when a transport cannot be registered or started.
 */
public class TransportStartException extends Exception
{
    /**
     * Creates the exception with a message.
     */
    public TransportStartException(String message)
    {
        super(message);
    }

    /**
     * Creates the exception with the cause that stopped the start.
     */
    public TransportStartException(Throwable cause)
    {
        super(cause);
    }

    /**
     * Creates the exception with a message and its cause.
     */
    public TransportStartException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
