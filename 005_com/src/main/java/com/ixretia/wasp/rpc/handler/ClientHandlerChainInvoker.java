/*
 * Runs the client-side handler chain for a processing ID. Input goes to the chain's response
 * handling, output to request handling and faults to fault handling, with the chain fetched by
 * direction code 1, 2 or 12 through the base class. Each method turns the boolean result into an
 * OK or STOP State, and a RuntimeException into a FAULT State instead of letting it propagate.
 */
package com.ixretia.wasp.rpc.handler;

import javax.xml.rpc.handler.HandlerChain;
import javax.xml.rpc.handler.soap.SOAPMessageContext;

import org.ixretia.wasp.rpc.handler.WaspHandlerChain;

/**
 * Handler chain invoker for the client side: input is processed by the chain's response
 * handling and output by its request handling.
 */
public class ClientHandlerChainInvoker extends HandlerChainInvoker {

    public State processInput(SOAPMessageContext msgContext, String processingID) {
        HandlerChain chain = getHandlerChain(1, processingID);
        boolean processedOK;
        try {
            processedOK = chain.handleResponse(msgContext);
        } catch (RuntimeException re) {
            // The runtime exception is carried in the State, so the caller must check statusCode
            // for STATUS_FAULT.
            return new State(re);
        }
        return new State(processedOK);
    }

    public State processOutput(SOAPMessageContext msgContext, String processingID) {
        HandlerChain chain = getHandlerChain(2, processingID);
        boolean processedOK;
        try {
            processedOK = chain.handleRequest(msgContext);
        } catch (RuntimeException re) {
            return new State(re);
        }
        return new State(processedOK);
    }

    public State processFault(SOAPMessageContext msgContext, String processingID) {
        HandlerChain chain = getHandlerChain(12, processingID);
        boolean processedOK;
        try {
            processedOK = chain.handleFault(msgContext);
        } catch (RuntimeException re) {
            return new State(re);
        }
        return new State(processedOK);
    }

    public State processInput(SOAPMessageContext msgContext, String processingID, int fromPosition, int toPosition) {
        // The cast happens outside the try, so a chain that is not a WaspHandlerChain raises
        // ClassCastException to the caller rather than a FAULT State.
        WaspHandlerChain chain = (WaspHandlerChain) getHandlerChain(1, processingID);

        boolean processedOK;
        try {
            processedOK = chain.handleResponse(msgContext, fromPosition, toPosition);
        } catch (RuntimeException re) {
            return new State(re);
        }
        return new State(processedOK);
    }

    public State processOutput(SOAPMessageContext msgContext, String processingID, int fromPostion, int toPostion) {
        final WaspHandlerChain chain = (WaspHandlerChain) getHandlerChain(2, processingID);

        // a start position of -1 is treated as the beginning of the chain
        if (fromPostion == -1) fromPostion = 0;

        boolean processedOK;
        try {
            processedOK = chain.handleRequest(msgContext, fromPostion, toPostion);
        } catch (RuntimeException re) {
            return new State(re);
        }
        return new State(processedOK);
    }

    public State processFault(SOAPMessageContext msgContext, String processingID, int fromPosition, int toPosition) {
        WaspHandlerChain chain = (WaspHandlerChain) getHandlerChain(12, processingID);

        boolean processedOK;
        try {
            processedOK = chain.handleFault(msgContext, fromPosition, toPosition);
        } catch (RuntimeException re) {
            return new State(re);
        }
        return new State(processedOK);
    }

    /**
     * Side code 1 is passed with the direction to select the client-side chain.
     */
    protected int getProcessingSide() {
        return 1;
    }
}
