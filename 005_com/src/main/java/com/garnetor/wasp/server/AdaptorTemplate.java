package com.garnetor.wasp.server;

import com.garnetor.debug.Category;
import com.garnetor.transport.mime.MultipartInputMessage;
import com.garnetor.transport.mime.MultipartOutputMessage;
import com.garnetor.wasp.server.adaptor.RawAdaptor;
import com.garnetor.wasp.server.adaptor.RawAdaptorException;
import com.garnetor.wasp.server.adaptor.RawAdaptorImpl;
import com.garnetor.wasp.server.adaptor.XMLAdaptor;
import com.garnetor.wasp.server.adaptor.XMLAdaptorException;
import com.garnetor.wasp.server.adaptor.XMLAdaptorImpl;
import com.garnetor.wasp.server.adaptor.XMLAdaptorStopException;
import com.garnetor.wasp.server.config.AdaptorTemplateConfig;
import com.ixretia.wasp.addressing.AddressingHeadersHelper;
import com.ixretia.wasp.rpc.handler.SOAPMessageContextFactory;
import com.ixretia.wasp.server.adaptor.JavaInvoker;
import com.ixretia.wasp.webservice.CurrentImpl;
import com.ixretia.wasp.webservice.ServiceEndpointImpl;
import com.ixretia.wasp.webservice.VersionCollection;

import java.io.IOException;
import java.util.Map;

import javax.xml.rpc.handler.soap.SOAPMessageContext;

import org.garnetor.transport.Connection;
import org.garnetor.transport.InputMessage;
import org.garnetor.transport.OutputMessage;
import org.garnetor.wasp.interceptor.StopProcessingException;
import org.ixretia.wasp.handler.HandlerRepository;

/**
 * Drives the processing of a request through an adaptor, phase by phase. Raw services (service
 * type 2) go through the raw adaptor; every other service goes through the XML adaptor, which
 * reads the SOAP message and runs the handler chains. Java services (service type 0) are called
 * through JavaInvoker.
 *
 * The same template serves every endpoint bound to it; all state of a request lives in the
 * contexts of the current thread.
 */
public class AdaptorTemplate {
    private static final Category dbg = Category.getCategory("com.garnetor.wasp.server.AdaptorTemplate");

    /**
     * Status of a reply to a one-way request: 202, accepted, with no content.
     */
    public static final Integer SC_ONE_WAY = new Integer(202);

    private static final Integer SC_OK = new Integer(200);

    private static final Integer SC_INTERNAL_ERROR = new Integer(500);

    /**
     * Key of the OutputMessageCloser of a request in the call context data.
     */
    private static final String CLOSER_KEY = "output.message.closer";

    private static final String STATUS_KEY = "xmlAdaptor.statusCode";

    private RawAdaptor rawAdaptor;

    private XMLAdaptor xmlAdaptor;

    /**
     * Records, for one request, whether its output message was already answered and closed
     * because the request is one-way or its reply goes over a separate connection. The
     * template then sets no status on the request's output and logs write failures quietly.
     */
    public static class OutputMessageCloser {
        private boolean onewayOrCoupling = false;

        /**
         * @param onewayOrCoupling true when the request's output message is already closed
         */
        public synchronized void setOnewayOrCoupling(boolean onewayOrCoupling) {
            this.onewayOrCoupling = onewayOrCoupling;
        }

        synchronized boolean isOnewayOrCoupling() {
            return onewayOrCoupling;
        }
    }

    /**
     * Creates the adaptors of the template. The template configuration holds no settings the
     * template reads; it names the template in the configuration.
     *
     * @param config the configuration of the template
     */
    public void init(AdaptorTemplateConfig config) {
        rawAdaptor = new RawAdaptorImpl();
        xmlAdaptor = new XMLAdaptorImpl();
    }

    /**
     * Releases the adaptors.
     */
    public void destroy() {
        if (rawAdaptor != null) {
            rawAdaptor.destroy();
        }
        if (xmlAdaptor != null) {
            xmlAdaptor.destroy();
        }
    }

    /**
     * Prepares the adaptor of an endpoint when the endpoint is published.
     *
     * @param threadLocals the contexts of the current thread, set to the endpoint
     * @param serviceEndpoint the endpoint
     */
    public void init(CurrentImpl.ThreadLocals threadLocals, ServiceEndpointImpl serviceEndpoint) {
        if (isRaw(serviceEndpoint)) {
            rawAdaptor.init(threadLocals, serviceEndpoint);
        } else {
            xmlAdaptor.init(threadLocals, serviceEndpoint);
        }
    }

    /**
     * Processes a request that arrived over a transport connection, and sends its reply.
     * Failures are answered with a fault; nothing is thrown to the transport.
     *
     * @param threadLocals the contexts of the current thread, set to the endpoint and call
     * @param connection the connection of the request
     * @param serviceEndpoint the endpoint called
     * @param olderVersions the older versions of the endpoint; the version a request asks for is
     *        chosen by the instance selector of the endpoint, not here
     */
    public void dispatch(CurrentImpl.ThreadLocals threadLocals, Connection connection,
            ServiceEndpointImpl serviceEndpoint, VersionCollection olderVersions) {
        OutputMessageCloser closer = new OutputMessageCloser();
        threadLocals.callContext.getContextData().put(CLOSER_KEY, closer);
        if (isRaw(serviceEndpoint)) {
            dispatchRaw(threadLocals, connection, serviceEndpoint, closer);
        } else {
            dispatchXML(threadLocals, connection, serviceEndpoint, closer);
        }
    }

    private void dispatchRaw(CurrentImpl.ThreadLocals threadLocals, Connection connection,
            ServiceEndpointImpl serviceEndpoint, OutputMessageCloser closer) {
        try {
            rawAdaptor.startRequest(threadLocals, serviceEndpoint, connection);
            rawAdaptor.prepareReply(threadLocals, connection, getMultipartType(connection));
            Connection replyConnection = rawAdaptor.startReply(threadLocals, serviceEndpoint, connection, null);
            rawAdaptor.dispatch(threadLocals, serviceEndpoint, replyConnection);
        } catch (StopProcessingException e) {
            // an interceptor has answered the request itself
        } catch (Exception e) {
            // a RawAdaptorException or a runtime failure
            dbg.warn("Error while processing raw request for " + serviceEndpoint.getPath(), e);
            if (!closer.isOnewayOrCoupling()) {
                try {
                    rawAdaptor.startFault(threadLocals, serviceEndpoint, connection, null);
                } catch (RuntimeException fault) {
                    dbg.debug("Fault cannot be sent", fault);
                }
            }
        } finally {
            rawAdaptor.endCall(threadLocals, serviceEndpoint, connection);
        }
    }

    private void dispatchXML(CurrentImpl.ThreadLocals threadLocals, Connection connection,
            ServiceEndpointImpl serviceEndpoint, OutputMessageCloser closer) {
        // the endpoint's transport interceptors see the connection first, as for raw services
        try {
            ((RawAdaptorImpl) rawAdaptor).processInterceptors(serviceEndpoint, connection);
        } catch (StopProcessingException e) {
            // an interceptor has answered the request itself
            return;
        } catch (IOException e) {
            dbg.warn("Transport interceptors failed for " + serviceEndpoint.getPath(), e);
            if (connection.getOutputMessage() != null) {
                connection.getOutputMessage().setStatusCode(SC_INTERNAL_ERROR.intValue());
            }
            return;
        } catch (RuntimeException e) {
            // an interceptor refuses a request by throwing (such as the IP filter)
            dbg.warn("Request refused by the transport interceptors of " + serviceEndpoint.getPath(), e);
            if (connection.getOutputMessage() != null) {
                connection.getOutputMessage().setStatusCode(SC_INTERNAL_ERROR.intValue());
            }
            return;
        }
        // a message with attachments is a MIME multipart (or DIME) document, read and written as
        // the client does
        multipart(connection);
        SOAPMessageContext msgContext = SOAPMessageContextFactory.newInstance();
        msgContext.setProperty("xmlAdaptor.connection", connection);
        msgContext.setProperty(CurrentImpl.THREADLOCALS_CTX_KEY, threadLocals);
        Integer status = SC_OK;
        boolean reversed = false;
        try {
            try {
                xmlAdaptor.startRequest(threadLocals, msgContext, serviceEndpoint);
                boolean noReply = false;
                if (serviceEndpoint.getServiceType() == 1) {
                    noReply = xmlAdaptor.dispatch(threadLocals, msgContext, serviceEndpoint);
                } else if (serviceEndpoint.getServiceType() == 0) {
                    noReply = JavaInvoker.invoke(threadLocals, msgContext, serviceEndpoint);
                }
                // a request with addressing headers is answered to its reply address
                AddressingHeadersHelper.createAndSetupResponseOMIHfromIMIH(threadLocals.callContext.getContextData());
                xmlAdaptor.startReply(threadLocals, msgContext, serviceEndpoint);
                if (noReply || msgContext.getMessage() == null) {
                    msgContext.setProperty("SOAPMessage.empty", Boolean.TRUE);
                    status = SC_ONE_WAY;
                } else {
                    reversed = openReversePath(threadLocals, serviceEndpoint, connection, closer);
                }
            } catch (XMLAdaptorStopException e) {
                // a handler has stopped the processing; the message in the context is the reply
                if (msgContext.getMessage() == null) {
                    status = SC_ONE_WAY;
                }
            } catch (XMLAdaptorException e) {
                status = (Integer) msgContext.getProperty(STATUS_KEY);
                if (status == null) {
                    status = SC_INTERNAL_ERROR;
                }
                Throwable cause = (e.getException() != null) ? e.getException() : e;
                xmlAdaptor.startFault(threadLocals, msgContext, serviceEndpoint, cause);
            }
        } catch (RuntimeException e) {
            dbg.warn("Error while processing request for " + serviceEndpoint.getPath(), e);
            status = SC_INTERNAL_ERROR;
        } finally {
            boolean answered = closer.isOnewayOrCoupling();
            OutputMessage output = connection.getOutputMessage();
            if (!answered && output != null) {
                try {
                    Integer contextStatus = (Integer) threadLocals.callContext.getContextData().remove("transport.StatusCode");
                    output.setStatusCode((contextStatus != null) ? contextStatus.intValue() : status.intValue());
                } catch (Exception e) {
                    dbg.debug("Status cannot be set", e);
                }
            }
            xmlAdaptor.endCall(threadLocals, msgContext, serviceEndpoint, connection, answered && !reversed);
            if (reversed) {
                // closes the input of the connection to the reply address
                rawAdaptor.endCall(threadLocals, serviceEndpoint, connection);
            }
        }
    }

    /**
     * Sends the reply to the reply address the output addressing headers name, as the raw adaptor
     * does: the request channel is answered at once with 202 (accepted) and the connection's
     * output becomes that of a new connection to the reply address. Returns whether it did so.
     */
    private boolean openReversePath(CurrentImpl.ThreadLocals threadLocals, ServiceEndpointImpl serviceEndpoint,
            Connection connection, OutputMessageCloser closer) {
        OutputMessage requestChannel = connection.getOutputMessage();
        try {
            ((RawAdaptorImpl) rawAdaptor).prepareOutputConnection(serviceEndpoint, connection,
                    threadLocals.callContext.getContextData());
        } catch (IOException e) {
            dbg.warn("The reply cannot be sent to its reply address, it goes back on the request's connection", e);
            return false;
        }
        if (connection.getOutputMessage() == requestChannel) {
            return false;
        }
        closer.setOnewayOrCoupling(true);
        connection.setOutputMessage(new MultipartOutputMessage(connection.getOutputMessage()));
        return true;
    }

    private static void multipart(Connection connection) {
        if (connection.getInputMessage() != null) {
            connection.setInputMessage(new MultipartInputMessage(connection.getInputMessage()));
        }
        if (connection.getOutputMessage() != null) {
            connection.setOutputMessage(new MultipartOutputMessage(connection.getOutputMessage()));
        }
    }

    /**
     * Processes a request dispatched inside the runtime: runs the input handlers from the
     * bookmark's position, calls an XML service, and runs the output handlers.
     *
     * @param msgContext the message context holding the request
     * @param position the positions of the bookmark in the handler chains
     * @param threadLocals the contexts of the current thread
     * @param serviceEndpoint the endpoint called
     * @param olderVersions the older versions of the endpoint, chosen by the instance selector
     * @return the context holding the reply, or null when there is no reply
     */
    public SOAPMessageContext dispatchBookmarkRequest(SOAPMessageContext msgContext,
            HandlerRepository.DirectionPositionEntry position, CurrentImpl.ThreadLocals threadLocals,
            ServiceEndpointImpl serviceEndpoint, VersionCollection olderVersions) {
        try {
            xmlAdaptor.startRequest(threadLocals, msgContext, serviceEndpoint, position.getInChainPosition());
            if (serviceEndpoint.getServiceType() == 1
                    && xmlAdaptor.dispatch(threadLocals, msgContext, serviceEndpoint)) {
                return null;
            }
            if (serviceEndpoint.getServiceType() == 0
                    && JavaInvoker.invoke(threadLocals, msgContext, serviceEndpoint)) {
                return null;
            }
            xmlAdaptor.startReply(threadLocals, msgContext, serviceEndpoint);
        } catch (XMLAdaptorStopException e) {
            // a handler has stopped the processing; the message in the context is the reply
        } catch (XMLAdaptorException e) {
            Throwable cause = (e.getException() != null) ? e.getException() : e;
            xmlAdaptor.startFault(threadLocals, msgContext, serviceEndpoint, cause);
        }
        return (msgContext.getMessage() == null) ? null : msgContext;
    }

    /**
     * Sends a reply produced inside the runtime: runs the output (or fault) handlers from a
     * position on. A short reply is returned to the caller; any other reply is written to the
     * transport connection of the call.
     *
     * @param msgContext the message context holding the reply
     * @param position the position in the output chain to start at
     * @param threadLocals the contexts of the current thread
     * @param serviceEndpoint the endpoint called
     * @param isShort true to return the reply instead of writing it
     * @param fault true when the reply is a fault
     * @return the context of a short reply, otherwise null
     */
    public SOAPMessageContext dispatchBookmarkResponse(SOAPMessageContext msgContext, int position,
            CurrentImpl.ThreadLocals threadLocals, ServiceEndpointImpl serviceEndpoint, boolean isShort,
            boolean fault) {
        try {
            if (fault) {
                xmlAdaptor.startFault(threadLocals, msgContext, serviceEndpoint, null, position, -1);
            } else {
                xmlAdaptor.startReply(threadLocals, msgContext, serviceEndpoint, position, -1);
            }
        } catch (XMLAdaptorException e) {
            Throwable cause = (e.getException() != null) ? e.getException() : e;
            xmlAdaptor.startFault(threadLocals, msgContext, serviceEndpoint, cause, position, -1);
        }
        if (isShort) {
            return msgContext;
        }
        Map contextData = threadLocals.callContext.getContextData();
        Connection connection = (Connection) contextData.get("wasp.transport.connection");
        xmlAdaptor.endCall(threadLocals, msgContext, serviceEndpoint, connection, false);
        return null;
    }

    private static boolean isRaw(ServiceEndpointImpl serviceEndpoint) {
        return serviceEndpoint.getServiceType() == 2;
    }

    private static String getMultipartType(Connection connection) {
        InputMessage input = connection.getInputMessage();
        if (input == null) {
            return null;
        }
        try {
            return input.getMultipartType();
        } catch (IOException e) {
            return null;
        }
    }
}
