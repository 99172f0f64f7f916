package com.ixretia.wasp.webservice;

import com.garnetor.util.HierarchicalMap;

import java.util.Map;

import org.ixretia.wasp.webservice.CallContext;

/**
 * The hierarchy in this ComponentContext implementation stores values data combined from main and secondary maps.
 * Only own data is changed (in the case of write access).
 * Own data can be reference to the parent ComponentContent own data for storing values changed in application
 * level code (survive only wsdl operation call).
 * Or can be only dummy map for storing inner values (not touching application level), which should be valid
 * only during wsdl operation call.
 */
public class CallContextImpl extends CurrentContextImpl implements CallContext, Cloneable {
    String PARAMETER_HANDLER_WS_CONTEXT = "handler_wscontext";
    String PARAMETER_HANDLER_WEB_SERVICE_CONTEXT = "handler_webcontext";
    String INSTANCE_ID_KEY = "wasp.service.instance.id";
    String SET_INSTANCE_ID_KEY = "wasp.service.instance.id.set";
    String INVALID_INSTANCE_ID_KEY = "wasp.service.instance.id.invalid";

    /**
     * Configuration parameter
     * <p/>
     * Specify whether SOAP request/response service exception should be logged.
     */
    public static final String LOG_SERVICE_EXCEPTIONS = "log.service.exceptions";

    /**
     * Indicates whether private properties of wasp:CallContext should be propagated to client side in AsyncCallbacks.
     */
    public static final String PROPAGATE_TO_ASYNC_CALLBACK_CALL_CONTEXT = "async.callcontext.propagate.to.client";

    /**
     * This class is used for storing servlet/request/response
     */
    public static class ServletData {
        public Object servlet;
        public Object servletRequest;
        public Object servletResponse;
    }

    public CallContextImpl(Map underlieData) {
        // Creates fresh own data (capacity 11, load factor 0.75) on top of the given underlying
        // map.
        data = new HierarchicalMap(11, 0.75f, underlieData);
    }

    public CallContextImpl(Map ownData, Map underlieData) {
        // Shares the caller's ownData map, so writes made through this context are visible to
        // everyone else holding that map.
        data = new HierarchicalMap(ownData, underlieData);
    }

    /**
     * Together with endCall, this limits own data to a single operation call: endCall marks it
     * invalid and the next beginCall removes it.
     */
    public void beginCall() {
        ((HierarchicalMap) data).removeInvalidOwnData();
    }

    public void endCall() {
        ((HierarchicalMap) data).setOwnDataAsInvalid();
    }

    /**
     * Replace internal data map with a new one.
     * Used during hierarchical changes of context.
     *
     * @param contextData Data object to be set.
     */
    public void setContextData(Map contextData) {
        // Once a map that is not a HierarchicalMap is set here, beginCall, endCall and clone fail
        // with ClassCastException.
        this.data = contextData;
    }

    /**
     * Returns data object.
     *
     * @return Data object.
     */
    public Map getContextData() {
        return data;
    }

    /**
     * Returns clone of callcontext.
     * This method is used when thread for current instance is created.
     *
     * @return Clone of callcontext.
     */
    protected Object clone() {
        // The clone starts on the same delegate map; its data is then replaced with a clone of
        // this context's map, giving the new thread its own copy.
        CallContextImpl callContext = new CallContextImpl(((HierarchicalMap) data).getDelegateMap());
        callContext.setContextData((Map) ((HierarchicalMap) data).clone());

        return callContext;
    }

}
