package com.ixretia.wasp.config;

import java.lang.reflect.InvocationHandler;

import org.garnetor.config.Configurable;

/**
 * Invocation handler of a config interface proxy. It gives access to the configurable behind
 * the proxy and to the interface the proxy implements.
 */
public interface ConfigurableProxyHandler extends InvocationHandler
{
    /**
     * Returns the configurable whose values the proxy reads and writes.
     */
    public Configurable getConfigurable();

    /**
     * Returns the config interface the proxy implements.
     */
    public Class getInterfaceClass();
}
