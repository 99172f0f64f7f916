package com.garnetor.wasp.interceptor;

import com.garnetor.debug.Category;
import com.garnetor.wasp.ClassSpace;
import com.garnetor.wasp.ClassSpaceHelper;
import com.garnetor.wasp.InitialReferencesRegistrar;
import com.garnetor.wasp.config.InterceptorConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.Module;
import org.garnetor.wasp.interceptor.Interceptor;
import org.garnetor.wasp.interceptor.InterceptorChain;

/**
 * The interceptor repository module. On load it registers itself as
 * "com.garnetor.wasp.interceptor.InterceptorRepository"; on init it creates the "interceptor"
 * entries and the "InterceptorChain" entries of the configuration, and makes sure the default
 * chains "serverTransportInterceptors" and "clientTransportInterceptors" exist.
 *
 * Service endpoints and clients get their own chains, cloned from a default chain and an
 * optional configured chain, under generated IDs.
 */
public class InterceptorRepositoryImpl implements InterceptorRepository, Module {
    private static final Category cat = Category.getCategory("com.garnetor.wasp.interceptor.InterceptorRepositoryImpl");

    private static final String SERVER_CHAIN = "serverTransportInterceptors";

    private static final String CLIENT_CHAIN = "clientTransportInterceptors";

    /**
     * Typed view of an "InterceptorChain" configuration entry: its interceptor references.
     */
    public interface ChainConfig {
        /**
         * @return the entries of the chain, in order
         */
        Entry[] getInterceptor();

        /**
         * One interceptor of a chain: the name of the interceptor instance and the directions
         * it runs in.
         */
        public interface Entry {
            /**
             * @return the name of the interceptor
             */
            String getInstance();

            /**
             * @return whether the interceptor sees incoming messages
             */
            Boolean getIn();

            /**
             * @return whether the interceptor sees outgoing messages
             */
            Boolean getOut();
        }
    }

    /**
     * Name to Interceptor. Guarded by itself.
     */
    private final Map interceptors = new HashMap();

    /**
     * ID to InterceptorChain. Guarded by itself.
     */
    private final Map chains = new HashMap();

    /**
     * Last number used in a generated chain ID.
     */
    private int lastChainNumber = 0;

    /************************************************************************
    MODULE
    ************************************************************************/

    public void load(Configurable config) {
        InitialReferencesRegistrar.addInitialReference("com.garnetor.wasp.interceptor.InterceptorRepository", this);
    }

    /**
     * Creates the configured interceptors and chains once every module is loaded, so that an
     * interceptor may use the runtime's contexts while it loads.
     */
    public void init() {
        Configurable[] entries = Configurator.getTopEntries("interceptor");
        if (entries != null) {
            for (int i = 0; i < entries.length; i++) {
                try {
                    addInterceptor(entries[i]);
                } catch (RuntimeException e) {
                    cat.error("Interceptor " + entries[i].getName() + " cannot be created", e);
                }
            }
        }
        entries = Configurator.getTopEntries("InterceptorChain");
        if (entries != null) {
            for (int i = 0; i < entries.length; i++) {
                addChain(entries[i]);
            }
        }
        if (getChain(SERVER_CHAIN) == null) {
            addChain(SERVER_CHAIN, new TransportInterceptorChainImpl(SERVER_CHAIN));
        }
        if (getChain(CLIENT_CHAIN) == null) {
            addChain(CLIENT_CHAIN, new TransportInterceptorChainImpl(CLIENT_CHAIN));
        }
    }

    /**
     * Destroys every interceptor and drops every chain.
     */
    public void destroy() {
        Object[] all;
        synchronized (interceptors) {
            all = interceptors.values().toArray();
            interceptors.clear();
        }
        for (int i = 0; i < all.length; i++) {
            try {
                ((Interceptor) all[i]).destroy();
            } catch (RuntimeException e) {
                cat.error("Error while destroying interceptor " + all[i], e);
            }
        }
        synchronized (chains) {
            chains.clear();
        }
    }

    /************************************************************************
    INTERCEPTORS
    ************************************************************************/

    public void addInterceptor(Configurable c) {
        InterceptorConfig config = (InterceptorConfig) c.narrow(InterceptorConfig.class);
        String className = config.getClassName();
        String classSpaceName = config.getClassSpaceName();
        Interceptor interceptor;
        try {
            ClassSpace classSpace;
            if (classSpaceName != null) {
                classSpace = ClassSpaceHelper.getClassSpace(classSpaceName, c.getReferenceLocation());
            } else {
                classSpace = ClassSpaceHelper.getWaspClassSpace();
            }
            interceptor = (Interceptor) classSpace.createInstance(Interceptor.class, className);
            interceptor.load(c);
        } catch (Exception e) {
            throw new RuntimeWrappedException("Interceptor " + c.getName() + " (" + className + ") cannot be created", e);
        }
        addInterceptor(c.getName(), interceptor);
    }

    /**
     * Registers an interceptor instance. An interceptor registered earlier under the same name is
     * destroyed.
     */
    public void addInterceptor(String name, Interceptor interceptor) {
        Interceptor old;
        synchronized (interceptors) {
            old = (Interceptor) interceptors.put(name, interceptor);
        }
        if (old != null && old != interceptor) {
            old.destroy();
        }
    }

    public void removeInterceptor(String name) {
        Interceptor old;
        synchronized (interceptors) {
            old = (Interceptor) interceptors.remove(name);
        }
        if (old != null) {
            old.destroy();
        }
    }

    public Interceptor getInterceptor(String name) {
        synchronized (interceptors) {
            return (Interceptor) interceptors.get(name);
        }
    }

    /************************************************************************
    CHAINS
    ************************************************************************/

    public void addChain(Configurable c) {
        ChainConfig config = (ChainConfig) c.narrow(ChainConfig.class);
        InterceptorChain chain = new TransportInterceptorChainImpl(c.getName());
        ChainConfig.Entry[] entries = config.getInterceptor();
        if (entries != null) {
            for (int i = 0; i < entries.length; i++) {
                int direction = 0;
                if (Boolean.TRUE.equals(entries[i].getIn())) {
                    direction |= 1;
                }
                if (Boolean.TRUE.equals(entries[i].getOut())) {
                    direction |= 2;
                }
                chain.add(entries[i].getInstance(), direction);
            }
        }
        addChain(c.getName(), chain);
    }

    public void addChain(String id, InterceptorChain chain) {
        synchronized (chains) {
            chains.put(id, chain);
        }
    }

    public InterceptorChain getChain(String id) {
        if (id == null) {
            return null;
        }
        synchronized (chains) {
            return (InterceptorChain) chains.get(id);
        }
    }

    public void removeChain(String id) {
        synchronized (chains) {
            chains.remove(id);
        }
    }

    /**
     * Creates an empty transport interceptor chain under a new ID.
     *
     * @return the ID of the new chain
     */
    public String createTransportInterceptorChain() {
        String id;
        synchronized (chains) {
            do {
                lastChainNumber++;
                id = "transportInterceptors#" + lastChainNumber;
            } while (chains.containsKey(id));
            chains.put(id, new TransportInterceptorChainImpl(id));
        }
        return id;
    }

    /**
     * Creates a new chain holding the entries of a default chain followed by the entries of a
     * source chain. Source entries naming an interceptor of the default chain are left out, so
     * cloning a chain that was itself cloned does not repeat the defaults.
     *
     * @param sourceID the ID of the source chain, or null for the default entries only
     * @param defaultID the ID of the default chain
     * @return the ID of the new chain
     */
    public String cloneInterceptorsID(String sourceID, String defaultID) {
        String id = createTransportInterceptorChain();
        InterceptorChain target = getChain(id);
        Set defaultNames = new HashSet();
        InterceptorChain defaults = getChain(defaultID);
        if (defaults != null) {
            synchronized (defaults) {
                for (int i = 0; i < defaults.size(); i++) {
                    defaultNames.add(defaults.getName(i));
                    target.add(defaults.getName(i), defaults.getDirection(i));
                }
            }
        }
        InterceptorChain source = (sourceID == null || sourceID.equals(defaultID)) ? null : getChain(sourceID);
        if (source != null) {
            synchronized (source) {
                for (int i = 0; i < source.size(); i++) {
                    if (!defaultNames.contains(source.getName(i))) {
                        target.add(source.getName(i), source.getDirection(i));
                    }
                }
            }
        }
        return id;
    }
}
