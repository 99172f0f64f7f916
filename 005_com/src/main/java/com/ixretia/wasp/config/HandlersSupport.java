package com.ixretia.wasp.config;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

/**
 * Dispatches a proxied call to the first of a list of {@link InvocationTypeHandler}s that
 * handles the method.
 */
public class HandlersSupport
{
    /**
     * The handlers, tried in list order.
     */
    protected List typeHandlers;

    public HandlersSupport(List typeHandlers)
    {
        this.typeHandlers = typeHandlers;
    }

    /**
     * Returns the first handler that handles the method, or null.
     */
    protected InvocationTypeHandler getHandler(Method method)
    {
        for (Iterator i = typeHandlers.iterator(); i.hasNext();)
        {
            InvocationTypeHandler h = (InvocationTypeHandler) i.next();
            if (h.handleInvocationType(method))
                return h;
        }
        return null;
    }

    /**
     * Invokes the call through the first handler that handles the method.
     *
     * @exception UnsupportedOperationException no handler handles the method
     */
    public Object invoke(ConfigurableProxyHandler handler, Method method, Object[] args, Object proxy)
        throws Exception
    {
        InvocationTypeHandler h = getHandler(method);
        if (h == null)
            throw new UnsupportedOperationException("Unsupported call " + method.getName());
        return h.invoke(handler, method, args, proxy);
    }

    /**
     * Tells whether some handler handles the method.
     */
    public boolean handleInvocationType(Method method)
    {
        return getHandler(method) != null;
    }

    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (!(o instanceof HandlersSupport))
            return false;
        return typeHandlers.equals(((HandlersSupport) o).typeHandlers);
    }

    public int hashCode()
    {
        return typeHandlers.hashCode();
    }
}
