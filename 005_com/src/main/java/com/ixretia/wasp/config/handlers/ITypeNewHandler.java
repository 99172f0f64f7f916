package com.ixretia.wasp.config.handlers;

import com.ixretia.wasp.config.ConfigurableProxyHandler;
import com.ixretia.wasp.config.InvocationTypeHandler;
import com.ixretia.wasp.config.RuntimeConfigurableImpl;

import java.lang.reflect.Method;

/**
 * New handler.
 * It works on top of interface with new prefix before method name, and returns a new configuration
 * named after the method name without the prefix, narrowed to the method's return type.
 *
 */
public class ITypeNewHandler implements InvocationTypeHandler
    {
    public Object invoke(ConfigurableProxyHandler handler, Method method, Object[] args, Object proxy)
            throws Exception
        {
        String mName = method.getName();
        // Drops the "new" prefix, e.g. "newServer" gives "Server". This runs before the check, so
        // a name shorter than three characters throws StringIndexOutOfBoundsException instead.
        String valueName = mName.substring(3);
        if (handleInvocationType(method))
            {
            // The new configuration is created as a child of the handler's configurable, which
            // must be a RuntimeConfigurableImpl.
            RuntimeConfigurableImpl parentConfigurable = (RuntimeConfigurableImpl) handler.getConfigurable();
            return new RuntimeConfigurableImpl(parentConfigurable, handler.getInterfaceClass(), valueName).
                    narrow(method.getReturnType());
            }
        throw new Exception("New handler does not support: " + method.getName());

        }

    public boolean handleInvocationType(Method method)
        {
        String mName = method.getName();
        return mName.startsWith("new");
        }
    }
