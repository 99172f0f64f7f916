package com.garnetor.wasp.server.adaptor;

import com.garnetor.debug.Category;
import com.garnetor.soap.RootNotEnvelopeException;
import com.garnetor.soap.UnsupportedMediaTypeException;
import com.garnetor.soap.VersionMismatchException;
import com.garnetor.wasp.serialization.FaultSerializationHelper;
import com.garnetor.wasp.serialization.SerializationRepositoryImpl;
import com.garnetor.wasp.server.config.ServiceBindingConfig;
import com.ixretia.wasp.addressing.AddressingHeadersHelper;
import com.ixretia.wasp.mtom.MtomXopHelper;
import com.ixretia.wasp.rpc.handler.HandlerChainInvoker;
import com.ixretia.wasp.soap.util.SAAJUtils;
import com.ixretia.wasp.webservice.CurrentImpl;
import com.ixretia.wasp.webservice.ServiceEndpointImpl;
import com.ixretia.wasp.webservice.ServiceInstanceImpl;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.messaging.OnewayListener;
import javax.xml.messaging.ReqRespListener;
import javax.xml.namespace.QName;
import javax.xml.rpc.handler.soap.SOAPMessageContext;
import javax.xml.rpc.soap.SOAPFaultException;
import javax.xml.soap.Detail;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPMessage;

import org.garnetor.transport.Connection;
import org.garnetor.transport.InputMessage;
import org.garnetor.transport.OutputMessage;
import org.garnetor.transport.URI;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.ProtocolRepository;
import org.garnetor.wasp.server.WSRegistry;
import org.garnetor.xmlrpc.Fault;
import org.garnetor.xmlrpc.Message;
import org.ixretia.wasp.IWasp;
import org.ixretia.wasp.addressing.AddressingHeaders;
import org.ixretia.wasp.addressing.EndpointReference;
import org.ixretia.wasp.policy.EffectivePolicy;
import org.ixretia.wasp.policy.IPolicyManager;
import org.ixretia.wasp.soap.MessageSource;
import org.ixretia.wasp.soap.UnsupportedMessageTypeException;
import org.ixretia.wasp.soap.WaspInternalSOAPMessage;
import org.ixretia.wasp.soap.WaspMessageFactory;
import org.ixretia.wasp.soap.WaspSOAPMessage;
import org.ixretia.wasp.soap.bc.MessageConvertor;
import org.ixretia.wasp.webservice.CallContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;
import org.ixretia.wasp.webservice.XMLService;

public class XMLAdaptorImpl implements XMLAdaptor {

    private final static String HANDLERS_ID = "xmlAdaptor.handlersID";
    private final static String ONEWAY_LISTENER = "xmlAdaptor.onewayListener";
    /**
     * Property that, when set to FALSE, stops startFaultInternal from running the fault handler
     * chain.
     */
    private final static String PROCESS_FAULT_CHAIN = "xmlAdaptor.processFaultChain";

    /**
     * HTTP status codes stored under "xmlAdaptor.statusCode": 500 internal error, 400 bad message,
     * 415 unsupported media type.
     */
    private final static Integer HTTP_INTERNAL_ERROR_INTEGER = new Integer(500);
    private final static Integer HTTP_BAD_MESSAGE_INTEGER = new Integer(400);
    private final static Integer HTTP_UNSUPPORTED_MEDIA_TYPE_INTEGER = new Integer(415);

    private final static Category dbg = Category.getCategory(XMLAdaptorImpl.class.getName());
    private ProtocolRepository protocolRepository;
    private org.ixretia.wasp.soap.MessageSourceFactory messageSourceFactory;
    private IWasp iwasp;
    private SerializationRepositoryImpl sRepo;
    private Map protocolMap;
    private HandlerChainInvoker serverChainInvoker;
    private IPolicyManager policyManager = (IPolicyManager)Context.getInstance("org.ixretia.wasp.policy.PolicyManager");


    public XMLAdaptorImpl() {
        this.protocolRepository = (ProtocolRepository)Context.getInstance("org.garnetor.wasp.ProtocolRepository");
        this.sRepo = (SerializationRepositoryImpl)Context.getInstance("org.garnetor.wasp.serialization.SerializationRepository");
        this.iwasp = (IWasp)Context.getInstance("org.ixretia.wasp.Wasp");
        this.messageSourceFactory = org.ixretia.wasp.soap.MessageSourceFactory.newInstance();

        try {
            // Only soap11 and soap12 factories are prepared. Any other protocol name finds no
            // factory in this map.
            protocolMap = new HashMap(13);
            // Prepare message factories in advance
            WaspMessageFactory factory = (WaspMessageFactory)protocolRepository.createMessageFactory("soap11");
            protocolMap.put("soap11", factory);

            factory = (WaspMessageFactory)protocolRepository.createMessageFactory("soap12");
            protocolMap.put("soap12", factory);

        } catch (SOAPException e) {
            // If a factory cannot be created, construction of the adaptor fails.
            throw new RuntimeWrappedException("Unable to initialize XMLAdaptor", e);
        }

        this.serverChainInvoker = HandlerChainInvoker.getServerChainInvoker();
    }


/**
 * Initializes thread local data to run the request.
 *
 * @param callContext contains Call Context
 * @param serviceEndpointImpl holds configuration data.
 */
    public void init(
            CurrentImpl.ThreadLocals callContext,
            ServiceEndpointImpl serviceEndpointImpl) {

        ServiceBindingConfig serviceBindingConfig = serviceEndpointImpl.getServiceBindingConfig();

        // Must run before startRequest, because setupMessageContext reads the fault serialization
        // ID stored here. Without it that ID is null.
        Map wsContext = callContext.serviceEndpointContext.getContextData();

        // optimization
        String protocol = serviceBindingConfig.getProtocol();
        WaspMessageFactory factory = (WaspMessageFactory)protocolMap.get(protocol);
        wsContext.put("com.garnetor.wasp.server.WSServiceConfigurationImpl.protocolHandlerInstance", factory);
        // The fault serialization ID is cloned from the repository on every call and stored in the
        // endpoint context.
        wsContext.put("com.garnetor.wasp.server.WSServiceConfigurationImpl.faultSerializationID", sRepo.cloneFaultSerializationID(serviceBindingConfig.getFaultSerialization()));
    }


/**
 * Destroy XMLLayer (release objects).
 *
 * @post all references are deleted
 */
    public void destroy() {
    }


    /**
     * Prepares for processing of message by server side handlers.
     *
     * @param callContext current web service call context
     * @param msgContext current context, where message is stored.
     * @param serviceEndpointImpl current service endpoint
     * @param startingProtocolStage index of first protocol handler in the callback chain
     * @exception XMLAdaptorExcpetion To signal error during reading
     *                for the handler.
     * @exception XMLAdaptorStopException To signal that further
     *                processing should be stopped in this
     *                Handler.  If this exception is thrown, user
     *                application/Web Service code won't be
     *                invoked.
     */
    public void startRequest(
            CurrentImpl.ThreadLocals callContext,
            SOAPMessageContext msgContext,
            ServiceEndpointImpl serviceEndpointImpl,
            int startingProtocolStage
            ) throws XMLAdaptorException, XMLAdaptorStopException {

        String handlersID = setupMessageContext(callContext,
                                                serviceEndpointImpl,
                                                msgContext);

        // Input handlers run starting at the given protocol stage. This overload does not set up
        // the connection or the request message, and its exceptions are not wrapped.
        HandlerChainInvoker.State state = serverChainInvoker.processInput(msgContext, handlersID, startingProtocolStage, -1);
        checkForNonOkStatusCodesRequest(state, msgContext);
    }

 /**
     * Prepares for processing of message by server side handlers.
     *
     * @param callContext current web service call context
     * @param msgContext current context, where message is stored.
     * @param serviceEndpointImpl current service endpoint
     * @exception XMLAdaptorExcpetion To signal error during reading
     *                for the handler.
     * @exception XMLAdaptorStopException To signal that further
     *                processing should be stopped in this
     *                Handler.  If this exception is thrown, user
     *                application/Web Service code won't be
     *                invoked.
     */
    public void startRequest(
            CurrentImpl.ThreadLocals callContext,
            SOAPMessageContext msgContext,
            ServiceEndpointImpl serviceEndpointImpl
            ) throws XMLAdaptorException, XMLAdaptorStopException {

        try {
            // Order matters here. The handlers ID and fault ID are put in the context first. The
            // connection has to be in the call context before initializeRequestMessage reads its
            // input. The message has to exist before the input handlers run.
            String handlersID = setupMessageContext(callContext,
                                                    serviceEndpointImpl,
                                                    msgContext);
            CallContext currentCallContext = callContext.callContext;
            Map contextData = currentCallContext.getContextData();

            Connection connection = setTransportConnectionIntoContext(msgContext, contextData);
            initializeRequestMessage(connection, msgContext, serviceEndpointImpl, contextData);

            // All the work done, call input function of all the handlers.
            HandlerChainInvoker.State state = serverChainInvoker.processInput(msgContext, handlersID);
            checkForNonOkStatusCodesRequest(state, msgContext);

        } catch (XMLAdaptorException e) {
            // Adaptor exceptions pass through unchanged; everything else is wrapped.
            throw e;
        } catch (Throwable e) {
            throw new XMLAdaptorException(e);
        }

    }

/**
 * Return into callContext info regards connection and connections input message, creates WaspMessage object
 * and stores it into message context
 *
 * @param connection connection to be used
 * @param msgContext message context to be filled with msg
 * @param serviceEndpointImpl service endpoint
 * @param contextData context data which should be updated
 * @throws XMLAdaptorException in case of any problem
 */
    private void initializeRequestMessage(Connection connection, SOAPMessageContext msgContext, ServiceEndpointImpl serviceEndpointImpl, Map contextData) throws XMLAdaptorException {
        WaspSOAPMessage message = null;
        String protocol = null;
        try{

            InputMessage inputMessage = connection.getInputMessage();

            // create proper MessageSource object according to the contents of InputMessage ...
            MessageSource messageSource = messageSourceFactory.getMessageSource(inputMessage, msgContext);

            // ... and type of message, namely what specification message is (very important)
            protocol = messageSource.getXMLProtocol();
            // A protocol the endpoint does not support is reported as a version mismatch. That
            // path records the protocol but sets no status code.
            if (!serviceEndpointImpl.getSupportedProtocols().contains(protocol)) {
                throw new VersionMismatchException();
            }

            // Recorded before the message is created, so a later fault can reuse this protocol
            // even if message creation fails.
            contextData.put("wasp.xml.protocol", protocol);

            // create message with right WaspMessageFactory.
            // WaspMessage created here is stored into SOAPMessageContext.
            WaspMessageFactory factory = (WaspMessageFactory)protocolMap.get(protocol);
            message  = factory.createMessage(messageSource);
            msgContext.setMessage(message);

        } catch(VersionMismatchException vme) {

            // We thrown counterpart to SOAPFaultException of JAXRPC, we prepare default protocol
            // for fault and thrown the exception
            if (protocol == null) {
                for(Iterator it = serviceEndpointImpl.getSupportedProtocols().iterator(); it.hasNext(); ) {
                    protocol = (String)it.next();
                    break;
                }
                if (protocol == null) {
                    protocol = this.getDefaultXMLProtocol();
                }
            }
            contextData.put("wasp.xml.protocol", protocol);
            throw new XMLAdaptorException(vme);

        } catch (UnsupportedMediaTypeException umte) {

            msgContext.setProperty("xmlAdaptor.statusCode",HTTP_UNSUPPORTED_MEDIA_TYPE_INTEGER);
            throw new XMLAdaptorException(umte);

        } catch (UnsupportedMessageTypeException umte) {

            msgContext.setProperty("xmlAdaptor.statusCode",HTTP_BAD_MESSAGE_INTEGER);
            throw new XMLAdaptorException(umte);

        } catch (RootNotEnvelopeException rne) {

            // HTTP internal error
            msgContext.setProperty("xmlAdaptor.statusCode",HTTP_INTERNAL_ERROR_INTEGER);
            throw new XMLAdaptorException(rne);

        } catch (Throwable t) {

            msgContext.setProperty("xmlAdaptor.statusCode",HTTP_BAD_MESSAGE_INTEGER);
            throw new XMLAdaptorException(t);
        }
    }

    private Connection setTransportConnectionIntoContext(SOAPMessageContext msgContext, Map contextData) {
        // Returns the connection stored in the message context under "xmlAdaptor.connection", or
        // null if none is set. The result is also stored in the call context.
        Connection connection = (Connection)msgContext.getProperty("xmlAdaptor.connection");
        contextData.put("wasp.transport.connection", connection);
        return connection;
    }

    private String setupMessageContext(CurrentImpl.ThreadLocals callContext, ServiceEndpointImpl serviceEndpointImpl, SOAPMessageContext msgContext) {
            ServiceEndpointContext endpointContext = callContext.serviceEndpointContext;
            Map wsContext = endpointContext.getContextData();

        String handlersID = serviceEndpointImpl.getHandlersID();
        // startReply and startFaultInternal later read the handler chain ID from this property.
        msgContext.setProperty(HANDLERS_ID, handlersID);
        String faultSerializationID = (String)wsContext.get("com.garnetor.wasp.server.WSServiceConfigurationImpl.faultSerializationID");
        msgContext.setProperty("xmlAdaptor.faultSerializationID", faultSerializationID);
        return handlersID;
    }

    /**
     * Check status code provided from processInput handlers. An exception is thrown in the case of some
     * not expected status code.
     * @param state
     */
    private void checkForNonOkStatusCodesRequest(HandlerChainInvoker.State state, SOAPMessageContext msgContext) throws XMLAdaptorException {
        checkForNonOkStatusCodes(state, msgContext, false);
    }

    private void checkForNonOkStatusCodesReply(HandlerChainInvoker.State state, SOAPMessageContext msgContext) throws XMLAdaptorException {
        checkForNonOkStatusCodes(state, msgContext, true);
    }

    private void checkForNonOkStatusCodes(HandlerChainInvoker.State state, SOAPMessageContext msgContext, boolean reply) throws XMLAdaptorException {
        switch(state.statusCode){
            // Status 2 stops a request: the service is not invoked and XMLAdaptorStopException is
            // thrown. During a reply the same status is ignored and processing continues.
            case 2 : // request says that processing, but end message without exception and without calling of target service!
                if (!reply) throw new XMLAdaptorStopException();
                break;
            case 1 : // we can continue without exception!
                break;
            case 3:
                // exception occurred while processing of input handlers what means any SOAP fault can't be returned
                // and the connection is closed at least for request case. Thus switching of chain back to turn off fault processing
                dbg.warn("Error during processing of handlers (process"+(reply ? "Output" : "Input")+")", state.thrownException);
                // A SOAPFaultException thrown by an input handler leaves the fault chain enabled
                // so the fault can still go back to the client. Any other input error, and every
                // output error, turns the fault chain off for startFaultInternal.
                if(reply || !(state.thrownException instanceof SOAPFaultException)) {
                    msgContext.setProperty(PROCESS_FAULT_CHAIN, Boolean.FALSE);
                }
                throw new XMLAdaptorException(state.thrownException);

            // Unknown codes raise IllegalArgumentException rather than XMLAdaptorException. The
            // startRequest overload without a stage wraps it through its Throwable catch. The
            // overload with a stage has no catch, so the exception reaches its caller unchanged.
            default: throw new IllegalArgumentException("Internal error: Unknown status code value"+state.statusCode);
        }
    }


    /**
     * Run server side handlers after invocation of JAX-RPC web
     * service. There is processing of JAX-RPC output. Note, that
     * if no message is set to <i>call</i>, this implies the fact,
     * that no data should be send back to client. The method can
     * change behaviour of the invocation chain of server side
     * handlers. For example if something is invalid in the
     * message, sending it should be canceled.

     * @param callContext current call context
     * @param msgContext current context, where message is stored.
     * @param serviceEndpointImpl current service endpoint
     * @param fromProtocolStage lower stage of protocol stages chain. The chain of handlers is evaluated
     */
    public void startReply(
            CurrentImpl.ThreadLocals callContext,
            SOAPMessageContext msgContext,
            ServiceEndpointImpl serviceEndpointImpl,
            int fromProtocolStage,
            int toProtocolStage) throws XMLAdaptorException {

        try {
            Map contextData = callContext.callContext.getContextData();
            // Setup policy from output message ID and recipient endpoint reference, otherwise empty
            setupResponsePolicy(contextData, false);

            WaspInternalSOAPMessage instance = (WaspInternalSOAPMessage)msgContext.getMessage();
            // No message means nothing is sent back, so no output handlers run.
            if (instance == null) {
                return;
            }
            // Proces fault generated internally
            if (instance.hasFault()) {
                // Copy input addressing headers into output addressing headers which SOAP fault
                AddressingHeadersHelper.createAndSetupFaultOMIHfromIMIH(contextData);
                // Start fault processing passing generated fault
                startFault(callContext, msgContext, serviceEndpointImpl, (Throwable)null, fromProtocolStage, toProtocolStage);
                return;
            }
            String handlersID = (String)msgContext.getProperty(HANDLERS_ID);

            // Only output handlers between the two stages run.
            HandlerChainInvoker.State state = serverChainInvoker.processOutput(msgContext, handlersID, fromProtocolStage, toProtocolStage);
            checkForNonOkStatusCodesReply(state, msgContext);
        } catch (XMLAdaptorException e) {
            throw e;
        } catch (Throwable e) {
            dbg.debug("Unexpected exception during startReply():", e);
            throw new XMLAdaptorException(e);
        }
    }


    /**
     * Run server side handlers after invocation of JAX-RPC web
     * service. There is processing of JAX-RPC output. Note, that
     * if no message is set to <i>call</i>, this implies the fact,
     * that no data should be send back to client. The method can
     * change behaviour of the invocation chain of server side
     * handlers. For example if something is invalid in the
     * message, sending it should be canceled.

     * @param callContext current call context
     * @param msgContext current context, where message is stored.
     * @param serviceEndpointImpl current service endpoint
     */
    public void startReply(
            CurrentImpl.ThreadLocals callContext,
            SOAPMessageContext msgContext,
            ServiceEndpointImpl serviceEndpointImpl) throws XMLAdaptorException {
        try {

            OnewayListener owService =
                (OnewayListener)msgContext.getProperty(XMLAdaptorImpl.ONEWAY_LISTENER);

            // A one-way listener stored by dispatch runs here instead of the output handlers. It
            // then returns without setting up policy or running any output chain.
            if(owService != null) {
                // It is JAXM One-way service
                runJaxmOneWayListenerOnMessage(owService, msgContext, callContext);
                return;
            }

            Map contextData = callContext.callContext.getContextData();
            // Setup policy from output message ID and recipient endpoint reference, otherwise empty
            setupResponsePolicy(contextData, false);
            WaspInternalSOAPMessage instance = (WaspInternalSOAPMessage)msgContext.getMessage();
            if (instance == null) {
                return;
            }
            // Proces fault generated internally
            if ( instance.hasFault()) {
                // Copy input addressing headers into output addressing headers which SOAP fault
                AddressingHeadersHelper.createAndSetupFaultOMIHfromIMIH(contextData);
                // Start fault processing passing generated fault
                startFault(callContext, msgContext, serviceEndpointImpl, (Throwable)null);
                return;
            }
            String handlersID = (String)msgContext.getProperty(HANDLERS_ID);

            HandlerChainInvoker.State state = serverChainInvoker.processOutput(msgContext, handlersID);
            checkForNonOkStatusCodesReply(state, msgContext);
        } catch (XMLAdaptorException e) {
            throw e;
        } catch (Throwable e) {
            // Otherwise throw runtime exception
            dbg.warn("Unexpected exception during startReply():", e);
            throw new XMLAdaptorException(e);
        }
    }


    /**
     * This method is called if an exception is catched during invocation of Java method implementing service.
     * In the method we try convert exception into a SOAP fault
     * and send the fault back to client. The full fault handler chain is processed.
     * @param callContext current call context
     * @param msgContext current context, where message is stored.
     * @param serviceEndpointImpl current service endpoint
     * @param t thrown exception
     */
    public void startFault(CurrentImpl.ThreadLocals callContext,
                           SOAPMessageContext msgContext,
                           ServiceEndpointImpl serviceEndpointImpl,
                           Throwable t) {

        // The whole fault chain runs.
        startFaultInternal(callContext, msgContext, serviceEndpointImpl, t, new FullChainInvoker());

    }

    /**
     * This method is called if an exception is catched during invocation of Java method implementing service.
     * In the method we try convert exception into a SOAP fault
     * and send the fault back to client.
     * @param callContext current call context
     * @param msgContext current context, where message is stored.
     * @param serviceEndpointImpl current service endpoint
     * @param t thrown exception
     * @param fromProtocolStage lower stage of protocol stages chain. The chain of handlers is evaluated
     * @param toProtocolStage uppernost stage of protocol stages chain. The chain of handlers is evaluated
     */
    public void startFault(CurrentImpl.ThreadLocals callContext,
                              SOAPMessageContext msgContext,
                              ServiceEndpointImpl serviceEndpointImpl,
                              Throwable t,
                              int fromProtocolStage,
                              int toProtocolStage) {

        // Only the fault handlers between the two stages run.
        startFaultInternal(callContext, msgContext, serviceEndpointImpl, t, new PartOfChainInvoker(fromProtocolStage, toProtocolStage));

    }

    /**
     * Helper interface used for selection of proper fault chain processing method in the case of fault handling
     */
    private static interface ServerFaultChainInvoker {
        public HandlerChainInvoker.State processFaultChain(SOAPMessageContext msgContext, String processingID);
    }

    /**
     * Invoke all handlers in the fault chain
     */
    private class FullChainInvoker implements ServerFaultChainInvoker {
        public HandlerChainInvoker.State processFaultChain(SOAPMessageContext msgContext, String processingID) {
            return serverChainInvoker.processFault(msgContext, processingID);
        }
    }

    /**
     * Invoke only part of handler chain to process fault
     */
    private class PartOfChainInvoker implements ServerFaultChainInvoker {
        private int fromPosition;
        private int toPosition;

        public PartOfChainInvoker(int fromPosition, int toPosition) {
            this.fromPosition = fromPosition;
            this.toPosition = toPosition;
        }


        public HandlerChainInvoker.State processFaultChain(SOAPMessageContext msgContext, String processingID) {
            return serverChainInvoker.processFault(msgContext, processingID, fromPosition, toPosition);
        }
    }

    /**
     * Starts fault processing with proper chain invopker supplied
     */
    private void startFaultInternal(CurrentImpl.ThreadLocals callContext,
                           SOAPMessageContext msgContext,
                           ServiceEndpointImpl serviceEndpointImpl,
                           Throwable exception,
                           ServerFaultChainInvoker chain) {

        try {
            Map contextData = callContext.callContext.getContextData();
            // Setup policy applied for the generated message
            setupResponsePolicy(contextData, true);
            // getting current wasp message (most times probably exists)
            WaspSOAPMessage message = prepareWaspSOAPMessage(msgContext, contextData, serviceEndpointImpl);
             // pass the exception in the case of real exception
            if (exception != null) {
                // getting SEI exception
                Throwable exceptionToProcess = unpackFromInvocationTargetException(exception);
                // If SEI method threw SOAPFaultException we just convert it to
                if (exceptionToProcess instanceof SOAPFaultException){
                    fillSoapFaultIntoMessage(message, msgContext, exceptionToProcess);
                } else {
                    // user exception thrown inside of service is converted to SOAP fault
                    String faultSerializeID = (String)msgContext.getProperty("xmlAdaptor.faultSerializationID");
                    generateSoapFaultAndFillIntoMessage(message, msgContext, faultSerializeID, exception);
                }
            }
            // if message should not be processed by handlers any further than, we don't execute the handlers
            // at all (for example there should be no SOAP headers in oneway output message!)
            if(shouldProcessFaultChain(msgContext)) {
                // processing of outgoing message (SOAP fault) handlers, out of provided processing chain
                String headersName = (String)msgContext.getProperty(HANDLERS_ID);
                HandlerChainInvoker.State state = chain.processFaultChain(msgContext, headersName);
                // check the state returned
                evaluateProcessFaultChainStatus(state);
            }
        } catch (IOException e) {
            // Every failure here, including a failing fault chain, leaves as
            // RuntimeWrappedException because this method declares no checked exceptions.
            throw new RuntimeWrappedException(e);
        } catch (Throwable e) {
            throw new RuntimeWrappedException(e);
        }

    }

    /**
     * Fill SOAP fault into the <code>msgContext<code> from <code>exceptionToProcess</code> of type
     * <code>SOAPFaultException</code>. In the case a fault was already filled nothing happens
     * @param message current message
     * @param msgContext current message context
     * @param exceptionToProcess
     * @throws SOAPException
     */
    private void fillSoapFaultIntoMessage(WaspSOAPMessage message, SOAPMessageContext msgContext, Throwable exceptionToProcess)
            throws SOAPException {
        // message is from service implementation, it may already contain a fault
        if (!faultAlreadyGenerated(message)) {
            WaspSOAPMessage responseMessage = (WaspSOAPMessage)message.getMessageFactory().createMessage();
            message.release();
            message = null;
            msgContext.setMessage(responseMessage);
            convertSoapFaultExceptionIntoMessage(exceptionToProcess, responseMessage);
        }
    }

    /**
     * Checks whatever the fault is already included into <code>message</code>.
     * @param message message to be examined
     * @return <code>true</code> if it alredy contains a fault or <code>false</code> otherwise
     * @throws SOAPException
     */
    private boolean faultAlreadyGenerated(WaspSOAPMessage message)
            throws SOAPException {
        // With no message there can be no fault yet.
        if (message == null) {
            return false;
        }
        SOAPBody body = message.getSOAPPart().getEnvelope().getBody();
        if (body != null) {
            return body.hasFault();
        }
        return false;
    }


    /**
     * Getting current wasp message. If SOAPMessage is not available yet the method generate
     * a new one according to current setup.
     * @param msgContext current message context
     * @param contextData current context data
     * @param serviceEndpointImpl current service endpoint
     * @return the wasp message
     * @throws SOAPException
     */
    private WaspSOAPMessage prepareWaspSOAPMessage(SOAPMessageContext msgContext, Map contextData, ServiceEndpointImpl serviceEndpointImpl)
            throws SOAPException {
        // This method always returns a message. A newly created one is not put into msgContext
        // here, so the caller must store it if it is needed.
        WaspSOAPMessage message = (WaspSOAPMessage)msgContext.getMessage();
        if (message == null) {
            // The protocol is chosen in this order: the one recorded for this request, then the
            // endpoint's first supported protocol, then the configured default, which is never
            // null.
            String protocol = (String)contextData.get("wasp.xml.protocol");
            if (protocol == null) {
                for(Iterator it = serviceEndpointImpl.getSupportedProtocols().iterator(); it.hasNext(); ) {
                    protocol = (String)it.next();
                    break;
                }

                if (protocol == null) {
                    protocol = this.getDefaultXMLProtocol();
                }
            }
            message = (WaspSOAPMessage)protocolRepository.createMessageFactory(protocol).createMessage();
        }
        return message;
    }

    /**
     * Returns <code>exception</code> unwrapped from <code>java.lang.reflect.InvocationTargetException</code>">
     * or exception from <code>InvocationTargetException</code> unwrapping in the case <code>exception</code>
     * is of the <code>InvocationTargetException</code> type.
     * @param exception <code>exception</code> to be unwrapped
     * @return unwrapped <code>exception</code>
     */
    private Throwable unpackFromInvocationTargetException(Throwable exception)
    {
        Throwable exceptionToProcess = exception;
        if ( exception instanceof InvocationTargetException ) {
            InvocationTargetException ite = (InvocationTargetException)exception;
            Throwable packedEx = ite.getTargetException();
            // Unwraps only when the target is a SOAPFaultException. Any other wrapped exception is
            // returned still inside its InvocationTargetException.
            if (packedEx instanceof SOAPFaultException){
               exceptionToProcess = packedEx;
            }
        }
        return exceptionToProcess;
    }

    /**
     * Fill exception from <code>SOAPFaultException</code> into the <code>message</code>
     * @param exceptionToProcess <code>exception</code> to be filled
     * @param message message where the fault to be filled into
     * @throws SOAPException exception thrown uring manipulation with <code>message</code>
     */
    private void convertSoapFaultExceptionIntoMessage(Throwable exceptionToProcess, WaspSOAPMessage message)
            throws SOAPException {
        // With MTOM active, the fault message is sent as multipart/related.
        if(MtomXopHelper.mtomActive()) {
            message.setAttachmentType("multipart/related");
        }
        // getting SOAPFaultException thrown by service implemented directly with
        // JAXM SOAP API
        SOAPFaultException faultEx = (SOAPFaultException) exceptionToProcess;
        SOAPFault soapFault = message.getSOAPPart().getEnvelope().getBody().addFault();
        // two ifs because there is necessity define the faultcode according to current protocol
        QName exFaultCode = faultEx.getFaultCode();
        // common helper used here because TransformerException has to be handled inside
        String faultCode = SAAJUtils.qNameToString(soapFault, exFaultCode);
        // if the SOAP faultcode was not set we fill there Server or Receiver according to current protocol
        if (faultCode == null) {
            Name elementName = soapFault.getElementName();
            String prefix = elementName.getPrefix(); // prefix for both is the same
            if ("http://schemas.xmlsoap.org/soap/envelope/".equals(elementName.getURI())) {
                // soap 1.1 here
                faultCode = prefix + ":Server";
            }
            else {
                // soap 1.2 here
                faultCode = prefix + ":Receiver";
            }
            // inform developer that exception without faultcode was thrown and the faultcode was
            // added
            dbg.warn("There is no SOAP faultcode set in the thrown SOAPFaultException! (setting '"
                         + faultCode + "')", faultEx);
        }
        soapFault.setFaultCode(faultCode);
        String faultString = faultEx.getFaultString();
        // A fault string is mandatory, so a fixed explanatory text is put in its place and a
        // warning is logged.
        if (faultString == null) {
            faultString =
                "SOAPFault exception was thrown but no fault string was specified (faultstring string is mandatory element)!";
            dbg.warn(faultString, faultEx);
        }
        soapFault.setFaultString(faultString);
        // setting of optional elements falut actor
        String faultActor = faultEx.getFaultActor();
        // Actor and detail are optional and are added only when present.
        if (faultActor != null) {
            soapFault.setFaultActor(faultActor);
        }
        // setting detail (again optional element)
        Detail detail = faultEx.getDetail();
        if (detail != null) {
            soapFault.addChildElement(detail);
        }
    }

    /**
     * Method use exception intend to serialize as SOAP fault
     * @param message current message
     * @param msgContext current message context
     * @param faultSerializationID filul serialization ID
     * @param exception exception to be converted into the fault
     * @throws IOException
     */
    private void generateSoapFaultAndFillIntoMessage(WaspSOAPMessage message, SOAPMessageContext msgContext, String faultSerializationID, Throwable exception)
            throws IOException {

        // The fault is built on the converted message, not the SOAP form. A fault code or string
        // placed in msgContext by earlier processing overrides the defaults. The result is
        // converted back and replaces the context message.
        Message msg = MessageConvertor.convertSOAPMessage(message, false, false);
        msg.initFault(true);
        Fault fault = msg.createFault();

        // set faultCode if available
        QName faultCode = (QName)msgContext.getProperty("xmlAdaptor.faultCode");
        if (faultCode != null) {
            fault.setFaultCode(faultCode);
        }

        // set fault description if available
        String faultString = (String)msgContext.getProperty("xmlAdaptor.faultString");
        if (faultString != null) {
            fault.setFaultString(faultString);
        }

        // process detail of fault
        FaultSerializationHelper.serializeFault(faultSerializationID, exception, fault);

        // Marks that the adaptor itself serialized this fault.
        msgContext.setProperty("xmlAdaptor.faultGenerated", Boolean.TRUE);

        // prepare XMLRPCMessage for sending
        msgContext.setMessage(MessageConvertor.convertMessage(msg));
    }

    /**
     * Method return true if fault chain processing should be done (when processing of input messsage
     * ended on server side without exception).
     * @param msgContext current message context
     * @return the decision flag: <code>true</code> if fault processing should be done in the
     * current handler chain and <code>false</code> otherwise
     **/
    private boolean shouldProcessFaultChain(SOAPMessageContext msgContext) {
        Boolean processFaultChain = (Boolean)msgContext.getProperty(PROCESS_FAULT_CHAIN);
        return processFaultChain == null || processFaultChain.booleanValue();
    }

    /**
     * Check state of the the chain processing. An exception is thrown in the case of an exception status code
     * @param state state to be examined.
     */
    private void evaluateProcessFaultChainStatus(HandlerChainInvoker.State state) {
    // Only status 3 is an error here. Every other value, including an unknown one, lets processing
    // continue, unlike the input and output checks.
    switch(state.statusCode){
        case 3:
            // exception occurred while processing output handlers
            dbg.warn("Error during processing of handlers (processFault)", state.thrownException);
            // we throw wrapper of SOAP fault
            throw new RuntimeWrappedException(state.thrownException);
        default: // we can continue without exception!
            break;
    }}


    /**
     * This method should appropriately distribute the incoming
     * message to an XML service based on the destination address
     * specified by the destEndpoint argument of this method and
     * execute it.
     *
     *
     * @param callContext holds current call context
     * @param msgContext current context, where message is stored.
     * @param serviceEndpointImpl current service endpoint
     * @return true if the message has been processed and no
     *         response is expected (not only output message is
     *         null, but also no message is set as input message to
     *         response, for two-way service). False is returned if
     *         response is expected.
     *
     * @exception XMLAdaptorException should be thrown if an
     *                error occurrs during processing of service.
     * @exception XMLAdaptorStopException should be thrown if
     *                processing is stopped by handler with the
     *                intention to not pass the message to service
     *                and this exception is not caused by error in
     *                processing.
     *
     */
    public boolean xmlDispatch(
            CurrentImpl.ThreadLocals callContext,
            SOAPMessageContext msgContext,
            ServiceEndpointImpl serviceEndpointImpl
            ) throws XMLAdaptorException, XMLAdaptorStopException {

        // find service instance
        Object service  = findServiceInstance(callContext);

        // Unlike dispatch, this method runs a OnewayListener at once, does not accept XMLService,
        // and does not wrap unexpected exceptions.
        if (service instanceof ReqRespListener) {
            // prepare Message and run service in case of JAXM ReqRespListener
           return runJaxmReqRespListerOnMessage((ReqRespListener)service, msgContext, callContext);

        } else if (service instanceof OnewayListener) {
            // prepare Message and run service in case of JAXM OnewayListener
            runJaxmOneWayListenerOnMessage((OnewayListener)service, msgContext, callContext);
            return true;
        } else {
            // wrong service type
            String errMessage =
                "Invalid type of XML service encountered, this adaptor requires "
                + "service implementation derived from the 'javax.xml.messaging.ReqRespListener', 'javax.xml.messaging.OnewayListener' interface";
            throw prepareExceptionForWrongServiceType(errMessage);
        }
    }


/**
 * This method should appropriately distribute the incoming
 * message to an XML service based on the destination address
 * or service specified by the destEndpoint argument of this method and
 * execute it.
 *
 * This method is starting point here where service type is take into account.
 *
 * @param callContext holds current call context
 * @param msgContext current context, where message is stored.
 * @param serviceEndpointImpl current service endpoint
 * @return boolean true if the message has been processed and no
 *         response is expected (not only output message is
 *         null, but also no message is set as input message to
 *         response, for two-way service). False is returned if
 *         response is expected.
 *
 * @exception XMLAdaptorException should be thrown if an
 *                error occurrs during processing of service.
 * @exception XMLAdaptorStopException should be thrown if
 *                processing is stopped by handler with the
 *                intention to not pass the message to service
 *                and this exception is not caused by error in
 *                processing.
 */
    public boolean dispatch(
            CurrentImpl.ThreadLocals callContext,
            SOAPMessageContext msgContext,
            ServiceEndpointImpl serviceEndpointImpl)
            throws XMLAdaptorException, XMLAdaptorStopException {

        try {

            // find service instance
            Object service  = findServiceInstance(callContext);

            if (service instanceof ReqRespListener) {
                // prepare Message and run service in case of JAXM ReqRespListener
               return runJaxmReqRespListerOnMessage((ReqRespListener)service, msgContext, callContext);

            } else if (service instanceof OnewayListener) {
                // JAXM OnewayListener is run later in startReply()
                msgContext.setProperty(ONEWAY_LISTENER, service);
                return true;
            } else if (service instanceof XMLService) {
                // prepare Message and run service in case of WASP API based XMLService
                return runXmlServiceProcess((XMLService)service, msgContext);
           } else {
                // wrong service type
                String errMessage =
                    "Invalid type of XML service encountered, this adaptor requires "
                    + "service implementation derived from the 'javax.xml.messaging.ReqRespListener', "
                    + "'javax.xml.messaging.OnewayListener' or org.ixretia.wasp.webservice.XMLService interface";
                throw prepareExceptionForWrongServiceType(errMessage);
           }
       } catch(XMLAdaptorException e) {
            throw e;
       } catch(Throwable t) {
            throw new XMLAdaptorException(t);
       }
    }

    /**
     * Look into service instances context and pull out already prepared service instance
     * @param callContext current call context
     * @return prepared service (pooled) object instance
     */
    private Object findServiceInstance(CurrentImpl.ThreadLocals callContext) {
        Map serviceData = callContext.serviceEndpointContext.getContextData();

        // the service object is taken from the web service registry of the endpoint
        WSRegistry registry = (WSRegistry)serviceData.get("core.ws_registry");
        // The service instance is taken from the endpoint's registry stored under
        // "core.ws_registry".
        Object service = registry.getService(null);
        return service;
    }

    /**
     * Prepare Message from SOAP message and run actual XMl service in case of JAXM One-way service
     */
    private void runJaxmOneWayListenerOnMessage(OnewayListener owService, SOAPMessageContext msgContext, CurrentImpl.ThreadLocals callContext)
            throws XMLServiceException {
        WaspSOAPMessage input = (WaspSOAPMessage)msgContext.getMessage();
        try {
            owService.onMessage(input);
        } catch (Throwable t) {
            // handles errors in JAXM listener code
            handlerErrorInJaxmListener("JAXM OnewayListner ended with exception:", t, callContext);
        }
    }

    /**
     * Prepare Message from SOAP message and run actual XMl service in case of JAXM request-response service
     */
    private boolean runJaxmReqRespListerOnMessage(ReqRespListener rrService, SOAPMessageContext msgContext, CurrentImpl.ThreadLocals callContext) throws XMLServiceException {
        WaspSOAPMessage input = (WaspSOAPMessage)msgContext.getMessage();
        try {
            SOAPMessage output  = rrService.onMessage(input);
            msgContext.setMessage(output);
            // A null reply from the listener means no response is expected.
            return output == null;
        } catch (Throwable t) {
            // handles errors in JAXM listener code
            handlerErrorInJaxmListener("JAXM ReqRespListner ended with exception:", t, callContext);
            // This line is never reached, because handlerErrorInJaxmListener always throws. The
            // return is there only because Java requires one on this path.
            return true;
        }
    }

    /**
     * Helper method which handles error in instrumenting of JAXM based listner
     * @param errMessage error message to be logged
     * @param t error thrown
     * @param callContext current context
     * @throws XMLServiceException
     */
    private void handlerErrorInJaxmListener(String errMessage, Throwable t, CurrentImpl.ThreadLocals callContext)
            throws XMLServiceException {
        // get record about service instance -> record about used service implementation instance
        ServiceInstanceImpl instance =
                (ServiceInstanceImpl)callContext.serviceInstanceContext.getServiceInstance();
        // write log record into log file of service implementation
        instance.getDebugCategory().warn(t.getMessage(), t);
        // write log information about JAXM error
        dbg.warn(errMessage, t);
        // give asked exception that error was occured
        throw new XMLServiceException(t);
    }

    /**
     *  Prepare SOAPMessage input by adapted version of the
     * <code>Message</code> and actually run the invocation of the WASP XMLService implementation
     * @param xmlService service to be executed
     * @param msgContext current message context
     * @return <code>true</code> if the service set no response message
     * @throws XMLServiceException
     */
    private boolean runXmlServiceProcess(XMLService xmlService, SOAPMessageContext msgContext) throws XMLServiceException {
        Connection con = (Connection)msgContext.getProperty("xmlAdaptor.connection");
        WaspSOAPMessage message = (WaspSOAPMessage)msgContext.getMessage();
        // The input must already be in msgContext. This overload reads the input as it was before
        // the context is cleared below.
        Message xmlRpcMessage = MessageConvertor.convertSOAPMessage(message, true, true);
        try {
            // set msgContext to null to know if message has been set by XMLService
            msgContext.setMessage(null);
            xmlService.process(new MessageWrapper(xmlRpcMessage, con.getInputMessage(), msgContext));
            // Returns true when the service set no response.
            return msgContext.getMessage() == null;
        } catch(Throwable t) {
            dbg.debug("XMLService ended with exception:", t);
            throw new XMLServiceException(t);
        }
    }

    /**
     * Helper used for creating of XMLAdaptor with right exception set back to client
     * @param errorMessage message to be user in exception printed into the log
     * @return created exception containing error message
     */
    private XMLAdaptorException prepareExceptionForWrongServiceType(String errorMessage)
    {
            // The error is logged here; the exception is returned for the caller to throw.
            dbg.error(errorMessage);
            return new XMLAdaptorException(new RuntimeException(errorMessage));
    }


    /**
     * Ends of the servlet call. Output message should be sent to <i>output</i>. Its
     * exceptions should be <i>only</i> catched and thrown among else in unneeded undeclared
     * RuntimeException, because if an exception to the method occurrs, it means that
     * some unrecoverable error occurred.
     *
     * @param callContext current call context
     * @param msgContext current context, where message is stored.
     * @param serviceEndpointImpl current service endpoint
     * @param connection contains connection to current client
     */
    public void endCall(CurrentImpl.ThreadLocals callContext,
                        SOAPMessageContext msgContext,
                        ServiceEndpointImpl serviceEndpointImpl,
                        Connection connection,
                        boolean silentEnd) {

        // Without a connection nothing is written and the message is not released.
        if (connection == null) {
            return;
        }

        try {
            WaspSOAPMessage message = (WaspSOAPMessage)msgContext.getMessage();
            // Setting "SOAPMessage.empty" to any value suppresses sending and releasing the
            // message.
            if (message != null && msgContext.getProperty("SOAPMessage.empty") == null ) {
                OutputMessage outputMessage = connection.getOutputMessage();
                if (outputMessage != null) {
                    try {
                        message.writeTo(outputMessage);
                    } catch (Throwable e) {

                        String errMessage = "Error while sending response "+getConnectionURI(msgContext)+':'
                                +"operation="+msgContext.getProperty("xmlAdaptor.operation")
                                +", WSDL operation QName="+msgContext.getProperty("xmlAdaptor.inputQName");
                        logErrorPossibleSilent(errMessage, e, silentEnd);
                    }

                    outputMessage.close();
                    // Detaches the closed output from the connection.
                    connection.setOutputMessage(null);
                }
                // The message is released even when the connection has no output message.
                message.release();
            }
        } catch (Throwable e) {
            // any of these, or any other error happened in this
            // method is unexpeted
            logErrorPossibleSilent("Unexpected exception during endCall():", e, silentEnd);
            throw new RuntimeWrappedException(e);
        }
    }

    private void logErrorPossibleSilent(String msg, Throwable throwable, boolean beSilent) {
        // With silentEnd set, errors are logged at debug level instead of warning.
        if(beSilent) {
            dbg.debug(msg, throwable);
        } else {
            dbg.warn(msg, throwable);
        }
    }


    /**
     * Prepares Message in a case when an incoming message had not been specified. In general
     * expected action depends on service type:<br>
     *  for two-way service <i>input</i> is created according its structure.<br>
     *  for one-way service no message should be prepared. <br>
     *
     * A simple example of implementation of this method should look as follows:<br>
     *       if (input == null) input = factory.createMessage();
     * Otherwise exception is thrown and it is evaluated as XMLException.
     *
     */
    public void prepareReply(CurrentImpl.ThreadLocals callContext,
                             SOAPMessageContext msgContext,
                             ServiceEndpointImpl serviceEndpointImpl)  throws XMLAdaptorException {

        try {
            WaspSOAPMessage message = (WaspSOAPMessage)msgContext.getMessage();

            // Requires a message already in msgContext. A null message causes a
            // NullPointerException, which the SOAPException catch does not wrap.
            MessageFactory messageFactory = message.getMessageFactory();

            // the internal message type is needed to set the envelope prefix
            // to be used in the generated response
            WaspInternalSOAPMessage newMessage =
                (WaspInternalSOAPMessage)messageFactory.createMessage();
            // The reply uses a fresh message from the input's factory with the endpoint's envelope
            // prefix. The input message is replaced in the context but not released here.
            newMessage.setEnvelopePrefix(serviceEndpointImpl.getEnvelopePrefix());

            msgContext.setMessage(newMessage);
        } catch (SOAPException e) {
            throw new XMLAdaptorException(e);
        }
    }


    /**
     * Returns default protocol designated for actually used
     * WSDL. This method returns the first configured default protocol
     * name or "soap11".  Cannot return null value.
     *
     * @return default (most used) protocol
     */
    private String getDefaultXMLProtocol() {
        String [] protocols = iwasp.getDefaultXMLProtocols();
        String protocol;
        // Falls back to "soap11" when no defaults are configured or the list is empty; otherwise
        // the first configured protocol is used. The result is never null.
        if (protocols == null || protocols.length == 0) {
            protocol = "soap11";
        } else {
            protocol = protocols[0];
        }
        return protocol;
    }

    private String getConnectionURI(SOAPMessageContext msgContext) {
        Connection connection = (Connection)msgContext.getProperty("xmlAdaptor.connection");
        if (connection == null) {
            // Returns an empty string without a connection or URI. Otherwise it returns "(URI="
            // followed by the URI's external form and ")", ready to be put into a log message.
            return "";
        }

        URI uri = connection.getURI();
        if (uri == null) {
            return "";
        }
        return "(URI="+uri.toExternalForm()+')';
    }

    /**
     * Method setup default behaviour for response message and created envelope
     * @param callContextData current call context data
     * @param fault indicates generated fault
     */
    private final void setupResponsePolicy(Map callContextData, boolean fault) {
        AddressingHeaders omih = (AddressingHeaders)callContextData.get("addressing.output");
        // Without output addressing headers, no policy is set up.
        if (omih == null) {
            return;
        }
        // For a fault, the fault-to reference is used when present; otherwise the to reference is
        // used.
        EndpointReference to = (fault && (omih.faultTo != null)) ? omih.faultTo : omih.to;
        // An anonymous recipient gets no output policy. Any earlier "policy.output" entry is left
        // in place.
        if (!to.isAnonymous()) {
            EffectivePolicy policy = policyManager.getEffectivePolicy(to);
            // Put policy if to does not indicate anonymous
            callContextData.put("policy.output", policy);
        }
    }

    /**
     *
     * Internal class which delegates methods calls and ensures that write to output stream
     * does not occur before invocation of the service
     */
     static class MessageWrapper implements Message {

        /**
         * Every member except initInput, initOutput and initFault simply forwards to this message.
         * Those three control when the response is built and when the input is closed.
         */
        private Message wrapped;
        private InputMessage message;
        private SOAPMessageContext messageContext;
        boolean initOutput = true;

        MessageWrapper(Message wrapped, InputMessage message, SOAPMessageContext messageContext) {
            this.wrapped = wrapped;
            this.message = message;
            this.messageContext = messageContext;
        }

        public int getHeaderCount() {
            return wrapped.getHeaderCount();
        }

        public org.garnetor.xml.Tokenizer getHeader(int pos) {
            return wrapped.getHeader(pos);
        }

        public org.garnetor.xml.Tokenizer getHeader(javax.xml.namespace.QName headerName)
                                                             throws org.garnetor.xmlrpc.MultipleHeadersException {
            return wrapped.getHeader(headerName);
        }

        public org.garnetor.xmlrpc.MessagePart getHeaderAsPart(int pos) {
            return wrapped.getHeaderAsPart(pos);
        }

        public org.garnetor.xmlrpc.MessagePart getHeaderAsPart(javax.xml.namespace.QName headerName)
                                                                        throws org.garnetor.xmlrpc.MultipleHeadersException {
            return wrapped.getHeaderAsPart(headerName);
        }

        public String getHeaderAsString(int pos) throws org.garnetor.xmlrpc.MessageProcessingException {
            return wrapped.getHeaderAsString(pos);
        }

        public String getHeaderAsString(javax.xml.namespace.QName headerName)
                                                      throws org.garnetor.xmlrpc.MessageProcessingException,
                                                             org.garnetor.xmlrpc.MultipleHeadersException {
            return wrapped.getHeaderAsString(headerName);
        }

        public void addHeader(org.garnetor.xml.Tokenizer content) throws org.garnetor.xml.TokenizerException,
                                                                      java.io.IOException,
                                                                      org.garnetor.xmlrpc.MessageProcessingException {
            wrapped.addHeader(content);
        }

        public void addHeader(org.garnetor.xml.Tokenizer content, int pos)
                       throws org.garnetor.xml.TokenizerException,
                              java.io.IOException, org.garnetor.xmlrpc.MessageProcessingException {
            wrapped.addHeader(content, pos);
        }

        public void addHeader(javax.xml.namespace.QName headerName, java.util.Map properties, org.garnetor.xml.Tokenizer content)
                       throws java.io.IOException {
            wrapped.addHeader(headerName, properties, content);
        }

        public void addHeader(javax.xml.namespace.QName headerName, java.util.Map properties,
                              org.garnetor.xml.Tokenizer content, int pos) throws java.io.IOException {
            wrapped.addHeader(headerName, properties, content, pos);
        }

        public void addHeader(javax.xml.namespace.QName headerName, java.util.Map properties, String content) throws java.io.IOException {
            wrapped.addHeader(headerName, properties, content);
        }

        public void addHeader(javax.xml.namespace.QName headerName, java.util.Map properties,
                              String content, int pos) throws java.io.IOException {
            wrapped.addHeader(headerName, properties, content, pos);
        }

        public void removeHeader(int pos) {
            wrapped.removeHeader(pos);
        }

        public void removeHeader(javax.xml.namespace.QName headerName)
                          throws org.garnetor.xmlrpc.MultipleHeadersException {
            wrapped.removeHeader(headerName);
        }

        public void initInput() throws java.io.IOException, org.garnetor.xmlrpc.MessageProcessingException {

        }

        public void initOutput() throws java.io.IOException {
            initOutput(false);
        }

        /**
         * Only the first of initOutput or initFault does any work, because both clear the same
         * flag. That first call converts the wrapped message into the SOAP message held by the
         * context and then closes the input message. Every later call to either method does
         * nothing, so a service that starts output and then signals a fault keeps the output it
         * started first.
         */
        public void initOutput(boolean needsBody) throws java.io.IOException {
            if (initOutput) {
                initOutput = false;
                wrapped.initOutput(needsBody);
                // prepare XMLRPCMessage for sending
                messageContext.setMessage(MessageConvertor.convertMessage(wrapped));
                // close input message
                message.close();
            }
        }

        public void initFault() throws java.io.IOException {
            initFault(false);
        }

        public void initFault(boolean needsBody) throws java.io.IOException {
            if (initOutput) {
                initOutput = false;
                wrapped.initFault(needsBody);
                // prepare XMLRPCMessage for sending
                messageContext.setMessage(MessageConvertor.convertMessage(wrapped));
                // close input message
                message.close();
            }
        }

        public org.garnetor.xmlrpc.MessagePart createBody() throws java.io.IOException {
            return wrapped.createBody();
        }

        public org.garnetor.xmlrpc.MessagePart createBody(org.garnetor.xml.Tokenizer tokenizer)
                                                throws java.io.IOException,
                                                       org.garnetor.xml.TokenizerException,
                                                       org.garnetor.xmlrpc.MessageProcessingException {
            return wrapped.createBody(tokenizer);
        }

        public org.garnetor.xmlrpc.MessagePart getBody() throws org.garnetor.xmlrpc.MessageProcessingException {
            return wrapped.getBody();
        }

        public void send() throws java.io.IOException {
            wrapped.send();
        }

        public org.garnetor.xmlrpc.Fault getFault() throws org.garnetor.xmlrpc.MessageProcessingException {
            return wrapped.getFault();
        }

        public boolean isFault() throws org.garnetor.xmlrpc.MessageProcessingException {
            return wrapped.isFault();
        }

        public org.garnetor.xmlrpc.Fault createFault() throws java.io.IOException {
            return wrapped.createFault();
        }

        public String getElementAttribute(javax.xml.namespace.QName attributeName, int location) {
            return wrapped.getElementAttribute(attributeName, location);
        }

        public void setElementAttribute(javax.xml.namespace.QName attributeName,
                                        String attributeValue,
                                        int location) {
            wrapped.setElementAttribute(attributeName, attributeValue, location);
        }

        public String getNamespace(String prefix, int location) {
            return wrapped.getNamespace(prefix, location);
        }

        public void setNamespace(String prefix, String namespace, int location) {
            wrapped.setNamespace(prefix, namespace, location);
        }

        public void releaseMessagePart(org.garnetor.xmlrpc.MessagePart part) {
            wrapped.releaseMessagePart(part);
        }

        public QName getAttrQNameEncodingStyle() {
            return wrapped.getAttrQNameEncodingStyle();
        }
        public QName getAttrQNameMustUnderstand() {
            return wrapped.getAttrQNameMustUnderstand();
        }
        public QName getAttrQNameRole() {
            return wrapped.getAttrQNameRole();
        }
    }
}
