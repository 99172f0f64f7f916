/*
 * Handles new<Value> calls on merged configurable proxies by creating a fresh item in both the
 * configuration proxy and the default proxy and joining the two into one merged proxy.
 */
package com.ixretia.wasp.config.handlers;

import com.ixretia.wasp.config.ConfigurableProxyHandler;
import com.ixretia.wasp.config.InvocationTypeHandler;
import com.ixretia.wasp.config.MergedConfProxyHandler;
import com.ixretia.wasp.config.MergedConfigurableImpl;

import java.lang.reflect.Method;

/**
 * Invocation type handler for Merged New methods
 */
public class ITypeMergedNewHandler implements InvocationTypeHandler
{
    public Object invoke(ConfigurableProxyHandler handler, Method method, Object[] args, Object proxy) throws Exception
    {
        if (!handleInvocationType(method))
        {
            throw new Exception("New handler does not support: " + method.getName());
        }
        MergedConfProxyHandler mergedHandler = (MergedConfProxyHandler)handler;
        MergedConfigurableImpl configurable = (MergedConfigurableImpl)handler.getConfigurable();
        Object cp = mergedHandler.getConfigurationProxy();
        Object defaultCP = mergedHandler.getDefaultConfigurationProxy();
        // The same method runs with the same arguments on both proxies, so each side gets its own
        // new item. The default proxy must be non-null, since invoking an instance method on a
        // null target throws NullPointerException.
        Object newCP = method.invoke(cp, args);
        Object newDefaultCP = method.invoke(defaultCP, args);

        return MergedConfigurableImpl.newProxy(configurable, newCP, newDefaultCP, method.getReturnType());
    }

    public boolean handleInvocationType(Method method)
    {
        String mName = method.getName();
        return mName.startsWith("new");
    }
}
