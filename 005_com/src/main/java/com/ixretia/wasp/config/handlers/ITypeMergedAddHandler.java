/*
 * Handles add<Value> calls on merged configurable proxies by forwarding them to the configuration
 * proxy only; the default proxy is left untouched.
 */
package com.ixretia.wasp.config.handlers;

import com.ixretia.wasp.config.ConfigurableProxyHandler;
import com.ixretia.wasp.config.InvocationTypeHandler;
import com.ixretia.wasp.config.MergedConfProxyHandler;

import java.lang.reflect.Method;

/**
 * Invocation type handler for Merged Add methods
 */
public class ITypeMergedAddHandler extends ITypeMergedSetHandler implements InvocationTypeHandler
{
    public Object invoke(ConfigurableProxyHandler handler, Method method, Object[] args, Object proxy) throws Exception
    {
        String mName = method.getName();
        if (!handleInvocationType(method))
        {
            throw new Exception("Set handler does not support: " + mName);
        }

        // The handler must be a MergedConfProxyHandler; any other kind fails the cast.
        MergedConfProxyHandler mergedHandler = (MergedConfProxyHandler)handler;
        Object configurationProxy = mergedHandler.getConfigurationProxy();

        // The argument first goes through resolveComplexType, inherited from
        // ITypeMergedSetHandler, and only the first element of its result is passed on.
        Object[] newArgs = resolveComplexType(args[0], false);

        method.invoke(configurationProxy, newArgs[0]);
        return null;
    }

    public boolean handleInvocationType(Method method)
    {
        String mName = method.getName();
        return mName.startsWith("add");
    }
}
