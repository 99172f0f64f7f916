/*
 * Answers get<Value> and is<Value> calls on a configurable proxy by stripping the prefix and
 * reading the value from the backing RuntimeConfigurableImpl, keyed by the proxy's interface.
 */
package com.ixretia.wasp.config.handlers;

import com.ixretia.wasp.config.ConfigurableProxyHandler;
import com.ixretia.wasp.config.InvocationTypeHandler;
import com.ixretia.wasp.config.RuntimeConfigurableImpl;

import java.lang.reflect.Method;

/**
 * Invocation type handler for Get methods
 */
public class ITypeGetHandler implements InvocationTypeHandler
{
    public Object invoke(ConfigurableProxyHandler handler, Method method, Object[] args, Object proxy)
        throws Exception
    {
        String mName = method.getName();
        if (!handleInvocationType(method))
            throw new Exception("Get handler does not support: " + mName);

        // Get<Value> - pure getter,
        // Is<Value> - the same for boolean data type
        int off;
        // Only the first letter picks the prefix: "isEnabled" gives "Enabled" and "getName" gives
        // "Name"; getValue then decapitalizes the name and maps it through the configurator.
        if (mName.charAt(0) == 'i')
            off = 2;// strip "is"
        else
            off = 3; // strip "get"
        String valueName = mName.substring(off);

        RuntimeConfigurableImpl runtimeConfigurable = (RuntimeConfigurableImpl)handler.getConfigurable();
        // Returns null when nothing was stored under that key.
        return runtimeConfigurable.getValue(handler.getInterfaceClass(), valueName);
    }

    public boolean handleInvocationType(Method method)
    {
        String mName = method.getName();
        return mName.startsWith("get") || mName.startsWith("is");
    }
}
