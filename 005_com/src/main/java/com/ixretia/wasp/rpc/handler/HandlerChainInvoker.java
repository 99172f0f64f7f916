package com.ixretia.wasp.rpc.handler;

import javax.xml.rpc.handler.HandlerChain;
import javax.xml.rpc.handler.soap.SOAPMessageContext;

import org.garnetor.wasp.Context;
import org.ixretia.wasp.handler.HandlerRepository;
import org.ixretia.wasp.webservice.Current;

/**
 * This class provides methods for invoking handler chain for given direction.
 */
public abstract class HandlerChainInvoker {

    /**
     * Looked up per instance; for the two shared invokers this happens during class
     * initialization.
     */
    protected HandlerRepository handlerRep =
            (HandlerRepository) Context.getInstance("wasp.core.jaxrpc_handler_repository");

    private static HandlerChainInvoker serverInstance;
    private static HandlerChainInvoker clientInstance;

    static {
        // Both constructors run here, so Context.getInstance for the handler repository is called
        // when this class is initialized.
        serverInstance = new ServerHandlerChainInvoker();
        clientInstance = new ClientHandlerChainInvoker();
    }

    /**
     * This class represents state of handler chain utilization.
     */
    public static class State {
        /**
         * Represents status code when the chain was processed without any problem.
         */
        public final static int STATUS_OK = 1;
        /**
         * Represents status code when the chain's processing was stopped
         * without exception
         */
        public final static int STATUS_STOP = 2;
        /**
         * Represents status code when exception occured during chain's processing.
         */
        public final static int STATUS_FAULT = 3;

        /**
         * status code of this state.
         */
        public int statusCode;
        /**
         * In case, statusCode is STATUS_FAULT, this field contains
         * an exception which was thrown during chain's processing.
         */
        public Exception thrownException;

        /**
         * true gives STATUS_OK and false gives STATUS_STOP; thrownException stays null.
         */
        public State(boolean processingResult) {
            statusCode = processingResult ? STATUS_OK : STATUS_STOP;
        }

        /**
         * The only constructor that sets thrownException.
         */
        public State(Exception exception) {
            statusCode = STATUS_FAULT;
            thrownException = exception;
        }
    }

    protected HandlerChainInvoker() {
    }

    public static HandlerChainInvoker getServerChainInvoker() {
        return serverInstance;
    }

    public static HandlerChainInvoker getClientChainInvoker() {
        return clientInstance;
    }

    /**
     * Decided on every call from the current processing type: 1 gives the client invoker, any
     * other value the server invoker.
     */
    public static HandlerChainInvoker getInstance() {
        if (Current.getProcessingType() == 1) {
            return getClientChainInvoker();
        } else {
            return getServerChainInvoker();
        }
    }

    /**
     * Process input SOAP message <code>msgContext</code> for the current service.
     *
     * @param msgContext the message context to process.
     * @param processingID the processing ID of the current service
     * @return State object with handlers chain processing state.
     */
    public abstract State processInput(SOAPMessageContext msgContext, String processingID);

    /**
     * Process output SOAP message <code>msgContext</code> for the current service.
     *
     * @param msgContext the message context to process.
     * @param processingID the processing ID of the current service
     * @return State object with handlers chain processing state.
     */
    public abstract State processOutput(SOAPMessageContext msgContext, String processingID);

    /**
     * Process SOAP fault message <code>msgContext</code> for the current service.
     *
     * @param msgContext the message context to process.
     * @param processingID the processing ID of the current service
     * @return State object with handlers chain processing state.
     */
    public abstract State processFault(SOAPMessageContext msgContext, String processingID);

    /**
     * Process SOAP fault message <code>msgContext</code> for the current service.
     *
     * @param msgContext the message context to process.
     * @param processingID the processing ID of the current service
     * @return State object with handlers chain processing state.
     */
    public abstract State processFault(SOAPMessageContext msgContext, String processingID,
                                       int fromPosition, int toPosition);

    /**
     * Process input SOAP message <code>msgContext</code> for the current service.
     *
     * @param msgContext   the message context to process.
     * @param processingID the processing ID of the current service
     * @return State object with handlers chain processing state.
     */
    public abstract State processInput(SOAPMessageContext msgContext, String processingID,
                                       int fromPosition, int toPosition);

    /**
     * Process output SOAP message <code>msgContext</code> for the current service.
     *
     * @param msgContext   the message context to process.
     * @param processingID the processing ID of the current service
     * @return State object with handlers chain processing state.
     */
    public abstract State processOutput(SOAPMessageContext msgContext, String processingID,
                                        int fromPosition, int toPosition);


    /**
     * Only the repository lookup holds the lock on Context.class. A chain must be registered under
     * processingID, since a null result would throw NullPointerException at the next step.
     */
    protected HandlerChain getHandlerChain(int direction, String processingID) {
        HandlerRepository.HandlerChainRepresentation handlerChain;
        synchronized (Context.class) {
            handlerChain = handlerRep.getHandlerChain(processingID);
        }

        // The chain is chosen by both the direction and this invoker's processing side.
        return handlerChain.getHandlerChain(direction, getProcessingSide());
    }

    /**
     * Returns generally current processing type (client or server), used especially
     * in ClientHandlerChainInvoker and ServerHandlerChainInvoker classes.
     *
     * @return current processing type
     */
    protected abstract int getProcessingSide();
}
