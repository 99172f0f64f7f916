package com.garnetor.wasp.security.util;

import java.util.Map;

import org.ixretia.wasp.webservice.ServiceEndpointContext;

/**
 * Finds the service endpoint a server security provider works on: the one the parameter map
 * names (the context data of an endpoint being configured carries its context under
 * {@link #SERVICE_ENDPOINT_CONTEXT}), else the endpoint of the current call.
 */
public class ServerProviderHelper
{
   public static final String SERVICE_ENDPOINT_CONTEXT = "security.serviceEndpointContext";

   private ServerProviderHelper()
   {
   }

   public static ServiceEndpointContext getServiceEndpointContext(Map map)
   {
      ServiceEndpointContext ctx = null;
      if (map != null)
         ctx = (ServiceEndpointContext) map.get(SERVICE_ENDPOINT_CONTEXT);
      if (ctx == null)
         ctx = org.ixretia.wasp.webservice.Current.getServiceEndpointContext();
      if (ctx == null)
         throw new IllegalStateException("Not running in a service endpoint context");
      return ctx;
   }
}
