package org.garnetor.xmlrpc.header;

import org.garnetor.xmlrpc.Message;

/**
 * Reads and writes the headers of messages: incoming ones before the body is processed, outgoing
 * ones before the message is sent, and the same for faults.
 */
public interface HeaderProcessor {

    /**
     * Processes the headers of an incoming message.
     *
     * @param message the message
     * @throws HeaderProcessingException if the headers cannot be processed
     */
    public void processInput(Message message) throws HeaderProcessingException;

    /**
     * Adds or processes the headers of an outgoing message.
     *
     * @param message the message
     * @throws HeaderProcessingException if the headers cannot be processed
     */
    public void processOutput(Message message) throws HeaderProcessingException;

    /**
     * Processes the headers of an incoming fault.
     *
     * @param message the fault message
     * @throws HeaderProcessingException if the headers cannot be processed
     */
    public void processInputFault(Message message) throws HeaderProcessingException;

    /**
     * Adds or processes the headers of an outgoing fault.
     *
     * @param message the fault message
     * @throws HeaderProcessingException if the headers cannot be processed
     */
    public void processOutputFault(Message message) throws HeaderProcessingException;
}
