package com.garnetor.wasp.server.adaptor;

import com.ixretia.wasp.webservice.CurrentImpl;
import com.ixretia.wasp.webservice.ServiceEndpointImpl;

import javax.xml.rpc.handler.soap.SOAPMessageContext;

import org.garnetor.transport.Connection;

/**
 * The adaptor of SOAP message processing, driven by the adaptor template: startRequest reads
 * the message and runs the input handlers, dispatch calls an XML service, startReply and
 * startFault run the output or fault handlers, and endCall writes the reply. The variants with
 * protocol stages run only a part of the handler chains, for calls dispatched inside the
 * runtime.
 */
public interface XMLAdaptor {
    /**
     * Prepares the adaptor for an endpoint when the endpoint is published.
     *
     * @param callContext the contexts of the current thread
     * @param serviceEndpointImpl the endpoint
     */
    void init(CurrentImpl.ThreadLocals callContext, ServiceEndpointImpl serviceEndpointImpl);

    /**
     * Releases the adaptor.
     */
    void destroy();

    /**
     * Reads the request message from the connection in the message context (property
     * "xmlAdaptor.connection") and runs the input handlers.
     *
     * @param callContext the contexts of the current thread
     * @param msgContext the message context
     * @param serviceEndpointImpl the endpoint called
     * @throws XMLAdaptorException when the message cannot be read or a handler fails
     * @throws XMLAdaptorStopException when a handler stopped the processing
     */
    void startRequest(CurrentImpl.ThreadLocals callContext, SOAPMessageContext msgContext,
        ServiceEndpointImpl serviceEndpointImpl) throws XMLAdaptorException, XMLAdaptorStopException;

    /**
     * Runs the input handlers from a protocol stage on, for a message already in the context.
     *
     * @param callContext the contexts of the current thread
     * @param msgContext the message context
     * @param serviceEndpointImpl the endpoint called
     * @param startingProtocolStage the first protocol stage to run
     * @throws XMLAdaptorException when a handler fails
     * @throws XMLAdaptorStopException when a handler stopped the processing
     */
    void startRequest(CurrentImpl.ThreadLocals callContext, SOAPMessageContext msgContext,
        ServiceEndpointImpl serviceEndpointImpl, int startingProtocolStage)
        throws XMLAdaptorException, XMLAdaptorStopException;

    /**
     * Replaces the message of the context with an empty reply message.
     *
     * @param callContext the contexts of the current thread
     * @param msgContext the message context
     * @param serviceEndpointImpl the endpoint called
     * @throws XMLAdaptorException when the reply cannot be created
     */
    void prepareReply(CurrentImpl.ThreadLocals callContext, SOAPMessageContext msgContext,
        ServiceEndpointImpl serviceEndpointImpl) throws XMLAdaptorException;

    /**
     * Calls the XML service of the endpoint with the message of the context.
     *
     * @param callContext the contexts of the current thread
     * @param msgContext the message context
     * @param serviceEndpointImpl the endpoint called
     * @return true when no reply is to be sent
     * @throws XMLAdaptorException when the service cannot be called or fails
     * @throws XMLAdaptorStopException when the processing is stopped
     */
    boolean dispatch(CurrentImpl.ThreadLocals callContext, SOAPMessageContext msgContext,
        ServiceEndpointImpl serviceEndpointImpl) throws XMLAdaptorException, XMLAdaptorStopException;

    /**
     * Calls the JAXM listener of the endpoint with the message of the context.
     *
     * @param callContext the contexts of the current thread
     * @param msgContext the message context
     * @param serviceEndpointImpl the endpoint called
     * @return true when no reply is to be sent
     * @throws XMLAdaptorException when the listener cannot be called or fails
     * @throws XMLAdaptorStopException when the processing is stopped
     */
    boolean xmlDispatch(CurrentImpl.ThreadLocals callContext, SOAPMessageContext msgContext,
        ServiceEndpointImpl serviceEndpointImpl) throws XMLAdaptorException, XMLAdaptorStopException;

    /**
     * Runs the output handlers on the reply in the context.
     *
     * @param callContext the contexts of the current thread
     * @param msgContext the message context
     * @param serviceEndpointImpl the endpoint called
     * @throws XMLAdaptorException when a handler fails
     */
    void startReply(CurrentImpl.ThreadLocals callContext, SOAPMessageContext msgContext,
        ServiceEndpointImpl serviceEndpointImpl) throws XMLAdaptorException;

    /**
     * Runs the output handlers between two protocol stages on the reply in the context.
     *
     * @param callContext the contexts of the current thread
     * @param msgContext the message context
     * @param serviceEndpointImpl the endpoint called
     * @param fromProtocolStage the first protocol stage to run
     * @param toProtocolStage the last protocol stage to run
     * @throws XMLAdaptorException when a handler fails
     */
    void startReply(CurrentImpl.ThreadLocals callContext, SOAPMessageContext msgContext,
        ServiceEndpointImpl serviceEndpointImpl, int fromProtocolStage, int toProtocolStage)
        throws XMLAdaptorException;

    /**
     * Turns an exception into a fault reply and runs the fault handlers.
     *
     * @param callContext the contexts of the current thread
     * @param msgContext the message context
     * @param serviceEndpointImpl the endpoint called
     * @param t the exception, or null when the reply already holds a fault
     */
    void startFault(CurrentImpl.ThreadLocals callContext, SOAPMessageContext msgContext,
        ServiceEndpointImpl serviceEndpointImpl, Throwable t);

    /**
     * Turns an exception into a fault reply and runs the fault handlers between two protocol
     * stages.
     *
     * @param callContext the contexts of the current thread
     * @param msgContext the message context
     * @param serviceEndpointImpl the endpoint called
     * @param t the exception, or null when the reply already holds a fault
     * @param fromProtocolStage the first protocol stage to run
     * @param toProtocolStage the last protocol stage to run
     */
    void startFault(CurrentImpl.ThreadLocals callContext, SOAPMessageContext msgContext,
        ServiceEndpointImpl serviceEndpointImpl, Throwable t, int fromProtocolStage, int toProtocolStage);

    /**
     * Writes the reply in the context to the connection and releases it.
     *
     * @param callContext the contexts of the current thread
     * @param msgContext the message context
     * @param serviceEndpointImpl the endpoint called
     * @param connection the connection of the request, or null to write nothing
     * @param silentEnd true to log write failures at debug level only
     */
    void endCall(CurrentImpl.ThreadLocals callContext, SOAPMessageContext msgContext,
        ServiceEndpointImpl serviceEndpointImpl, Connection connection, boolean silentEnd);
}
