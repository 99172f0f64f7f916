/*
 * Carries the ServiceClient given at construction and returns it through the ServiceClientContext
 * interface.
 */
package com.ixretia.wasp.webservice;

import org.ixretia.wasp.webservice.ServiceClient;
import org.ixretia.wasp.webservice.ServiceClientContext;

public class ServiceClientContextImpl extends CurrentContextImpl implements ServiceClientContext {

   private ServiceClient serviceClient;

   public ServiceClientContextImpl(ServiceClient serviceClient)
   {
      this.serviceClient = serviceClient;
   }

   public ServiceClient getServiceClient() {
      return serviceClient;
   }
}
