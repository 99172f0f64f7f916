package com.garnetor.wasp.tools.httpproxy;

import java.util.EventObject;

/**
 * A request (type 0) or response (type 1) of a call passed through the proxy.
 */
public class HttpProxyEvent extends EventObject
{
   private int type;

   public HttpProxyEvent(HttpCall call, int type)
   {
      super(call);
      this.type = type;
   }

   public HttpCall getHttpCall()
   {
      return (HttpCall) getSource();
   }

   public int getType()
   {
      return type;
   }
}
