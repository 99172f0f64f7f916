package com.ixretia.uddi;

import com.garnetor.debug.Category;
import com.ixretia.uddi.config.ConfigurationException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Wraps a UDDI v3 API implementation in a proxy of its API interface: every call is logged with
 * its time and passed to the implementation; what the implementation throws reaches the caller
 * unchanged.
 */
public class InterceptorProxyV3 implements InvocationHandler {

    private static Category log = Category.getCategory("com.ixretia.uddi.InterceptorProxyV3");

    private final Object target;
    private final String apiName;

    private InterceptorProxyV3(Object target, String apiName) {
        this.target = target;
        this.apiName = apiName;
    }

    /**
     * @param target the API implementation
     * @param interfaceName the API interface the proxy implements
     * @return the proxy
     * @throws ConfigurationException if the interface cannot be loaded or the implementation does
     *             not implement it
     */
    public static Object newInstance(Object target, String interfaceName) throws ConfigurationException {
        Class api;
        try {
            api = Class.forName(interfaceName, true, target.getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new ConfigurationException("API interface " + interfaceName + " not found", e);
        }
        if (!api.isInstance(target)) {
            throw new ConfigurationException(target.getClass().getName() + " does not implement " + interfaceName);
        }
        return Proxy.newProxyInstance(api.getClassLoader(), new Class[] {api}, new InterceptorProxyV3(target, interfaceName));
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        long start = System.currentTimeMillis();
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            log.debug(apiName + "." + method.getName() + " failed: " + e.getTargetException());
            throw e.getTargetException();
        } finally {
            log.debug(apiName + "." + method.getName() + " took " + (System.currentTimeMillis() - start) + " ms");
        }
    }
}
