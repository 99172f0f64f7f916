package org.ixretia.wasp.handler;

import java.io.Serializable;
import java.util.List;

import javax.xml.rpc.handler.Handler;
import javax.xml.rpc.handler.HandlerChain;

import org.garnetor.config.Configurable;

/**
 * The named JAX-RPC handler chains of the runtime (one for each processing id, such as
 * "DefaultClientHandlers" or a service's own chain).
 */
public interface HandlerRepository {

    /**
     * Returns the chain registered under the processing id; a chain is created for an unknown id.
     */
    public HandlerChainRepresentation getHandlerChain(String processingID);

    /**
     * Registers the handler chain the configuration describes, unless one of that name exists.
     */
    public void registerHandlerChain(Configurable handlersConfig);

    /**
     * Destroys and removes the chain the configuration names.
     */
    public void unregisterHandlerChain(Configurable handlersConfig);

    /**
     * Destroys and removes the chain of the processing id.
     */
    public void unregisterHandlerChain(String processingID);

    /**
     * Returns a new chain that is not registered, holding the default handlers.
     */
    public HandlerChainRepresentation newHandlerChain();

    /**
     * Registers a copy of the chain of the processing id and returns the copy's processing id.
     */
    public String cloneHandlerChain(String srcProcessingID);

    /**
     * The handlers of one processing id, and the JAX-RPC chains built from them for each
     * direction.
     */
    public interface HandlerChainRepresentation {

        /**
         * Appends the given handler infos.
         */
        public void registerHandlers(List handlers);

        /**
         * Returns the chain already built for the direction, or null.
         */
        public HandlerChain getHandlerChain(int direction);

        /**
         * Returns the chain for the direction (1 input, 2 output, 12 fault) on the given side (1
         * client, 2 server), building it when needed.
         */
        public HandlerChain getHandlerChain(int direction, int processingType);

        /**
         * Returns the number of handlers.
         */
        public int getHandlersCount();

        /**
         * Returns the handler info at the position.
         */
        public WaspHandlerInfo getHandler(int position);

        /**
         * Appends a handler and returns its position.
         */
        public int registerHandler(WaspHandlerInfo handler);

        /**
         * Inserts a handler at the position (-1 appends) and returns its position.
         */
        public int registerHandler(WaspHandlerInfo handler, int position);

        /**
         * Inserts a handler with the given instance at the position (-1 appends) and returns its
         * position.
         */
        public int registerHandler(WaspHandlerInfo info, Handler handler, int position);

        /**
         * Registers a handler that wraps a header processor; a fault handler of the same name is
         * not registered twice.
         */
        public int registerHandlerBC(WaspHandlerInfo handlerInfo, int position, boolean updateExisting);

        /**
         * Removes the header processor handlers of that name and direction.
         */
        public void unregisterHandlerBC(String hpName, int direction);

        /**
         * Removes a handler and tells whether it was there.
         */
        public boolean unregisterHandler(WaspHandlerInfo handler);

        /**
         * Removes the handler at the position and tells whether it was there.
         */
        public boolean removeHandler(int position);

        /**
         * Returns the live list of handler infos.
         */
        public List getHandlerInfos();

        /**
         * Returns the handlers as a list of JAX-RPC HandlerInfo objects.
         */
        public List getHandlers();

        /**
         * Appends the handlers of the given list of HandlerInfo objects.
         */
        public void setHandlers(List handlerInfos);

        /**
         * Tells whether the chain is registered in the runtime.
         */
        public boolean isRegistered();

        /**
         * Marks the chain as registered.
         */
        public void setRegistered();

        /**
         * Destroys the handler instances of the chain.
         */
        public void destroy();
    }

    /**
     * The position of a handler in the output, input and fault chains, so processing can resume
     * after it.
     */
    public static class DirectionPositionEntry implements Serializable {

        private static final long serialVersionUID = 1L;

        private int outChainPosition;
        private int inChainPosition;
        private int faultChainPosition;

        /**
         * Creates the entry from the output, input and fault positions.
         */
        public DirectionPositionEntry(int outChainPosition, int inChainPosition, int faultChainPosition) {
            this.outChainPosition = outChainPosition;
            this.inChainPosition = inChainPosition;
            this.faultChainPosition = faultChainPosition;
        }

        /** Returns the position in the output chain. */
        public int getOutChainPosition() {
            return outChainPosition;
        }

        /** Returns the position in the input chain. */
        public int getInChainPosition() {
            return inChainPosition;
        }

        /** Returns the position in the fault chain. */
        public int getFaultChainPosition() {
            return faultChainPosition;
        }

        public String toString() {
            return "out=" + outChainPosition + ", in=" + inChainPosition + ", fault=" + faultChainPosition;
        }
    }
}
