/*
 * Resolves get<Value> and is<Value> calls on merged configurable proxies, where a configuration
 * proxy is layered over a default proxy. invoke asks the configuration first and returns non-proxy
 * values straight away. Nested proxies, proxy arrays and missing values go to transformResult,
 * which pairs them with the defaults. When the configuration lacks a nested object or array that
 * the defaults have, transformResult creates matching items in the configuration through the
 * interface's new<Value> and set<Value> methods. getNewMethod, getSetMethod and
 * checkNewAndSetMethod locate and validate those reflective methods.
 */
package com.ixretia.wasp.config.handlers;

import com.garnetor.config.xml.XMLConfigurator;
import com.garnetor.debug.Category;
import com.ixretia.wasp.config.ConfigurableProxyHandler;
import com.ixretia.wasp.config.Constants;
import com.ixretia.wasp.config.InvocationTypeHandler;
import com.ixretia.wasp.config.MergedConfProxyHandler;
import com.ixretia.wasp.config.MergedConfigurableImpl;

import java.beans.Introspector;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.garnetor.config.Configurable;
import org.garnetor.util.RuntimeWrappedException;

/**
 * Invocation type handler for Merged Get methods.
 */
public class ITypeMergedGetHandler implements InvocationTypeHandler
{
    private static final Category cat = Category.getCategory("com.ixretia.wasp.config.handlers.ITypeMergedGetHandler");

    public Object invoke(ConfigurableProxyHandler handler, Method method, Object[] args, Object proxy) throws Exception
    {
        String mName = method.getName();
        if (!handleInvocationType(method))
        {
            throw new Exception("Get handler does not support: " + mName);
        }
        MergedConfProxyHandler mergedHandler = (MergedConfProxyHandler)handler;
        Configurable parentConfigurable = handler.getConfigurable().getParent();
        Object configurationProxy = mergedHandler.getConfigurationProxy();
        Object defaultConfigurationProxy = mergedHandler.getDefaultConfigurationProxy();
        Object configurationResult = null;
        Object defaultResult = null;
        try
        {
            // Any failure here, including a missing value, is swallowed and leaves
            // configurationResult null, so the defaults decide.
            configurationResult = method.invoke(configurationProxy, args);
        }
        catch (Exception e)
        {
            // value not available in the configuration, defaults are used
        }
        // Without defaults there is nothing to merge, and the configuration result is returned
        // even when null.
        if (defaultConfigurationProxy == null)
        {
            return configurationResult;
        }

        // Non-proxy values are final answers, and so are arrays whose first element is not a
        // proxy; an empty array is also returned directly because the length test fails first.
        if (configurationResult != null)
        {
            Class configurationResultClass = configurationResult.getClass();
            // plain values are returned directly, proxies and proxy arrays are merged with defaults
            if (!(Proxy.isProxyClass(configurationResultClass) || (configurationResult.getClass().isArray() && Array.getLength(configurationResult) > 0 && Proxy.isProxyClass(Array.get(configurationResult, 0).getClass()))))
            {
                return configurationResult;
            }
        }
        // Reached only when the configuration gave null, a proxy or a proxy array; exceptions from
        // the default proxy propagate to the caller.
        defaultResult = method.invoke(defaultConfigurationProxy, args);
        MergedConfigurableImpl configurable = (MergedConfigurableImpl)mergedHandler.getConfigurable();
        return transformResult(configurable.getConfigurator(), parentConfigurable, configurationResult, defaultResult, method.getReturnType(), configurationProxy, handler.getInterfaceClass(), method.getName());
    }

    /**
     * Combines one configuration result with one default result. A null configuration result is
     * filled from the defaults and written back into the configuration; a non-null one is merged
     * with the defaults only when it is a single proxy.
     */
    Object transformResult(XMLConfigurator configurator, Configurable parentConfigurable, Object configurationResult, Object defaultResult, Class returnType, Object configurationProxy, Class proxyIFace, String methodName) throws Exception
    {
        if (configurationResult == null && defaultResult == null)
        {
            return null;
        }
        if (configurationResult == null)
        {
            Class defaultResultClass = defaultResult.getClass();
            if (Proxy.isProxyClass(defaultResultClass))
            {
                // The configuration lacks this nested object: a new one is made through
                // new<Value>, stored through set<Value>, and wrapped together with the default
                // object by MergedConfigurableImpl.newProxy.
                String valueName = getValueName(methodName);
                Method newMethod = getNewMethod(configurator, proxyIFace, valueName);
                Method setMethod = getSetMethod(proxyIFace, returnType, valueName);
                checkNewAndSetMethod(newMethod, setMethod, proxyIFace, returnType, valueName);
                // Without a setter the new object could not be kept in the configuration, so the
                // default object is returned unwrapped and nothing is created.
                if (setMethod == null)
                {
                    return defaultResult;
                }
                Object newProxy = createNewProxy(configurationProxy, newMethod);
                setItem(configurationProxy, setMethod, newProxy);
                return (MergedConfigurableImpl.newProxy(parentConfigurable, newProxy, defaultResult, returnType));
            }
            else if (defaultResultClass.isArray())
            {
                String valueName = getValueName(methodName);
                Method newMethod = getNewMethod(configurator, proxyIFace, valueName);
                Method setMethod = getSetMethod(proxyIFace, returnType, valueName);
                checkNewAndSetMethod(newMethod, setMethod, proxyIFace, returnType, valueName);
                if (setMethod == null)
                {
                    return defaultResult;
                }
                // Example: when the defaults hold three proxy items, three new items are created
                // in the configuration, each wrapped with the default item at the same index, and
                // the three-element array is written back through set<Value>. Non-proxy items are
                // copied as they are.
                int length = Array.getLength(defaultResult);
                Class componentType = returnType.getComponentType();
                if (length == 0)
                {
                    // An empty default array yields a new empty array, and nothing is written to
                    // the configuration.
                    return Array.newInstance(componentType, 0);
                }
                Object newArrayResult = Array.newInstance(componentType, length);
                for (int i = 0; i < length; i++)
                {
                    Object item = Array.get(defaultResult, i);
                    if (item != null && Proxy.isProxyClass(item.getClass()))
                    {
                        Array.set(newArrayResult, i, MergedConfigurableImpl.newProxy(parentConfigurable, createNewProxy(configurationProxy, newMethod), Array.get(defaultResult, i), componentType));
                    }
                    else
                    {
                        Array.set(newArrayResult, i, Array.get(defaultResult, i));
                    }
                }
                setItem(configurationProxy, setMethod, newArrayResult);
                return newArrayResult;
            }
            else
            {
                return defaultResult;
            }
        }
        else // configurationResult != null
        {
            Class configurationResultClass = configurationResult.getClass();
            if (Proxy.isProxyClass(configurationResultClass))
            {
                // A nested configuration object with no default counterpart is returned unmerged.
                if (defaultResult == null)
                {
                    return configurationResult;
                }
                return (MergedConfigurableImpl.newProxy(parentConfigurable, configurationResult, defaultResult, returnType));
            }
            else if (configurationResultClass.isArray())
            {
                // Array elements are copied as they are, not merged with defaults. Called from
                // invoke, a non-null array only arrives here when its first element is a proxy, so
                // the copy loop runs for it.
                int length = Array.getLength(configurationResult);
                Class componentType = returnType.getComponentType();
                if (length == 0)
                {
                    return (Array.newInstance(componentType, 0));
                }
                Object newArrayResult = Array.newInstance(componentType, length);
                if (Proxy.isProxyClass(Array.get(configurationResult, 0).getClass()))
                {
                    for (int i = 0; i < length; i++)
                    {
                        Object configurationValue = Array.get(configurationResult, i);
                        Array.set(newArrayResult, i, configurationValue);
                    }
                }
                return newArrayResult;
            }
            else
            {
                return configurationResult;
            }
        }
    }

    /**
     * Drops the first three characters, so "getServer" becomes "Server".
     */
    private String getValueName(String getMethodName)
    {
        return getMethodName.substring(3);
    }

    /**
     * A setter alone is accepted only for primitive or String items, or arrays of them, which can
     * be copied without creating new items; for any other type it throws. A new<Value> method
     * without a setter only logs a warning, and transformResult then returns the defaults.
     */
    private void checkNewAndSetMethod(Method newMethod, Method setMethod, Class proxyIFace, Class itemType, String valueName)
    {
        if (newMethod == null && setMethod == null)
        {
            return ;
        }
        if (newMethod == null && setMethod != null)
        {
            // only setX, allowed for primitives and strings
            Class newType;
            if (itemType.isArray())
            {
                newType = itemType.getComponentType();
            }
            else
            {
                newType = itemType;
            }
            if (newType.isPrimitive() || newType.equals(String.class))
            {
            }
            else
            {
                throw new RuntimeException("Error: interface " + proxyIFace + " has no 'newMethod'(new" + valueName + ") for type " + newType + " but it has 'setMethod'(set" + valueName + "(" + itemType + ")." + " It implies that it cannot be used within 'merged configurables'." + " See Configurator.setDefaultsOnConfigurable.");
            }
        }
        else if (newMethod != null && setMethod == null)
        {
            Class newType;
            if (itemType.isArray())
            {
                newType = itemType.getComponentType();
            }
            else
            {
                newType = itemType;
            }
            cat.warn("Interface " + proxyIFace + " has 'newMethod'(new" + valueName + ") for type " + newType + " but it has no 'setMethod'(set" + valueName + "(" + itemType + ").");
        }
    }

    /**
     * Builds the factory name from the stored name: "Server" is decapitalized to "server", mapped
     * by the configurator's toStored for this interface, and its first letter upper-cased again
     * before "new" plus that name is looked up. Any failure, such as an empty name or no such
     * method, gives null.
     */
    private Method getNewMethod(XMLConfigurator configurator, Class proxyIFace, String valueName)
    {
        try
        {
            valueName = Introspector.decapitalize(valueName);
            valueName = configurator.toStored(proxyIFace, valueName);
            char[] chars = valueName.toCharArray();
            chars[0] = Character.toUpperCase(chars[0]);
            valueName = new String(chars);
            Method newMethod = proxyIFace.getMethod("new" + valueName, Constants.voidType);
            return newMethod;
        }
        catch (Throwable e)
        {
            return null;
        }
    }

    /**
     * The setter name uses the getter's value name without mapping and must take exactly the
     * getter's return type; anything else gives null.
     */
    private Method getSetMethod(Class proxyIFace, Class itemType, String valueName)
    {
        try
        {
            Method setMethod = proxyIFace.getMethod("set" + valueName, itemType);
            return setMethod;
        }
        catch (Throwable e)
        {
            return null;
        }
    }

    /**
     * Failures are printed and rethrown wrapped in RuntimeWrappedException, so callers see an
     * unchecked exception rather than the reflective one.
     */
    private Object createNewProxy(Object configurationProxy, Method newMethod) throws Exception
    {
        try
        {
            Object newProxy = newMethod.invoke(configurationProxy, Constants.voidArgs);
            return newProxy;
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            throw new RuntimeWrappedException(e);
        }
    }

    private void setItem(Object configurationProxy, Method setMethod, Object item) throws Exception
    {
        try
        {
            setMethod.invoke(configurationProxy, item);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            throw new RuntimeWrappedException(e);
        }
    }

    /**
     * Uses the same prefixes as the plain get handler, so both is<Value> and get<Value> calls
     * arrive here.
     */
    public boolean handleInvocationType(Method method)
    {
        String mName = method.getName();
        return mName.startsWith("get") || mName.startsWith("is");
    }
}
