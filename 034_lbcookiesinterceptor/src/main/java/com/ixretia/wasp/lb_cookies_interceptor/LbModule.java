/*
 * Adds load-balancer sticky-cookie handling to the web service runtime. load reads the mode,
 * cookie name and fixed cookie value from LbConfig. In cookie-passive mode only, it also adds an
 * LbServerInterceptor to each non-asynchronous endpoint published later. init always adds one
 * shared LbClientInterceptor to asynchronous endpoints as they are published, and also to the
 * clientTransportInterceptors chain.
 */
package com.ixretia.wasp.lb_cookies_interceptor;

import com.garnetor.debug.Category;
import com.garnetor.wasp.interceptor.InterceptorRepository;
import com.ixretia.wasp.webservice.ServiceEndpointImpl;

import org.garnetor.config.Configurable;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.Module;
import org.garnetor.wasp.WaspInternalException;
import org.garnetor.wasp.interceptor.InterceptorChain;
import org.ixretia.wasp.webservice.PublishException;
import org.ixretia.wasp.webservice.Registry;
import org.ixretia.wasp.webservice.ServiceEndpoint;
import org.ixretia.wasp.webservice.ServiceEndpointListener;

public class LbModule implements Module {
  private static Category log = Category.getCategory("com.ixretia.wasp.lb_cookies_interceptor.LbModule");

  /**
   * load fills these in: mode becomes cookie-insert and stickyName becomes sticky-cookie when
   * unset, while cookieValue may stay null.
   */
  private String mode = null;
  private String stickyName = null;
  private String cookieValue = null;

  public void load(Configurable configurable) throws WaspInternalException {
    LbConfig lbConfig = (LbConfig) configurable.narrow(LbConfig.class);
    mode = lbConfig.getMode();
    stickyName = lbConfig.getStickyName();
    cookieValue = lbConfig.getCookieValue();

    if (mode == null) {
      mode = "cookie-insert";
    }

    if (stickyName == null) {
      stickyName = "sticky-cookie";
    }

    // Any other mode, including the default cookie-insert, registers no server interceptor here.
    if ("cookie-passive".equals(mode)) {
      // One instance is shared by all matching endpoints. A null cookieValue makes it generate a
      // new id for each request that lacks the cookie.
      final LbServerInterceptor interceptor = new LbServerInterceptor(stickyName, cookieValue);
      Registry.addListener(new ServiceEndpointListener() {
          public void onPublish(ServiceEndpoint serviceEndpoint) throws PublishException {
            // an asynchronous endpoint is a client's callback endpoint
            if (((ServiceEndpointImpl)serviceEndpoint).getType() != ServiceEndpointImpl.TYPE_ASYNC) {
              serviceEndpoint.getInterceptors().insert(interceptor, 3);
            }
          }
          public void onUnpublish(ServiceEndpoint serviceEndpoint) throws PublishException {
          }
        });
    }
  }

  public void init() throws WaspInternalException {
    final LbClientInterceptor interceptor = new LbClientInterceptor();
    Registry.addListener(new ServiceEndpointListener() {
        public void onPublish(ServiceEndpoint serviceEndpoint) {
          // The client interceptor goes only on asynchronous endpoints, the exact opposite of the
          // filter used in load.
          if (((ServiceEndpointImpl)serviceEndpoint).getType() == ServiceEndpointImpl.TYPE_ASYNC) {
            serviceEndpoint.getInterceptors().insert(interceptor, 3);
          }
        }
        
        public void onUnpublish(ServiceEndpoint serviceEndpoint) {
        }
      });

    InterceptorRepository interceptorRepository = (InterceptorRepository)Context.getInstance("com.garnetor.wasp.interceptor.InterceptorRepository");
    interceptorRepository.addInterceptor("lbClientInterceptor", interceptor);
    InterceptorChain clientInterceptorChain = interceptorRepository.getChain("clientTransportInterceptors");
    // A missing chain is fatal: init throws rather than run without client-side cookie handling.
    if (clientInterceptorChain != null) {
      clientInterceptorChain.add("lbClientInterceptor", 3);
    }
    else {
      throw new RuntimeWrappedException("Unable to get default client interceptor chain : clientTransportInterceptors");
    }
  }

  public void destroy() {
  }

}
