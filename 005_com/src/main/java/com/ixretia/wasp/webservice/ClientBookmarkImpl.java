/*
 * A client-side Bookmark that resumes handler-chain processing for a ServiceClient. init binds the
 * bookmark to the service client and its context. handleOutput and handleShortInput each install
 * call-context and thread state on the current thread, build a SOAPMessageContext from the
 * holder's message and properties, and hand it to XMLInvocationHelperImpl at the bookmarked chain
 * position. A non-null response is wrapped with the current call context into a new
 * WaspContextHolder. setupOutputPolicy and setupInputPolicy cache, in the call-context data, the
 * effective policy for the addressing destination.
 */
package com.ixretia.wasp.webservice;

import com.ixretia.wasp.async.AsyncCallbackService;
import com.ixretia.wasp.client.XMLInvocationHelperImpl;
import com.ixretia.wasp.rpc.handler.SOAPMessageContextFactory;

import java.rmi.RemoteException;
import java.util.Map;

import javax.xml.rpc.handler.soap.SOAPMessageContext;

import org.garnetor.wasp.Context;
import org.ixretia.logging.Category;
import org.ixretia.wasp.addressing.AddressingHeaders;
import org.ixretia.wasp.handler.HandlerRepository;
import org.ixretia.wasp.policy.EffectivePolicy;
import org.ixretia.wasp.policy.IPolicyManager;
import org.ixretia.wasp.rpc.handler.Bookmark;
import org.ixretia.wasp.rpc.handler.ContextHolder;
import org.ixretia.wasp.rpc.handler.WaspContextHolder;
import org.ixretia.wasp.rpc.handler.soap.WaspSOAPMessageContext;
import org.ixretia.wasp.soap.WaspInternalSOAPMessage;
import org.ixretia.wasp.soap.WaspSOAPMessage;
import org.ixretia.wasp.webservice.CallContext;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.Processing;
import org.ixretia.wasp.webservice.ServiceClient;
import org.ixretia.wasp.webservice.ServiceClientContext;

public class ClientBookmarkImpl extends Bookmark {
    static final long serialVersionUID = 1987543704401003212L;

    private static final Category dbg = Category.getCategory("com.ixretia.wasp.webservice.ClientBookmarkImpl");
    /**
     * The policy manager is looked up once, when the class loads, under a fixed registry name, and
     * is shared by all instances.
     */
    private static final IPolicyManager policyManager = (IPolicyManager) Context.getInstance("org.ixretia.wasp.policy.PolicyManager");
    private ServiceClientContext serviceClientContext;
    /**
     * Being transient, this is not restored on deserialization; only init sets it, while
     * serviceClientContext is serialized with the bookmark.
     */
    private transient ServiceClient serviceClient;

    public ClientBookmarkImpl() {}


    /**
     * position is the inherited handler-chain position that the send and response handlers below
     * resume from.
     */
    public ClientBookmarkImpl(HandlerRepository.DirectionPositionEntry position) {
        this.position = position;
    }

    /**
     * processing must be a ServiceClient, or the cast throws ClassCastException.
     */
    public synchronized void init(Processing processing) {
        this.serviceClient = (ServiceClient) processing;
        this.serviceClientContext = serviceClient.getContext();
    }

    public ServiceClient getServiceClient() {
        return this.serviceClient;
    }

    public ServiceClientContext getServiceClientContext() {
        return this.serviceClientContext;
    }

    /**
     * Returns the policy cached under "policy.output" if there is one. Otherwise it looks the
     * policy up by the "to" address of the output addressing headers and caches the result. With
     * neither entry present it returns null and caches nothing, and a cached null is looked up
     * again on the next call.
     */
    public static EffectivePolicy setupOutputPolicy(Map callContextData) {
        // reuse the output policy already stored in the call context, if any
        EffectivePolicy ep = (EffectivePolicy) callContextData.get("policy.output");
        if (ep == null) {
            //no policy yet
            AddressingHeaders outAddr = (AddressingHeaders) callContextData.get("addressing.output");
            if (outAddr != null) {
                ep = policyManager.getEffectivePolicy(outAddr.to);
                callContextData.put("policy.output", ep);
            }
        }
        return ep;
    }

    /**
     * A null processing skips policy setup but still sends the request.
     */
    public WaspContextHolder handleOutput(WaspContextHolder contextHolder, Processing processing) throws RemoteException {
        final Map messageProperties = contextHolder.getMessageProperties();

        if (processing != null) {

            Map callContextData = contextHolder.getCallContextData();
            EffectivePolicy ep = (EffectivePolicy) callContextData.get("policy.output");
            if (ep == null) {
                // Try to setup policy only if there is not any.
                ((ServiceClientImpl) processing).setupPolicy(callContextData);
            }

        }

        // The thread state has to be in place before sending, because the response holder below
        // reads its call context from Current.
        applyToCurrentThread(contextHolder);

        try {

            SOAPMessageContext soapMessageContext = SOAPMessageContextFactory.newInstance();
            soapMessageContext.setMessage(contextHolder.getSoapMessage());
            ((WaspSOAPMessageContext) soapMessageContext).initProperties(messageProperties);

            WaspSOAPMessageContext responseContext = (WaspSOAPMessageContext) XMLInvocationHelperImpl.sendRequest(soapMessageContext, serviceClient, position);
            if (responseContext == null) {
                // A null response context yields a null holder instead of an exception.
                return null;
            }

            return WaspContextHolder.create(
                Current.getCallContext(),
                responseContext.getProperties(),
                (WaspSOAPMessage) responseContext.getMessage()
            );
        } catch (Throwable e) {
            // The rethrow passes any failure through unchanged. Java's precise rethrow still lets
            // the method declare only RemoteException.
            throw e;
        }

    }

    /**
     * Full and short input handling are the same on the client side.
     */
    public WaspContextHolder handleInput(WaspContextHolder invocationState) {
        return handleShortInput(invocationState);
    }

    /**
     * Short output is not supported on the client; the method logs an error and returns null
     * without processing anything.
     */
    public WaspContextHolder handleShortOutput(WaspContextHolder invocationState) {
        dbg.error("This method should never be called");
        return null;
    }

    public void oneWayAck(String correlationId) {
        // Requires the bound client to be a ServiceClientImpl, and requires init to have run;
        // otherwise serviceClient is null.
        AsyncCallbackService.Frontend frontend = ((ServiceClientImpl) serviceClient).getAsyncService();
        frontend.oneWayAck(correlationId);
    }

    /**
     * Works like setupOutputPolicy but uses the "policy.input" and "addressing.input" keys, and
     * logs the headers it found at debug level.
     */
    public static EffectivePolicy setupInputPolicy(Map callContextData) {
        EffectivePolicy ep = (EffectivePolicy) callContextData.get("policy.input");
        if (ep == null) {
            AddressingHeaders inAddr = (AddressingHeaders) callContextData.get("addressing.input");

            dbg.debug("trying to setup input policy from addressing headers: " + inAddr);

            if (inAddr != null) {
                ep = policyManager.getEffectivePolicy(inAddr.to);
                callContextData.put("policy.input", ep);
            }
        }
        return ep;
    }

    public WaspContextHolder handleShortInput(WaspContextHolder contextHolder) {
        final Map contextProperties = contextHolder.getMessageProperties();
        final Map callContextData = contextHolder.getCallContextData();
        setupInputPolicy(callContextData);

        applyToCurrentThread(contextHolder);

        try {

            SOAPMessageContext soapMessageContext = SOAPMessageContextFactory.newInstance();
            soapMessageContext.setMessage(contextHolder.getSoapMessage());
            ((WaspSOAPMessageContext) soapMessageContext).initProperties(contextProperties);

            try {
                // A fault message resumes from the fault chain position, and any other message
                // resumes from the in-chain position.
                int pos = ((WaspInternalSOAPMessage) soapMessageContext.getMessage()).hasFault(null)
                        ? position.getFaultChainPosition() : position.getInChainPosition();
                WaspSOAPMessageContext responseContext =
                    (WaspSOAPMessageContext) XMLInvocationHelperImpl.handleShortResponse(soapMessageContext, serviceClient, pos - 1);
                if (responseContext == null) {
                    return null;
                }

                return WaspContextHolder.create(
                    Current.getCallContext(),
                    responseContext.getProperties(),
                    (WaspSOAPMessage) responseContext.getMessage()
                );
            } catch (Exception e) {
                // Exceptions from the chain are logged and turned into a null result. Errors are
                // not caught here and reach the outer rethrow.
                dbg.error(e);
                return null;
            }
        } catch (Throwable e) {
            throw e;
        }
    }

    public synchronized void applyToCurrentThread(ContextHolder contextHolder) {
        // The holder's call-context data becomes the context's own data, layered over the client
        // context's data through a HierarchicalMap.
        CallContext callContext = new CallContextImpl(
            contextHolder.getCallContextData(),
            serviceClientContext.getContextData()
        );

        super.applyToCurrentThread(callContext, contextHolder.getMessageProperties());
        CurrentImpl.ThreadLocals threadLocals = getCurrent().getThreadLocals();
        // client processing
        threadLocals.processingType = 1;
        // This makes Current.getServiceClientContext on this thread return the bookmark's client
        // context.
        threadLocals.serviceClientContext = serviceClientContext;
    }
}
