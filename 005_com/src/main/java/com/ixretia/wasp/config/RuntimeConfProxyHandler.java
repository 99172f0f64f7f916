package com.ixretia.wasp.config;

import java.lang.reflect.Method;

import org.garnetor.config.Configurable;

/**
 * Invocation handler of a proxy returned by {@link RuntimeConfigurableImpl#narrow(Class)}; the
 * configurable performs every call through its type handlers.
 */
public class RuntimeConfProxyHandler implements ConfigurableProxyHandler
{
    private RuntimeConfigurableImpl configurable;

    private Class interfaceClass;

    public RuntimeConfProxyHandler(RuntimeConfigurableImpl configurable, Class interfaceClass)
    {
        this.configurable = configurable;
        this.interfaceClass = interfaceClass;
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

    public Configurable getConfigurable()
    {
        return configurable;
    }

    public Class getInterfaceClass()
    {
        return interfaceClass;
    }
}
