package com.garnetor.wasp.tools.httpproxy;

/**
 * An HTTP proxy listening on a local port: clients send it their requests
 * with the full URL, it forwards them and returns the responses, and tells
 * its listeners of each request and response.
 */
public interface HttpProxy
{
   public void setProxyPort(int port);

   public int getProxyPort();

   public String getProxyHost();

   public void setProxyHost(String proxyHost);

   public boolean isLogging();

   public void setLogging(boolean logging);

   public HttpCallContainer getContainer();

   public void setContainer(HttpCallContainer container);

   /** Starts listening. */
   public void startHTTPProxy();

   /** Stops listening. */
   public void stopHTTPProxy();

   /** Tells the listeners of the call's message of the type. */
   public void fireEvent(HttpCall call, int type);

   public void addProxyListener(HttpProxyListener l);

   public void removeProxyListener(HttpProxyListener l);
}
