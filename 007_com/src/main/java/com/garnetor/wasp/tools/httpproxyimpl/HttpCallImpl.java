/*
 * Records one proxied exchange. setMessage stores the request or the response, and the response
 * marks the call complete; these accessors synchronize on the instance, so another thread can read
 * the texts while the call is filled in. The key and URL setters and getters are not synchronized.
 */
package com.garnetor.wasp.tools.httpproxyimpl;

import com.garnetor.wasp.tools.httpproxy.HttpCall;

/**
 * A call recorded by the proxy's connection handler.
 */
public class HttpCallImpl implements HttpCall
{
   private long key;
   /**
    * Until setMessage is called, the type is REQUEST and both texts are empty strings, not null.
    */
   private int messageType = REQUEST;
   private boolean complete = false;
   private String request = "";
   private String response = "";
   private String protocol;
   private String hostName;
   private int hostPort;
   private String urlPath;
   private String url;

   public HttpCallImpl(long key)
   {
      this.key = key;
   }

   /**
    * Sets the request (type 0) or the response (type 1); the response
    * completes the call.
    */
   public synchronized void setMessage(String message, int type)
   {
      // The type is recorded first; any type other than RESPONSE stores the text as the request.
      messageType = type;
      if (type == RESPONSE)
      {
         response = message;
         // Once set, complete is never cleared; a later request keeps the call complete.
         complete = true;
      }
      else
      {
         request = message;
      }
   }

   public long getKey()
   {
      return key;
   }

   public synchronized int getMessageType()
   {
      return messageType;
   }

   public synchronized boolean isCallComplete()
   {
      return complete;
   }

   public synchronized String getRequestMessage()
   {
      return request;
   }

   public synchronized String getResponseMessage()
   {
      return response;
   }

   public String getURL()
   {
      return url;
   }

   public void setURL(String url)
   {
      this.url = url;
   }

   public void setProtocol(String protocol)
   {
      this.protocol = protocol;
   }

   public void setHostName(String hostName)
   {
      this.hostName = hostName;
   }

   public void setHostPort(int hostPort)
   {
      this.hostPort = hostPort;
   }

   public void setUrlPath(String urlPath)
   {
      this.urlPath = urlPath;
   }
}
