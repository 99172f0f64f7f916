package com.garnetor.wasp.tools.soapspy.ui;

import com.garnetor.wasp.tools.httpproxy.HttpProxy;
import com.garnetor.wasp.tools.httpproxy.HttpProxyListener;
import com.garnetor.wasp.tools.httpproxyimpl.HttpProxyImpl;

/**
 * The HTTP proxy of the SOAP spy: started on the spy's port, it tells the
 * spy's listener of the calls passing through.
 */
public class SpyProxy
{
   private HttpProxyListener listener;
   private String host;
   private int port;
   private HttpProxy proxy = null;

   /**
    * @param listener   told of each request and response
    * @param host       the host name clients reach the spy at
    * @param port       the port the spy listens on
    */
   public SpyProxy(HttpProxyListener listener, String host, int port)
   {
      this.listener = listener;
      this.host = host;
      this.port = port;
   }

   public String getHost()
   {
      return host;
   }

   public int getPort()
   {
      return port;
   }

   /** Sets the port; it is used by the next start. */
   public void setPort(int port)
   {
      this.port = port;
   }

   /** Starts listening on the port (stopping a proxy still running). */
   public synchronized void start()
   {
      stop();
      proxy = new HttpProxyImpl(port);
      proxy.setProxyHost(host);
      proxy.addProxyListener(listener);
      proxy.startHTTPProxy();
   }

   /** Stops listening. */
   public synchronized void stop()
   {
      if (proxy != null)
      {
         proxy.stopHTTPProxy();
         proxy.removeProxyListener(listener);
         proxy = null;
      }
   }

   public synchronized boolean isRunning()
   {
      return proxy != null;
   }
}
