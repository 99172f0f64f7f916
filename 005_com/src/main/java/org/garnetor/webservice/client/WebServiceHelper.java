/*
 * Client-side helpers that work on a stub object. They reach the WebService behind a stub, either
 * through a dynamic proxy's invocation handler or from the stub itself, and read its call or stub
 * context. Credentials and the initiating security provider are read or set on the ServiceClient
 * that the IRegistry, fetched from Context by interface name, maps the stub to. The select methods
 * hand async receipts on to AsyncReceiptHelper.
 */
package org.garnetor.webservice.client;

import com.garnetor.wasp.client.AsyncReceiptHelper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.garnetor.security.Credentials;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.WaspSecurity;
import org.garnetor.wasp.types.AsyncReceipt;
import org.garnetor.webservice.CallContext;
import org.ixretia.wasp.webservice.IRegistry;
import org.ixretia.wasp.webservice.ServiceClient;

/**
 * A helper class to get to webservice or to call context.
 */
public class WebServiceHelper
{
    
    /**
     * The proxy handler is checked before the stub itself. The result is null for a null stub, for
     * a proxy whose handler is not a WebService, or for any other object.
     */
    public static WebService getWebService(Object stub)
    {
        if (stub == null)
            return null;
            
        if (Proxy.isProxyClass(stub.getClass()))
        {
            InvocationHandler iH = Proxy.getInvocationHandler(stub);
            if (iH instanceof WebService)
                return (WebService)iH;
        }
        if (stub instanceof WebService)
            return (WebService)stub;
        return null;
    }

    /**
     * Returns null when the stub is not recognised as a WebService, rather than throwing.
     */
    public static CallContext getCallContext(Object stub)
    {
        WebService ws = getWebService(stub);

        return ws == null ? null : ws.getCallContext();
    }
    
    public static Map getStubContext(Object stub)
    {
        WebService ws = getWebService(stub);

        return ws == null ? null : ws.getStubContext();
    }
    
    /**
     * The registry is looked up on each call. Whatever ServiceClient it returns for this stub goes
     * to WaspSecurity unchanged.
     */
    public static Credentials[] getCredentials(Object stub) {
       IRegistry registry = (IRegistry) Context.getInstance(IRegistry.class.getName());
       ServiceClient sc = registry.getServiceClient(stub);

       return WaspSecurity.getCredentials(sc);
    }
    
    public static void setCredentials(Object stub, Credentials[] creds) {
       IRegistry registry = (IRegistry) Context.getInstance(IRegistry.class.getName());
       ServiceClient sc = registry.getServiceClient(stub);

       WaspSecurity.setCredentials(sc, creds);
    }
    
    public static void setSecurityProvider(Object stub, String providerName) throws NoSuchProviderException
    {
       IRegistry registry = (IRegistry) Context.getInstance(IRegistry.class.getName());
       ServiceClient sc = registry.getServiceClient(stub);

       WaspSecurity.setInitiatingProvider(sc, providerName);
    }
    
    public static String getSecurityProvider(Object stub)
    {
       IRegistry registry = (IRegistry) Context.getInstance(IRegistry.class.getName());
       ServiceClient sc = registry.getServiceClient(stub);

       return WaspSecurity.getInitiatingProvider(sc);
    }    
    
    public static int select(AsyncReceipt[] receipts, long timeout) throws InterruptedException {
      return AsyncReceiptHelper.select(receipts, timeout);
    }    
    
    /**
     * Null entries are dropped before the array is built, so positions shift past each null. For
     * the list [a, null, b], b moves from list index 2 to array index 1.
     */
    public static int select(List receipts, long timeout) throws InterruptedException {
        ArrayList receiptsParam = new ArrayList();

        Iterator i = receipts.iterator();
        while (i.hasNext()) {
           // Any element that is not an AsyncReceipt makes this cast throw ClassCastException.
           AsyncReceipt asyncReceipt = (AsyncReceipt)i.next();
           if (asyncReceipt != null)
              receiptsParam.add(asyncReceipt);
        }
        
      return AsyncReceiptHelper.select((AsyncReceipt[])receiptsParam.toArray(new AsyncReceipt[] {}), timeout);
    }    
}
