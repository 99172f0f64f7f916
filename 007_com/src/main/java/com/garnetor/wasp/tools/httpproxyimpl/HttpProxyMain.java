package com.garnetor.wasp.tools.httpproxyimpl;

import com.garnetor.wasp.tools.httpproxy.HttpCall;
import com.garnetor.wasp.tools.httpproxy.HttpProxyEvent;
import com.garnetor.wasp.tools.httpproxy.HttpProxyListener;

import java.io.PrintStream;

/**
 * The HTTP proxy tool: listens on the port given (4242 by default) and
 * prints every request and response passing through it.
 * <pre>
 *   java com.garnetor.wasp.tools.httpproxyimpl.HttpProxyMain [port]
 * </pre>
 * Clients use it as their HTTP proxy (http.proxyHost=localhost,
 * http.proxyPort=port).
 */
public class HttpProxyMain
{
   public static void main(String[] args)
   {
      int port = args.length > 0 ? Integer.parseInt(args[0]) : 4242;
      final PrintStream out = System.out;
      HttpProxyImpl proxy = new HttpProxyImpl(HttpCallContainerImpl.getInstance(), port);
      proxy.addProxyListener(new HttpProxyListener()
      {
         public void messageChanged(HttpProxyEvent e)
         {
            HttpCall call = e.getHttpCall();
            synchronized (out)
            {
               if (e.getType() == HttpCall.REQUEST)
               {
                  out.println(">>> request " + call.getKey() + " to " + call.getURL());
                  out.println(call.getRequestMessage());
               }
               else
               {
                  out.println("<<< response " + call.getKey() + " from " + call.getURL());
                  out.println(call.getResponseMessage());
               }
               out.flush();
            }
         }
      });
      proxy.startHTTPProxy();
      out.println("HTTP proxy listening on port " + port);
      out.flush();
   }
}
