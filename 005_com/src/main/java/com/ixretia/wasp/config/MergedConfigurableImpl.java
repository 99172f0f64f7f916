package com.ixretia.wasp.config;

import com.garnetor.config.xml.XMLConfigurator;
import com.garnetor.config.xml.builtin.BuiltinProxy;
import com.ixretia.wasp.config.handlers.ITypeEqualsHandler;
import com.ixretia.wasp.config.handlers.ITypeHashCodeHandler;
import com.ixretia.wasp.config.handlers.ITypeMergedAddHandler;
import com.ixretia.wasp.config.handlers.ITypeMergedGetHandler;
import com.ixretia.wasp.config.handlers.ITypeMergedNewHandler;
import com.ixretia.wasp.config.handlers.ITypeMergedSetHandler;
import com.ixretia.wasp.config.handlers.ITypeToStringHandler;

import java.beans.PropertyChangeListener;
import java.beans.VetoableChangeListener;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedList;
import java.util.List;

import org.garnetor.config.Configurable;

/**
 * A configurable that reads from a configuration and falls back to a default configuration for
 * the values the configuration does not hold. Writes go to the configuration only.
 */
public class MergedConfigurableImpl extends ConfigurableSupport implements InvocationTypeHandler
{
    /**
     * Type handlers of merged proxies.
     */
    public static List mergedTypeHandlers = new LinkedList()
    {{
            add(new ITypeMergedSetHandler());
            add(new ITypeMergedGetHandler());
            add(new ITypeMergedNewHandler());
            add(new ITypeMergedAddHandler());
            add(new ITypeEqualsHandler());
            add(new ITypeHashCodeHandler());
            add(new ITypeToStringHandler());
        }

    };

    protected HandlersSupport handlers = new HandlersSupport(mergedTypeHandlers);

    /**
     * The configuration with the actual values.
     */
    protected Configurable configuration;

    /**
     * The configuration with the default values, or null.
     */
    protected Configurable defaultConfiguration;

    /**
     * @param parent               enclosing configurable, or null
     * @param configuration        configurable with the actual values
     * @param defaultConfiguration configurable with the default values, or null
     */
    public MergedConfigurableImpl(Configurable parent, Configurable configuration, Configurable defaultConfiguration)
    {
        super(parent, configuration);
        this.configuration = configuration;
        this.defaultConfiguration = defaultConfiguration;
    }

    /**
     * Creates a merged proxy of the given interface over a configuration proxy and a defaults
     * proxy.
     *
     * @param parent                    enclosing configurable of the new merged configurable
     * @param configurationProxy        proxy with the actual values
     * @param defaultConfigurationProxy proxy with the default values, or null
     * @param interfaceClass            interface of the new proxy
     */
    public static Object newProxy(Configurable parent, Object configurationProxy, Object defaultConfigurationProxy, Class interfaceClass)
    {
        MergedConfigurableImpl merged = new MergedConfigurableImpl(parent, toConfigurable(configurationProxy), toConfigurable(defaultConfigurationProxy));
        return merged.newProxy(interfaceClass, configurationProxy, defaultConfigurationProxy);
    }

    /**
     * Returns the configurable behind a config interface view, or null.
     */
    private static Configurable toConfigurable(Object configProxy)
    {
        if (configProxy == null)
            return null;
        if (configProxy instanceof BuiltinProxy)
            return ((BuiltinProxy) configProxy).getConfigurable();
        if (Proxy.isProxyClass(configProxy.getClass()))
        {
            InvocationHandler h = Proxy.getInvocationHandler(configProxy);
            if (h instanceof ConfigurableProxyHandler)
                return ((ConfigurableProxyHandler) h).getConfigurable();
        }
        return null;
    }

    private Object newProxy(Class interfaceClass, Object configurationProxy, Object defaultConfigurationProxy)
    {
        ConfigurableProxyHandler handler = new MergedConfProxyHandler(this, interfaceClass, configurationProxy, defaultConfigurationProxy);
        return Proxy.newProxyInstance(interfaceClass.getClassLoader(), new Class[]{interfaceClass}, handler);
    }

    /**
     * Narrows the configuration and the defaults to the interface and returns a merged proxy of
     * both.
     */
    public Object narrow(Class interfaceClass)
    {
        Object configurationProxy = configuration.narrow(interfaceClass);
        Object defaultConfigurationProxy = null;
        if (defaultConfiguration != null)
            defaultConfigurationProxy = defaultConfiguration.narrow(interfaceClass);
        return newProxy(interfaceClass, configurationProxy, defaultConfigurationProxy);
    }

    /**
     * Returns the configurator registered as "org.garnetor.config.IConfigurator".
     */
    public XMLConfigurator getConfigurator()
    {
        return RuntimeConfigurableImpl.getXMLConfigurator();
    }

    public Object invoke(ConfigurableProxyHandler handler, Method method, Object[] args, Object proxy)
        throws Exception
    {
        return handlers.invoke(handler, method, args, proxy);
    }

    public boolean handleInvocationType(Method method)
    {
        return handlers.handleInvocationType(method);
    }

    /**
     * Changes are made on the configuration, so listeners are registered there.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        configuration.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        configuration.removePropertyChangeListener(listener);
    }

    public void addVetoableChangeListener(VetoableChangeListener listener)
    {
        configuration.addVetoableChangeListener(listener);
    }

    public void removeVetoableChangeListener(VetoableChangeListener listener)
    {
        configuration.removeVetoableChangeListener(listener);
    }

    public String getId()
    {
        return configuration.getId();
    }

    public String getName()
    {
        return configuration.getName();
    }

    public String getType()
    {
        return configuration.getType();
    }

    /**
     * Equal when built over the same configuration and defaults.
     */
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (!(o instanceof MergedConfigurableImpl))
            return false;
        MergedConfigurableImpl other = (MergedConfigurableImpl) o;
        return configuration.equals(other.configuration)
            && (defaultConfiguration == null ? other.defaultConfiguration == null : defaultConfiguration.equals(other.defaultConfiguration));
    }

    public int hashCode()
    {
        return configuration.hashCode();
    }

    public String toString()
    {
        return "{MergedConfigurable=|" + configuration + "|" + defaultConfiguration + "|}";
    }
}
