/*
 * Answers toString calls on a configuration proxy with a text built from the handler's interface
 * class, the handler's own class and its configurable.
 */
package com.ixretia.wasp.config.handlers;

import com.ixretia.wasp.config.ConfigurableProxyHandler;
import com.ixretia.wasp.config.InvocationTypeHandler;

import java.lang.reflect.Method;

/**
 * handles toString method
 *
 */
public class ITypeToStringHandler implements InvocationTypeHandler
    {

    public Object invoke(ConfigurableProxyHandler handler, Method method, Object[] args, Object proxy) throws Exception
        {
        String mName = method.getName();

        if (!handleInvocationType(method))
            {
            throw new Exception("Get handler does not support: " + mName);
            }

        // Appending a Class uses its own toString, so the result reads like "ConfigurationHelper[
        // interface a.B, handler class x.C, configurable ... ]".
        return new StringBuilder().append("ConfigurationHelper[ ").
                append(handler.getInterfaceClass()).append(",").
                append(" handler ").append(handler.getClass()).append(",").
                append(" configurable ").append(handler.getConfigurable()).append(" ]").
                toString();
        }

    public boolean handleInvocationType(Method method)
        {
        // This is a prefix match, so any method whose name begins with toString is accepted, not
        // only toString itself.
        return method.getName().startsWith("toString");
        }
    }
