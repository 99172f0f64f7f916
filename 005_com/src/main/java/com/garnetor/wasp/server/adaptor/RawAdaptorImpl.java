package com.garnetor.wasp.server.adaptor;

import com.garnetor.debug.Category;
import com.garnetor.wasp.interceptor.InterceptorRepositoryImpl;
import com.garnetor.wasp.server.AdaptorTemplate;
import com.ixretia.wasp.webservice.CurrentImpl;
import com.ixretia.wasp.webservice.ServiceEndpointImpl;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.Map;

import org.garnetor.transport.Connection;
import org.garnetor.transport.OutputMessage;
import org.garnetor.transport.TransportMethod;
import org.garnetor.transport.client.Endpoint;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.interceptor.StopProcessingException;
import org.garnetor.wasp.interceptor.TransportInterceptorChain;
import org.garnetor.wasp.server.WSRegistry;
import org.ixretia.wasp.addressing.AddressingHeaders;
import org.ixretia.wasp.addressing.EndpointReference;
import org.ixretia.wasp.policy.EffectivePolicy;
import org.ixretia.wasp.policy.IPolicyManager;
import org.ixretia.wasp.webservice.CallContext;
import org.ixretia.wasp.webservice.RawService;

/**
 * An implementation of a raw-service adaptor.
 * If the service doesn't implement the <code>RawService</code> interface, dispatching fails
 * with a <code>RawAdaptorException</code>.
 */
public class RawAdaptorImpl implements RawAdaptor {

    /**
     * Names the debug category after the RawAdaptor interface, not this class, so log settings
     * must use that name.
     */
    private static final String className = "com.garnetor.wasp.server.adaptor.RawAdaptor";

    /**
     * A To address equal to this, empty or null keeps the reply on the request connection instead
     * of opening a new one.
     */
    public static final String VALUE_ANONYMOUS =
          "http://schemas.xmlsoap.org/ws/2003/03/addressing/role/anonymous";

    /**
     * Key of client connection in callContextData Map
     */
    private static final String CLIENT_CONNECTION = "wasp.client.connection";

    /**
     * Debugging category for this class
     */
    private static final Category dbg = Category.getCategory(className);

    /**
     * A <code>InterceptorRepository</code> whose interceptor chains should be used for interceptions
     */
    private InterceptorRepositoryImpl interceptorRepository;

    /**
     * Instance of policy manager
     */
    private IPolicyManager policyManager;

    /**
     * Creates a new instance of RawAdaptorImpl
     */
    public RawAdaptorImpl() {

        // initialize policyManager field
        policyManager = (IPolicyManager) Context.getInstance("org.ixretia.wasp.policy.PolicyManager");
        // initialize interceptorRepository field
        interceptorRepository =
              (InterceptorRepositoryImpl) Context.getInstance("com.garnetor.wasp.interceptor.InterceptorRepository");
    }


    /**
     * Called from <code>AdaptorTemplate</code> before a call is dispatched
     * to adaptor implementation.
     *
     * @param threadLocals
     * @param serviceEndpoint
     */
    public void init(CurrentImpl.ThreadLocals threadLocals, ServiceEndpointImpl serviceEndpoint) {

        // does nothing
    }


    /**
     * Called from <code>AdaptorTemplate</code> when a new message begins to arrive.
     * Stores the effective policy and endpoint address in the call context and runs the interceptors.
     *
     * @throws StopProcessingException if interceptors decide that the call should
     *                                 be finished here
     * @throws RawAdaptorException     when any other exception occurs
     * @see AdaptorTemplate#dispatchMessage
     */
    public void startRequest(CurrentImpl.ThreadLocals threadLocals,
          ServiceEndpointImpl serviceEndpoint,
          Connection connection) throws StopProcessingException, RawAdaptorException {

        // StopProcessingException is rethrown unwrapped so the caller sees the interceptors'
        // decision to stop; any other failure, runtime errors included, becomes a
        // RawAdaptorException.
        try {

            // calculate effective policy for this call
            String address = connection.getURI().toExternalForm();
            // The policy lookup and the "endpoint.reference.address" entry use the same external
            // form of the connection URI. Both entries are stored before the interceptors run, so
            // interceptors can read them.
            EffectivePolicy policy = policyManager.getEffectivePolicy(new EndpointReference(address));

            Map callContextData = threadLocals.callContext.getContextData();
            callContextData.put("policy.input", policy);

            callContextData.put("endpoint.reference.address", address);

            // process interceptors
            processInterceptors(serviceEndpoint, connection);

        } catch (IOException e) {
            throw new RawAdaptorException(e);
        } catch (StopProcessingException e) {
            throw e;
        } catch (Throwable e) {
            throw new RawAdaptorException(e);
        }
    }


    /**
     * Called from <code>AdaptorTemplate</code> before preparing the reply.
     *
     * @see AdaptorTemplate#dispatchMessage
     */
    public void prepareReply(CurrentImpl.ThreadLocals threadLocals, Connection connection, String multipartType) {
        // Multipart replies are left alone here; no early 202 is sent for them.
        if (multipartType != null) {
            return;
        }
        Map callContextData = threadLocals.callContext.getContextData();
        AddressingHeaders outputHeaders =
              (AddressingHeaders) callContextData.get("addressing.output");
        // When output addressing names a non-anonymous To, the reply goes elsewhere, so the
        // request channel is answered with 202 Accepted and closed now.
        if (outputHeaders != null) {
            EndpointReference to = outputHeaders.to;
            String replyTo = to.getAddress();
            if (to.isAnonymous() || "".equals(replyTo) || VALUE_ANONYMOUS.equals(replyTo)) {
                replyTo = null;
            }

            try {
                if (replyTo != null) {
                    OutputMessage outputMessage = connection.getOutputMessage();
                    if (outputMessage != null) {
                        outputMessage.setStatusCode(HttpURLConnection.HTTP_ACCEPTED);
                        AdaptorTemplate.OutputMessageCloser closer =
                              (AdaptorTemplate.OutputMessageCloser) callContextData.get("output.message.closer");
                        if (closer != null) {
                            // The closer stored in the call context is flagged before the message
                            // is closed here.
                            closer.setOnewayOrCoupling(true);
                        }
                        outputMessage.close();
                    }
                }
            } catch (Exception e) {
                // A failure to close the request channel is only logged, so reply processing still
                // goes on.
                dbg.warn("Error closing request-channel output message: ", e);
            }
        }
    }


    /**
     * Called from <code>AdaptorTemplate</code> when the reply begins to be sent.
     *
     * @throws RawAdaptorException when any exception occurs
     * @see AdaptorTemplate#dispatchMessage
     */
    public Connection startReply(CurrentImpl.ThreadLocals threadLocals,
          ServiceEndpointImpl serviceEndpoint,
          Connection connection,
          Integer statusCode) throws RawAdaptorException {

        // A null status means 200 OK. A one-way status skips the reverse-path connection, and it
        // returns early if the transport has no output message.
        try {
            CallContext context = threadLocals.callContext;
            Map contextData = context.getContextData();

            if (statusCode == null) {
                statusCode = new Integer(HttpURLConnection.HTTP_OK);
            }

            if (!statusCode.equals(AdaptorTemplate.SC_ONE_WAY)) {
                connection = prepareOutputConnection(serviceEndpoint, connection, contextData);
            }

            if (connection == null) {
                throw new RuntimeException("No connection to client");
            }

            // A one-way call over a transport with no output message is not an error; nothing
            // needs to be written.
            if ((connection.getOutputMessage() == null) && statusCode.equals(AdaptorTemplate.SC_ONE_WAY)) {
                return connection;
            }

            if (connection.getOutputMessage() == null) {
                throw new RuntimeException("Transport does not support sending responses");
            }

            // try to read status code from call context data
            int sc;
            // A status stored under "transport.StatusCode" wins over the argument. remove()
            // consumes it so it is applied only once. For example, a context value of 500 with an
            // argument of 200 sends 500.
            Integer ccStatusCode = (Integer)contextData.remove("transport.StatusCode");
            if(ccStatusCode != null) {
                sc = ccStatusCode.intValue();
            } else {
                sc = statusCode.intValue();
            }


            // get the response message, we should be able to write to it since we are
            // starting to construct the response
            OutputMessage outmsg = connection.getOutputMessage();
            outmsg.setStatusCode(sc);

            return connection;

        } catch (Throwable e) {
            throw new RawAdaptorException(e);
        }
    }


    /**
     * Returns the connection unchanged when there is no output addressing, or when To is
     * anonymous, null, empty or VALUE_ANONYMOUS. Otherwise it opens a POST connection to the To
     * address and intercepts it. It then answers and closes the request channel with 202, and
     * routes output to the new connection. AdaptorTemplate sends XML replies through it too.
     */
    public Connection prepareOutputConnection(ServiceEndpointImpl serviceEndpoint,
          Connection connection,
          Map callContextData) throws MalformedURLException,
            IOException {

        AddressingHeaders outputHeaders =
              (AddressingHeaders) callContextData.get("addressing.output");
        if (outputHeaders != null) {
            EndpointReference to = outputHeaders.to;
            if (to.isAnonymous()) {
                to = null;
            }
            String reversePath = (to != null) ? to.getAddress() : null;
            if ((reversePath == null)
                  || ("".equals(reversePath))
                  || (VALUE_ANONYMOUS.equals(reversePath))) {
                return connection;
            }

            // make new connection to reversePath address
            Connection c;
            try {
                Endpoint e = new Endpoint(reversePath);
                c = e.newConnection(TransportMethod.POST, callContextData);
                // Stored so that endCall can close this client connection's input message.
                callContextData.put(CLIENT_CONNECTION, c);
            } catch (MalformedURLException e) {
                // MalformedURLException is a subclass of IOException; catching it first lets it
                // propagate without the debug log.
                throw e;
            } catch (IOException e) {
                dbg.debug("Error when preparing output connection", e);
                throw e;
            }

            //reversePath connection has to be intercepted!
            try {
                // The outgoing connection passes through the same interceptor chain. A stop
                // request here is only logged, and the reply is still sent.
                processInterceptors(serviceEndpoint, c);
            } catch (StopProcessingException e) {
                dbg.warn(e);
            }

            // The request channel gets 202 because the real reply now travels over the reverse
            // path; a close failure is only logged.
            try {
                if (connection != null) {
                    OutputMessage outputMessage = connection.getOutputMessage();
                    if (outputMessage != null) {
                        outputMessage.setStatusCode(HttpURLConnection.HTTP_ACCEPTED);
                        outputMessage.close();
                    }
                }
            } catch (Throwable e) {
                dbg.warn("Error closing request-channel output message: ", e);
            }

            if (connection == null) {
                return c;
            } else {
                // The caller keeps the same Connection object, but its output now writes into the
                // new connection's message.
                connection.setOutputMessage(c.getOutputMessage());
                return connection;
            }
        }
        return connection;
    }


    /**
     * @see AdaptorTemplate#dispatchMessage
     * @see AdaptorTemplate#dispatchException
     */
    public void startFault(CurrentImpl.ThreadLocals threadLocals,
          ServiceEndpointImpl serviceEndpoint,
          Connection connection,
          Integer statusCode) {
        // Unlike startReply, this always prepares the output connection, because faults have no
        // one-way shortcut. The status comes from the context value first, then the argument, then
        // 500. All failures are wrapped in RuntimeWrappedException because the method declares no
        // checked exceptions.
        try {
            CallContext context = threadLocals.callContext;
            Map contextData = context.getContextData();

            connection = prepareOutputConnection(serviceEndpoint, connection, contextData);

            if (connection == null) {
                throw new RuntimeException("No connection to client");
            }

            if (connection.getOutputMessage() == null) {
                throw new RuntimeException("Transport does not support sending responses");
            }

            // try to read status code from call context data
            int sc;
            Integer ccStatusCode = (Integer) contextData.remove("transport.StatusCode");
            if(ccStatusCode != null) {
                sc = ccStatusCode.intValue();
            } else if(statusCode != null) {
                sc = statusCode.intValue();
            } else {
                sc = HttpURLConnection.HTTP_INTERNAL_ERROR;
            }

            // get the response message, we should be able to write to it since we are
            // starting to construct the response
            OutputMessage outmsg = connection.getOutputMessage();
            outmsg.setStatusCode(sc);

        } catch (Throwable e) {
            throw new RuntimeWrappedException(e);
        }

    }


    /**
     * @throws RawAdaptorException when a non-raw Exception occur
     * @see AdaptorTemplate#dispatchMessage
     */
    public void dispatch(CurrentImpl.ThreadLocals threadLocals,
          ServiceEndpointImpl serviceEndpoint,
          Connection connection) throws RawAdaptorException {

        // The registry comes from the service endpoint context under "core.ws_registry". A service
        // that is not a RawService fails with RawAdaptorException, and anything thrown by
        // process() is wrapped in RawServiceException.
        try {
            WSRegistry registry =
                  (WSRegistry) threadLocals.serviceEndpointContext.getContextData().get("core.ws_registry");

            RawService service = null;

            try {
                service = (RawService) registry.getService(null);
            } catch (ClassCastException e) {
                dbg.error("Invalid service type supplied, this adaptor requires service implementation "
                      + "derived from the 'org.ixretia.wasp.webservice.RawService' interface");
                throw new RawAdaptorException(new RuntimeWrappedException("Invalid type of service encountered", e));
            }

            // call the service implementation
            try {
                service.process(connection);
            } catch (Throwable e) {
                throw new RawServiceException(e);
            }

        } catch (RawAdaptorException e) {
            // Rethrown as is so that it is not wrapped a second time.
            throw e;
        } catch (Throwable e) {
            throw new RawAdaptorException(e);
        }
    }


    /**
     * Called from <code>AdaptorTemplate</code> at the end of the dispatchMessage method.
     *
     * @see AdaptorTemplate#dispatchMessage
     */
    public void endCall(CurrentImpl.ThreadLocals threadLocals,
          ServiceEndpointImpl serviceEndpoint,
          Connection connection) {

        // Closes the output message and clears it from the connection so it is not closed twice.
        // Then it closes the input of the reverse-path client connection, if startReply or
        // startFault opened one.
        try {
            // close output message

            OutputMessage outmsg = connection.getOutputMessage();
            if (outmsg != null) {
                outmsg.close();
                connection.setOutputMessage(null);
            }

            // handle coupling

            Map cData = threadLocals.callContext.getContextData();
            Connection cConnection = (Connection) cData.get(CLIENT_CONNECTION);
            if (cConnection != null) {
                if (cConnection.getInputMessage() != null) {
                    cConnection.getInputMessage().close();
                    cConnection.setInputMessage(null);
                }
            }

        } catch (Throwable e) {
            throw new RuntimeWrappedException(e);
        }

    }


    /**
     * Does nothing.
     */
    public void destroy() {
        // does nothing
    }


    /**
     * Calls interceptors from a chain pointed by a ID from service endpoint; the XML requests of
     * AdaptorTemplate go through it too.
     */
    public void processInterceptors(ServiceEndpointImpl serviceEndpoint, Connection connection)
          throws IOException, StopProcessingException {
        // With no interceptor ID, or no chain registered under it, no interception happens; this
        // is not an error.
        String serviceTIs = serviceEndpoint.getInterceptorsID();
        if (serviceTIs != null) {
            TransportInterceptorChain iChain =
                  (TransportInterceptorChain) interceptorRepository.getChain(serviceTIs);
            if (iChain != null) {
                iChain.intercept(connection);
            }
        }
    }
}
