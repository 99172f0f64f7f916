package com.garnetor.wasp.interceptor;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.interceptor.Interceptor;
import org.garnetor.wasp.interceptor.InterceptorChain;

/**
 * Holds the interceptors of the runtime by name, and the interceptor chains by ID. The runtime
 * registers its implementation as "com.garnetor.wasp.interceptor.InterceptorRepository".
 */
public interface InterceptorRepository {
    /**
     * Creates, loads and registers the interceptor an "interceptor" configuration entry
     * describes, under the entry's name.
     *
     * @param c the configuration entry
     */
    void addInterceptor(Configurable c);

    /**
     * Registers an interceptor instance under a name, replacing an earlier one of that name.
     *
     * @param name the name
     * @param interceptor the interceptor
     */
    void addInterceptor(String name, Interceptor interceptor);

    /**
     * Removes and destroys the interceptor of a name.
     *
     * @param name the name
     */
    void removeInterceptor(String name);

    /**
     * @param name the name
     * @return the interceptor of the name, or null
     */
    Interceptor getInterceptor(String name);

    /**
     * Registers the chain an "InterceptorChain" configuration entry describes, under the entry's
     * name.
     *
     * @param c the configuration entry
     */
    void addChain(Configurable c);

    /**
     * Registers a chain under an ID, replacing an earlier one of that ID.
     *
     * @param id the ID
     * @param chain the chain
     */
    void addChain(String id, InterceptorChain chain);

    /**
     * @param id the ID
     * @return the chain of the ID, or null
     */
    InterceptorChain getChain(String id);

    /**
     * Removes the chain of an ID.
     *
     * @param id the ID
     */
    void removeChain(String id);
}
