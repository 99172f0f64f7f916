package com.ixretia.wasp.config;

import java.lang.reflect.Method;

/**
 * Handles one kind of call (get, set, new, ...) made on a config interface proxy.
 */
public interface InvocationTypeHandler
{
    /**
     * Performs the call of method with args on the proxy whose handler is given.
     *
     * @return what the proxied method returns
     */
    public Object invoke(ConfigurableProxyHandler handler, Method method, Object[] args, Object proxy)
        throws Exception;

    /**
     * Tells whether this handler performs calls of the given method.
     */
    public boolean handleInvocationType(Method method);
}
