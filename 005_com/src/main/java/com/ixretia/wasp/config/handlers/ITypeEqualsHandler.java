/*
 * Answers equals calls on configurable proxies. The argument counts as equal only when it is
 * itself a dynamic proxy driven by a ConfigurableProxyHandler. Equality is then decided by the
 * configurables behind both handlers, or by the handlers themselves when this one has no
 * configurable.
 */
package com.ixretia.wasp.config.handlers;

import com.ixretia.wasp.config.ConfigurableProxyHandler;
import com.ixretia.wasp.config.InvocationTypeHandler;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.garnetor.config.Configurable;

/**
 * Invocation type handler for Equals methods
 */
public class ITypeEqualsHandler implements InvocationTypeHandler
{
    public Object invoke(ConfigurableProxyHandler handler, Method method, Object[] args, Object proxy)
        throws Exception
    {
        String mName = method.getName();
        if (!handleInvocationType(method))
            throw new Exception("Get handler does not support: " + mName);

        // A call without arguments is reported as not equal.
        if (args.length == 0)
            return Boolean.FALSE;

        Object arg = args[0];
        if (arg == null)
            return Boolean.FALSE;

        // Any argument that is not a dynamic proxy compares unequal, even a configurable object
        // itself.
        if (!Proxy.isProxyClass(arg.getClass()))
            return Boolean.FALSE;

        Object oHandler = Proxy.getInvocationHandler(arg);
        if (!(oHandler instanceof ConfigurableProxyHandler))
            return Boolean.FALSE;

        ConfigurableProxyHandler otherHandler = (ConfigurableProxyHandler)oHandler;
        Configurable configurable = handler.getConfigurable();
        if (configurable == null)
        {
            if (handler.equals(otherHandler))
                return Boolean.TRUE;
            else
                return Boolean.FALSE;
        }
        else
        {
            // Only the backing configurables are compared, so two proxies over equal configurables
            // are equal whichever interface each proxy implements.
            if (configurable.equals(otherHandler.getConfigurable()))
                return Boolean.TRUE;
            else
                return Boolean.FALSE;
        }

    }

    public boolean handleInvocationType(Method method)
    {
        return method.getName().startsWith("equals");
    }

}
