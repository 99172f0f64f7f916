package com.ixretia.wasp.rpc.handler.config;

/**
 * Configuration of the handler chains of a processing: imported chains and the handlers of each direction.
 */
public interface HandlersConfig {

    /**
     * Returns the imports, or null when not set.
     */
    public Import[] getImports();

    /**
     * Returns the in, or null when not set.
     */
    public In getIn();

    /**
     * Returns the out, or null when not set.
     */
    public Out getOut();

    /**
     * Returns the fault, or null when not set.
     */
    public Fault getFault();

    /**
     * Import of the chains of another handlers configuration by name.
     */
    public interface Import {
        /**
         * Returns the ref, or null when not set.
         */
        public String getRef();
    }

    /**
     * Names of the handler instances of incoming messages.
     */
    public interface In {
        /**
         * Returns the handlers, or null when not set.
         */
        public String[] getHandlers();
    }

    /**
     * Names of the handler instances of outgoing messages.
     */
    public interface Out {
        /**
         * Returns the handlers, or null when not set.
         */
        public String[] getHandlers();
    }

    /**
     * Names of the handler instances of faults.
     */
    public interface Fault {
        /**
         * Returns the handlers, or null when not set.
         */
        public String[] getHandlers();
    }
}
