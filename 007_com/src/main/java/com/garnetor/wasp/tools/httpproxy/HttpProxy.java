package com.garnetor.wasp.tools.httpproxy;

/**
 * An HTTP proxy listening on a local port: clients send it their requests
 * with the full URL, it forwards them and returns the responses, and tells
 * its listeners of each request and response.
 */
public interface HttpProxy
{
   public void setProxyHost(String proxyHost);

   /** Starts listening. */
   public void startHTTPProxy();

   /** Stops listening. */
   public void stopHTTPProxy();

   public void addProxyListener(HttpProxyListener l);

   public void removeProxyListener(HttpProxyListener l);
}
