package com.garnetor.wasp.tools.soapspy;

/**
 * A call seen by the SOAP spy: the HTTP request and response as text, the
 * URL it went to, and the messages a validator gave about it.
 */
public class HTTPCall
{
   private static long counter = 0;

   private long number;
   private String request;
   private String response;
   private String url;
   private String[] validatorMessages = new String[0];

   /**
    * @param request    the request, header and body
    * @param response   the response, header and body
    * @param url        the URL requested
    */
   public HTTPCall(String request, String response, String url)
   {
      synchronized (HTTPCall.class)
      {
         number = ++counter;
      }
      this.request = request == null ? "" : request;
      this.response = response == null ? "" : response;
      this.url = url;
   }

   /** Returns the number of the call, counted from 1 as calls are seen. */
   public long getNumber()
   {
      return number;
   }

   /** Returns the kind of call shown in the call table. */
   public String getType()
   {
      return "HTTP";
   }

   public String getRequest()
   {
      return request;
   }

   public String getResponse()
   {
      return response;
   }

   public String getURL()
   {
      return url;
   }

   /** Returns the request body (after the empty line). */
   public String getRequestBody()
   {
      return body(request);
   }

   public String getResponseBody()
   {
      return body(response);
   }

   public String[] getValidatorMessages()
   {
      return validatorMessages;
   }

   public void setValidatorMessages(String[] messages)
   {
      validatorMessages = messages == null ? new String[0] : messages;
   }

   public String toString()
   {
      return getType() + " " + url;
   }

   private static int bodyStart(String message)
   {
      int i = message.indexOf("\r\n\r\n");
      if (i >= 0) return i + 4;
      i = message.indexOf("\n\n");
      return i >= 0 ? i + 2 : -1;
   }

   /** Returns the body of an HTTP message (after the empty line). */
   static String body(String message)
   {
      int i = bodyStart(message);
      return i < 0 ? "" : message.substring(i);
   }
}
