package com.garnetor.wasp;

import org.garnetor.xmlrpc.Message;
import org.garnetor.xmlrpc.header.HeaderProcessingException;

/**
 * The hooks of a header processor run by an HPAdaptor: one per direction of message and fault.
 */
public interface HProcessor {
    /**
     * Processes the headers of an incoming message.
     *
     * @param message the message
     * @throws HeaderProcessingException when the headers are wrong
     */
    void processInput(Message message) throws HeaderProcessingException;

    /**
     * Adds or changes the headers of an outgoing message.
     *
     * @param message the message
     * @throws HeaderProcessingException when the headers cannot be written
     */
    void processOutput(Message message) throws HeaderProcessingException;

    /**
     * Processes the headers of an incoming fault.
     *
     * @param message the fault message
     * @throws HeaderProcessingException when the headers are wrong
     */
    void processInputFault(Message message) throws HeaderProcessingException;

    /**
     * Adds or changes the headers of an outgoing fault.
     *
     * @param message the fault message
     * @throws HeaderProcessingException when the headers cannot be written
     */
    void processOutputFault(Message message) throws HeaderProcessingException;
}
