/*
 * Handles setter calls on a configuration proxy. It checks that the method name starts with "set",
 * strips that prefix to get the value name, and stores the first argument in the handler's runtime
 * configurable, keyed by the handler's interface class.
 */
package com.ixretia.wasp.config.handlers;

import com.ixretia.wasp.config.ConfigurableProxyHandler;
import com.ixretia.wasp.config.InvocationTypeHandler;
import com.ixretia.wasp.config.RuntimeConfigurableImpl;

import java.lang.reflect.Method;

/**
 * Set value handler.
 * It works on top of interface with set prefix before method name.
 *
 */
public class ITypeSetHandler implements InvocationTypeHandler
    {
    public Object invoke(ConfigurableProxyHandler handler, Method method, Object[] args, Object proxy)
            throws Exception
        {
        final String mName = method.getName();
        if (!handleInvocationType(method))
            {
            throw new Exception("Set handler does not support: " + mName);
            }
        // The three-character cut relies on the prefix check above; for example "setPort" gives
        // the value name "Port".
        final String valueName = mName.substring(3);
        RuntimeConfigurableImpl runtimeConfigurable = (RuntimeConfigurableImpl) handler.getConfigurable();
        runtimeConfigurable.setValue(handler.getInterfaceClass(), valueName, args[0]);
        // Null is returned because a setter has no result, and a dynamic proxy ignores the
        // returned value for a void method.
        return null;
        }

    public boolean handleInvocationType(Method method)
        {
        String mName = method.getName();
        return mName.startsWith("set");
        }
    }
