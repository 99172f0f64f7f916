/*
 * Runs the server side's JAX-RPC handler chains for a message: each method fetches the chain for a
 * processing id with a direction code (1 for requests, 2 for responses, 12 for faults) through the
 * inherited getHandlerChain. The chain is invoked on the message context, and its boolean result
 * or a thrown SOAPFaultException or JAXRPCException is wrapped in a State; any other exception
 * propagates. The overloads taking positions cast the chain to WaspHandlerChain and pass the from
 * and to positions to it.
 */
package com.ixretia.wasp.rpc.handler;

import javax.xml.rpc.JAXRPCException;
import javax.xml.rpc.handler.HandlerChain;
import javax.xml.rpc.handler.soap.SOAPMessageContext;
import javax.xml.rpc.soap.SOAPFaultException;

import org.ixretia.wasp.rpc.handler.WaspHandlerChain;

/**
 * Invokes handler chains on the server side.
 */
public class ServerHandlerChainInvoker extends HandlerChainInvoker {

    public State processInput(SOAPMessageContext msgContext,
            String processingID) {
        HandlerChain chain = getHandlerChain(1,
                processingID);
        boolean processedOK;
        try {
            // A false result is returned as a State rather than thrown, leaving the caller to
            // decide how to continue.
            processedOK = chain.handleRequest(msgContext);
        } catch (SOAPFaultException sfe) {
            return new State(sfe);
        } catch (JAXRPCException jre) {
            return new State(jre);
        }
        return new State(processedOK);
    }

    public State processOutput(SOAPMessageContext msgContext,
            String processingID) {
        HandlerChain chain = getHandlerChain(2,
                processingID);
        boolean processedOK;
        try {
            processedOK = chain.handleResponse(msgContext);
        } catch (SOAPFaultException sfe) {
            return new State(sfe);
        } catch (JAXRPCException jre) {
            return new State(jre);
        }
        return new State(processedOK);
    }

    public State processFault(SOAPMessageContext msgContext,
            String processingID) {
        HandlerChain chain = getHandlerChain(12, processingID);
        boolean processedOK;
        try {
            processedOK = chain.handleFault(msgContext);
        } catch (SOAPFaultException sfe) {
            return new State(sfe);
        } catch (JAXRPCException jre) {
            return new State(jre);
        }
        return new State(processedOK);
    }

    public State processInput(SOAPMessageContext msgContext,
            String processingID, int fromPosition, int toPosition) {
        // The cast fails with ClassCastException if the chain is not a WaspHandlerChain.
        WaspHandlerChain chain = (WaspHandlerChain) getHandlerChain(
                1, processingID);
        boolean processedOK;
        try {
            processedOK = chain.handleRequest(msgContext, fromPosition, toPosition);
        } catch (SOAPFaultException sfe) {
            return new State(sfe);
        } catch (JAXRPCException jre) {
            return new State(jre);
        }
        return new State(processedOK);
    }

    public State processOutput(SOAPMessageContext msgContext,
            String processingID, int fromPosition, int toPosition) {
        WaspHandlerChain chain = (WaspHandlerChain) getHandlerChain(
                2, processingID);
        boolean processedOK;
        try {
            processedOK = chain.handleResponse(msgContext, fromPosition,
                    toPosition);
        } catch (SOAPFaultException sfe) {
            return new State(sfe);
        } catch (JAXRPCException jre) {
            return new State(jre);
        }
        return new State(processedOK);
    }

    public State processFault(SOAPMessageContext msgContext,
            String processingID, int fromPosition, int toPosition) {
        WaspHandlerChain chain = (WaspHandlerChain) getHandlerChain(
                12, processingID);
        boolean processedOK;
        try {
            processedOK = chain.handleFault(msgContext, fromPosition,
                    toPosition);
        } catch (SOAPFaultException sfe) {
            return new State(sfe);
        } catch (JAXRPCException jre) {
            return new State(jre);
        }
        return new State(processedOK);
    }

    /**
     * The server side is reported with the code 2.
     */
    protected int getProcessingSide() {
        return 2;
    }
}
