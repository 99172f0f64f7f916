/*
 * Adapts an XMLConfigurable to the ConfigurableProxyHandler contract: each proxy call goes
 * unchanged to the XMLConfigurable's invoke, and the handler also keeps the proxied interface
 * class for callers that ask for it.
 */
package com.garnetor.config.xml;

import com.ixretia.wasp.config.ConfigurableProxyHandler;

import java.lang.reflect.Method;

import org.garnetor.config.Configurable;

public class ConfiguratorProxyHandler implements ConfigurableProxyHandler {
    private XMLConfigurable configurable;
    private Class interfaceClass;

    public ConfiguratorProxyHandler(XMLConfigurable configurable, Class interfaceClass) {
        this.configurable = configurable;
        this.interfaceClass = interfaceClass;
    }

    public Object invoke(Object proxy, Method method, Object[] args)
            throws Exception {
        return configurable.invoke(proxy, method, args);
    }

    public XMLConfigurable getXMLConfigurable() {
        return configurable;
    }

    public Configurable getConfigurable() {
        // This throws ClassCastException when the XMLConfigurable given to the constructor does
        // not also implement Configurable.
        return (Configurable) configurable;
    }

    public Class getInterfaceClass() {
        return interfaceClass;
    }

}
