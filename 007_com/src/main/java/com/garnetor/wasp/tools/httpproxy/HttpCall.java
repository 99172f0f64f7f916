package com.garnetor.wasp.tools.httpproxy;

/**
 * One HTTP exchange passing through the proxy: the request, then the
 * response, with the address it went to.
 */
public interface HttpCall
{
   /** Message type of the request. */
   public static final int REQUEST = 0;
   /** Message type of the response. */
   public static final int RESPONSE = 1;

   /** Returns the key of the call in its container. */
   public long getKey();

   /** Returns the type (REQUEST or RESPONSE) of the message set last. */
   public int getMessageType();

   /** Returns true once the response was set. */
   public boolean isCallComplete();

   /** Returns the request, header and body, as text. */
   public String getRequestMessage();

   /** Returns the response, header and body, as text. */
   public String getResponseMessage();

   /** Returns the URL requested. */
   public String getURL();
}
