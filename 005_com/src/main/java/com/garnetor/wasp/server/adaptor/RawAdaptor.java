package com.garnetor.wasp.server.adaptor;

import com.ixretia.wasp.webservice.CurrentImpl;
import com.ixretia.wasp.webservice.ServiceEndpointImpl;

import org.garnetor.transport.Connection;
import org.garnetor.wasp.interceptor.StopProcessingException;

/**
 * The adaptor of raw services, driven by the adaptor template through the phases of a request:
 * startRequest, prepareReply, startReply, dispatch, and endCall at the end; startFault when a
 * phase fails.
 */
public interface RawAdaptor {
    /**
     * Prepares the adaptor for an endpoint when the endpoint is published.
     *
     * @param threadLocals the contexts of the current thread
     * @param serviceEndpoint the endpoint
     */
    void init(CurrentImpl.ThreadLocals threadLocals, ServiceEndpointImpl serviceEndpoint);

    /**
     * Starts processing a request: sets the call context up and runs the interceptors.
     *
     * @param threadLocals the contexts of the current thread
     * @param serviceEndpoint the endpoint called
     * @param connection the connection of the request
     * @throws StopProcessingException when an interceptor answered the request itself
     * @throws RawAdaptorException when the request cannot be processed
     */
    void startRequest(CurrentImpl.ThreadLocals threadLocals, ServiceEndpointImpl serviceEndpoint,
        Connection connection) throws StopProcessingException, RawAdaptorException;

    /**
     * Prepares the reply channel before the reply is built.
     *
     * @param threadLocals the contexts of the current thread
     * @param connection the connection of the request
     * @param multipartType the multipart type of the request, or null
     */
    void prepareReply(CurrentImpl.ThreadLocals threadLocals, Connection connection, String multipartType);

    /**
     * Starts the reply: chooses the connection it goes to and sets its status.
     *
     * @param threadLocals the contexts of the current thread
     * @param serviceEndpoint the endpoint called
     * @param connection the connection of the request
     * @param statusCode the status of the reply, or null for 200
     * @return the connection the reply is written to
     * @throws RawAdaptorException when the reply cannot be started
     */
    Connection startReply(CurrentImpl.ThreadLocals threadLocals, ServiceEndpointImpl serviceEndpoint,
        Connection connection, Integer statusCode) throws RawAdaptorException;

    /**
     * Starts a fault reply and sets its status.
     *
     * @param threadLocals the contexts of the current thread
     * @param serviceEndpoint the endpoint called
     * @param connection the connection of the request
     * @param statusCode the status of the reply, or null for 500
     */
    void startFault(CurrentImpl.ThreadLocals threadLocals, ServiceEndpointImpl serviceEndpoint,
        Connection connection, Integer statusCode);

    /**
     * Calls the raw service.
     *
     * @param threadLocals the contexts of the current thread
     * @param serviceEndpoint the endpoint called
     * @param connection the connection of the request
     * @throws RawAdaptorException when the service cannot be called; a RawServiceException
     *         when the service itself failed
     */
    void dispatch(CurrentImpl.ThreadLocals threadLocals, ServiceEndpointImpl serviceEndpoint,
        Connection connection) throws RawAdaptorException;

    /**
     * Ends the request: closes the reply.
     *
     * @param threadLocals the contexts of the current thread
     * @param serviceEndpoint the endpoint called
     * @param connection the connection of the request
     */
    void endCall(CurrentImpl.ThreadLocals threadLocals, ServiceEndpointImpl serviceEndpoint,
        Connection connection);

    /**
     * Releases the adaptor.
     */
    void destroy();
}
