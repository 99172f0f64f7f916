package com.garnetor.wasp.security.interceptor;

import org.garnetor.wasp.interceptor.TransportInterceptor;

/**
 * Base of the SPKM transport interceptors: a secured message stream tells its interceptor when
 * the security context of a URI has to be dropped (the server answered that it expired).
 */
public abstract class InterceptorBase implements TransportInterceptor
{
   /** Drops the security context kept for the URI, so the next call negotiates a new one. */
   public abstract void removeClientContext(String uri);
}
