/*
 * Answers hashCode calls on configurable proxies with the identity hash of the proxy object.
 */
package com.ixretia.wasp.config.handlers;

import com.ixretia.wasp.config.ConfigurableProxyHandler;
import com.ixretia.wasp.config.InvocationTypeHandler;

import java.lang.reflect.Method;

/**
 * Invocation type handler for HashCode methods
 */
public class ITypeHashCodeHandler implements InvocationTypeHandler
{
    public Object invoke(ConfigurableProxyHandler handler, Method method, Object[] args, Object proxy)
        throws Exception
    {
        String mName = method.getName();
        if (!handleInvocationType(method))
            throw new Exception("Get handler does not support: " + mName);

        // The result depends only on which proxy instance is called, not on the stored data, so
        // two proxies over one configurable usually hash differently.
        return new Integer(System.identityHashCode(proxy));
    }                 

    public boolean handleInvocationType(Method method)
    {
        return method.getName().startsWith("hashCode");
    }

}
