/*
 * Builds listener objects from configuration and keeps them in two name-keyed maps, one for
 * endpoint listeners and one for client listeners. load publishes this repository as an initial
 * reference, then feeds every top-level "listener" entry to addListener. addListener picks a class
 * space, loads and instantiates the named class, and files the instance under the map matching the
 * interface it implements. Lookups and removals lock only the map they touch, and destroy empties
 * both.
 */
package com.ixretia.wasp.webservice;

import com.garnetor.debug.Category;
import com.garnetor.wasp.ClassSpace;
import com.garnetor.wasp.ClassSpaceHelper;
import com.garnetor.wasp.InitialReferencesRegistrar;
import com.garnetor.wasp.config.ListenerConfig;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.Module;
import org.garnetor.wasp.WaspInternalException;
import org.ixretia.wasp.webservice.IListenerRepository;
import org.ixretia.wasp.webservice.ServiceClientListener;
import org.ixretia.wasp.webservice.ServiceEndpointListener;

public class ListenerRepositoryImpl implements Module, IListenerRepository {

    private static final Category cat  = Category.getCategory("com.ixretia.wasp.webservice.ListenerRepositoryImpl");
    
    Configurator configurator;
    /**
     * Keyed by the configured listener name; a later entry with the same name replaces the earlier
     * one, because addListener uses put.
     */
    Map /*<String, ServiceEndpointListener>*/ endpointListeners = new HashMap();
    Map /*<String, ServiceClientListener>*/ clientListeners = new HashMap();
    
    public void load(Configurable config) throws WaspInternalException {
        InitialReferencesRegistrar.addInitialReference("org.ixretia.wasp.webservice.ListenerRepository", this);
        
        configurator = (Configurator)Context.getInstance("org.garnetor.config.Configurator");
        // Each entry is added on its own: a failure is logged and the loop goes on, so one bad
        // listener entry does not stop the others or fail the module load.
        Configurable[] configs = Configurator.getTopEntries("listener");
        for (int i=0; i<configs.length; i++) {
            try {
                addListener(configs[i]);
            } catch (Exception e) {
                cat.error("Exception during adding listener", e);
            }
        }
    }
    
    public void init() throws WaspInternalException {
    }
    
    public void destroy() {
        synchronized (endpointListeners) {
            endpointListeners.clear();
        }
        synchronized (clientListeners) {
            clientListeners.clear();
        }
    }
    
    /**
     * Returns null when no endpoint listener is registered under the name.
     */
    public ServiceEndpointListener getServiceEndpointListener(String name) {
        ServiceEndpointListener listener;
        synchronized (endpointListeners) {
            listener = (ServiceEndpointListener)endpointListeners.get(name);
        }
        return listener;
    }
    
    public ServiceClientListener getServiceClientListener(String name) {
        ServiceClientListener listener;
        synchronized (clientListeners) {
            listener = (ServiceClientListener)clientListeners.get(name);
        }
        return listener;
    }

    /**
     * Returns the removed listener, or null if the name was not registered.
     */
    public ServiceEndpointListener removeServiceEndpointListener(String name) {
        ServiceEndpointListener listener;
        synchronized (endpointListeners) {
            listener = (ServiceEndpointListener)endpointListeners.remove(name);
        }
        return listener;
    }
    
    public ServiceClientListener removeServiceClientListener(String name) {
        ServiceClientListener listener;
        synchronized (clientListeners) {
            listener = (ServiceClientListener)clientListeners.remove(name);
        }
        return listener;
    }
    
    /**
     * create listener and register it in ListenerRepository
     * @param c - listener configuration
     */
    public void addListener(Configurable c) {
        ListenerConfig listener = (ListenerConfig)c.narrow(ListenerConfig.class);
        String name = listener.getName();
        String className = listener.getClassName();
        String classSpaceName = listener.getClassSpaceName();
        ClassSpace classSpace = null;
        // Without a class space name the listener class is loaded from the WASP class space; with
        // one, the name is resolved against the entry's reference location.
        if (classSpaceName != null) {
            try {
                classSpace = ClassSpaceHelper.getClassSpace(classSpaceName, c.getReferenceLocation());
            } catch (MalformedURLException e) {
                throw new RuntimeWrappedException("Could not find class space " + classSpaceName + " for listener " + name, e);
            }
        } else {
            classSpace = ClassSpaceHelper.getWaspClassSpace();
        }
        
        try {
            // The class is initialized on load and must have an accessible no-argument constructor
            // for newInstance to succeed.
            Class lClass = Class.forName(className, true, classSpace.getClassLoader());
            // The endpoint check comes first, so a class implementing both listener interfaces is
            // stored only as an endpoint listener.
            if (ServiceEndpointListener.class.isAssignableFrom(lClass)) {
                ServiceEndpointListener endpointListener = (ServiceEndpointListener)lClass.newInstance();
                synchronized (endpointListeners) {
                    endpointListeners.put(name, endpointListener);
                }
                return;
            }
            // A class implementing neither interface is loaded but stored nowhere, and no error is
            // raised.
            if (ServiceClientListener.class.isAssignableFrom(lClass)) {
                ServiceClientListener clientListener = (ServiceClientListener)lClass.newInstance();
                synchronized (clientListeners) {
                    clientListeners.put(name, clientListener);
                }
                return;
            }
        } catch (Exception e) {
            // Any loading or instantiation failure is wrapped with the listener name; load then
            // logs it and moves on.
            throw new RuntimeWrappedException("Exception during creating listener " + name, e);
        }
    }
    
}
