package com.ixretia.wasp.config.handlers;

import com.ixretia.wasp.config.ConfigurableProxyHandler;
import com.ixretia.wasp.config.InvocationTypeHandler;
import com.ixretia.wasp.config.MergedConfProxyHandler;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 *
 * Set value handler.
 * It works like {@link ITypeSetHandler}, but runs under {@link MergedConfProxyHandler} and forwards
 * the setter call to the handler's configuration proxy, with merged proxies in the argument
 * resolved to their configuration proxies.
 *
 */
public class ITypeMergedSetHandler implements InvocationTypeHandler
    {
    /**
     * Only valid when handler is a MergedConfProxyHandler; any other handler fails the cast with
     * ClassCastException. The setter must take at least one argument, and only the first is
     * forwarded.
     */
    public Object invoke(ConfigurableProxyHandler handler, Method method, Object[] args, Object proxy)
            throws Exception
        {
        final String mName = method.getName();
        if (!handleInvocationType(method))
            {
            throw new Exception("Set handler does not support: " + mName);
            }

        MergedConfProxyHandler mergedHandler = (MergedConfProxyHandler) handler;
        Object configurationProxy = mergedHandler.getConfigurationProxy();
        // Only the configuration half of the resolved pair is forwarded. A null argument resolves
        // to null and is passed on unchanged.
        Object[] newArgs = resolveComplexType(args[0], false);
        method.invoke(configurationProxy, newArgs[0]);
        return null;
        }

    /***
     *
     * resolves a MergedConfProxy into its configuration and default configuration proxies;
     * elements of an array are replaced in place by their configuration proxies
     * @param proxy to resolve
     * @param defaultProxy passed on to the recursive calls
     * @return pair of configuration and default configuration objects
     */
    protected Object[] resolveComplexType(Object proxy, boolean defaultProxy)
        {
        if (proxy != null)
            {
            Class returnType = proxy.getClass();
            // Only dynamic proxies backed by a MergedConfProxyHandler are unwrapped. Other proxies
            // and plain objects come back unchanged as both halves of the pair.
            if (Proxy.isProxyClass(proxy.getClass()))
                {
                Object handler = Proxy.getInvocationHandler(proxy);
                if (handler instanceof MergedConfProxyHandler)
                    {
                    MergedConfProxyHandler mergedProxyHandler = (MergedConfProxyHandler) handler;
                    return new Object[]{mergedProxyHandler.getConfigurationProxy(), mergedProxyHandler.getDefaultConfigurationProxy()};
                    }
                return new Object[]{proxy, proxy};
                }
            else
                {

                if (returnType.isArray())
                    {
                    int lenght = Array.getLength(proxy);
                    Object[] result = new Object[]{proxy, Array.newInstance(returnType.getComponentType(), lenght)};
                    // Nested arrays are resolved recursively, element by element.
                    for (int i = 0; i < lenght; i++)
                        {
                        Object[] subRes = resolveComplexType(Array.get(proxy, i), defaultProxy);
                        // result[0] is the argument array itself, so this overwrites the caller's
                        // elements in place with their configuration proxies.
                        Array.set(result[0], i, subRes[0]);
                        Array.set(result[1], i, subRes[1]);
                        }
                    }
                }
            }
        return new Object[]{proxy, proxy};
        }

    public boolean handleInvocationType(Method method)
        {
        String mName = method.getName();
        // Any name beginning with "set" matches, not only bean-style setters.
        return mName.startsWith("set");
        }
    }
