package com.ixretia.wasp.webservice;

import com.garnetor.debug.Category;
import com.garnetor.wasp.InitialReferencesRegistrar;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.Module;
import org.ixretia.wasp.webservice.CallContext;
import org.ixretia.wasp.webservice.ICurrent;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;
import org.ixretia.wasp.webservice.ServiceInstanceContext;

/**
 * Implementation of wasp:Current service.
 */
public class CurrentImpl implements ICurrent, Module {
    private static final Category cat = Category.getCategory("com.garnetor.wasp.server.ICurrent");

    public static final String THREADLOCALS_CTX_KEY = "core.current.threadlocals";

    /************************************************************************
    CLASS PRIVATE PART
    ************************************************************************/

    private ThreadLocal threadLocals = new InheritableThreadLocals();

    /************************************************************************
    CLASS PUBLIC PART
    ************************************************************************/

    /**
    *  Retrieve the associated ServiceEndpointContext instance for this
    * invocation and service endpoint.
    */
    public ServiceEndpointContext getServiceEndpointContext() {
        // Every accessor goes through getThreadLocals, so on a fresh thread it returns null or 0
        // rather than throwing.
        return getThreadLocals().serviceEndpointContext;
    }

    /**
     * Retrieve the associated ServiceInstanceContext for this invocation
     * and service instance.
     */
    public ServiceInstanceContext getServiceInstanceContext() {
        return getThreadLocals().serviceInstanceContext;
    }

    /**
     * Retrieve the CallContext for the current invocation.
     */
    public CallContext getCallContext() {
        return getThreadLocals().callContext;
    }

    /**
     * Retrieve the current ServiceClientContext for this client
     * in client mode.
     */
    public ServiceClientContext getServiceClientContext() {
        return getThreadLocals().serviceClientContext;
    }

    /**
     * set the current context of the service endpoint
     */
    public void setServiceEndpointContext(ServiceEndpointContext endpointContext) {
        getThreadLocals().serviceEndpointContext = endpointContext;
    }

    /**
     * set the current ServiceInstanceContext
     */
    public void setServiceInstanceContext(ServiceInstanceContext instanceContext) {
        getThreadLocals().serviceInstanceContext = instanceContext;
    }

    /**
     * set the current CallContext
     */
    public void setCallContext(CallContext callContext) {
        getThreadLocals().callContext = callContext;
    }

    /**
     * set the current ServiceClientContext
     */
    public void setServiceClientContext(ServiceClientContext stubContext) {
        getThreadLocals().serviceClientContext = stubContext;
    }

    /************************************************************************
    LIFECYCLE METHODS
    ************************************************************************/

    /**
     * Callback invoked when module is being loaded.
     */
    public void load(Configurable serviceManagerConfig) {
        // Registers this instance as the initial reference for the ICurrent interface name.
        InitialReferencesRegistrar.addInitialReference("org.ixretia.wasp.webservice.ICurrent", this);
    }

    /**
     * Callback invoked when module is being initialized, after all modules
     * are deployed
     */
    public void init() {
        cat.info("Binding RegistryImpl to Transport protocols");
    }

    /**
     * Callback invoked when module is being unloaded.
     */
    public synchronized void destroy() {
        // Swaps in a new holder, so every thread starts again with empty ThreadLocals; values set
        // earlier cannot be reached through this instance any more.
        threadLocals = new InheritableThreadLocals();
    }

    /**
     * Retrieve current processing type
     */
    public int getProcessingType() {
        return getThreadLocals().processingType;
    }

    /**
     * Set current processing type
     */
    public void setProcessingType(int processingType) {
        getThreadLocals().processingType = processingType;
    }

    /**
     * Retrieve the value of the ThreadLocals object.
     * If not found, a new ThreadLocals is created and returned.
     */
    public ThreadLocals getThreadLocals() {
        // The holder is created lazily on first access in each thread. After that, this same
        // object is returned and changed in place by the setters.
        ThreadLocals threadLocals = (ThreadLocals) this.threadLocals.get();
        if (threadLocals == null) {
            threadLocals = new ThreadLocals();
            this.threadLocals.set(threadLocals);
        }
        return threadLocals;
    }

    /**
     * This class hold all thread local values
     */
    public static class ThreadLocals implements Cloneable {
        /**
         * 0 is the default processing type; ClientBookmarkImpl sets 1 for client processing.
         */
        public int processingType = 0;
        public CallContext callContext;
        public ServiceClientContext serviceClientContext;
        public ServiceInstanceContext serviceInstanceContext;
        public ServiceEndpointContext serviceEndpointContext;

        public Object clone() {
            ThreadLocals ret = new ThreadLocals();
            ret.processingType = processingType;
            if (callContext != null) {
                // The call context is cloned so a child thread gets its own context data. Only
                // CallContextImpl is supported; any other implementation fails the cast.
                ret.callContext = (CallContext) ((CallContextImpl) this.callContext).clone();
            } else {
                ret.callContext = callContext;
            }
            // Client, instance and endpoint contexts are shared with the parent, not copied.
            ret.serviceClientContext = serviceClientContext;
            ret.serviceInstanceContext = serviceInstanceContext;
            ret.serviceEndpointContext = serviceEndpointContext;
            return ret;
        }
    }

    /**
     * This class store data for InheritableThreadLocal
     */
    public static class InheritableThreadLocals extends InheritableThreadLocal {
        protected Object childValue(Object parentValue) {
            // Called when a thread is created, so the child starts with a copy of the parent's
            // ThreadLocals instead of the same object.
            return ((ThreadLocals) parentValue).clone();
        }
    }
}
