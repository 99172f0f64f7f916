package com.ixretia.wasp.config;

import java.lang.reflect.Method;

import org.garnetor.config.Configurable;

/**
 * Invocation handler of a merged proxy. It holds the proxy of the configuration and the proxy of
 * its defaults for one config interface; the merged configurable's type handlers combine them.
 */
public class MergedConfProxyHandler implements ConfigurableProxyHandler
{
    private MergedConfigurableImpl configurable;

    private Class interfaceClass;

    private Object configurationProxy;

    private Object defaultConfigurationProxy;

    public MergedConfProxyHandler(MergedConfigurableImpl configurable, Class interfaceClass, Object configurationProxy, Object defaultConfigurationProxy)
    {
        this.configurable = configurable;
        this.interfaceClass = interfaceClass;
        this.configurationProxy = configurationProxy;
        this.defaultConfigurationProxy = defaultConfigurationProxy;
    }

    /**
     * @exception UnsupportedOperationException no type handler handles the method
     */
    public Object invoke(Object proxy, Method method, Object[] args) throws Exception
    {
        if (!configurable.handleInvocationType(method))
            throw new UnsupportedOperationException("Unsupported call " + method.getName());
        return configurable.invoke(this, method, args, proxy);
    }

    /**
     * Returns the proxy of the configuration, which receives all writes.
     */
    public Object getConfigurationProxy()
    {
        return configurationProxy;
    }

    /**
     * Returns the proxy of the defaults, or null when there are none.
     */
    public Object getDefaultConfigurationProxy()
    {
        return defaultConfigurationProxy;
    }

    public Configurable getConfigurable()
    {
        return configurable;
    }

    public Class getInterfaceClass()
    {
        return interfaceClass;
    }
}
