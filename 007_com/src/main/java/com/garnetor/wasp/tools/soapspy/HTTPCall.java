package com.garnetor.wasp.tools.soapspy;

/**
 * A call seen by the SOAP spy: the HTTP request and response as text, the
 * URL it went to, and the messages a validator gave about it.
 */
public class HTTPCall
{
   private static long counter = 0;

   private long number;
   private long time;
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
      this.time = System.currentTimeMillis();
      this.request = request == null ? "" : request;
      this.response = response == null ? "" : response;
      this.url = url;
   }

   /** Returns the number of the call, counted from 1 as calls are seen. */
   public long getNumber()
   {
      return number;
   }

   /** Returns the time the call was recorded. */
   public long getTime()
   {
      return time;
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

   /** Returns the request header (up to the empty line). */
   public String getRequestHeader()
   {
      return header(request);
   }

   /** Returns the request body (after the empty line). */
   public String getRequestBody()
   {
      return body(request);
   }

   public String getResponseHeader()
   {
      return header(response);
   }

   public String getResponseBody()
   {
      return body(response);
   }

   /** Returns the request method, such as POST or GET. */
   public String getMethod()
   {
      int i = request.indexOf(' ');
      return i > 0 ? request.substring(0, i) : "";
   }

   /** Returns the status line of the response. */
   public String getStatus()
   {
      int i = response.indexOf('\n');
      return (i > 0 ? response.substring(0, i) : response).trim();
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

   /** Returns the value of the header field (case-insensitive name), or null. */
   protected static String field(String message, String name)
   {
      String h = header(message);
      int start = 0;
      while (start < h.length())
      {
         int end = h.indexOf('\n', start);
         if (end < 0) end = h.length();
         String line = h.substring(start, end).trim();
         int colon = line.indexOf(':');
         if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name))
         {
            return line.substring(colon + 1).trim();
         }
         start = end + 1;
      }
      return null;
   }

   private static int bodyStart(String message)
   {
      int i = message.indexOf("\r\n\r\n");
      if (i >= 0) return i + 4;
      i = message.indexOf("\n\n");
      return i >= 0 ? i + 2 : -1;
   }

   private static String header(String message)
   {
      int i = bodyStart(message);
      return i < 0 ? message : message.substring(0, i).trim();
   }

   /** Returns the body of an HTTP message (after the empty line). */
   static String body(String message)
   {
      int i = bodyStart(message);
      return i < 0 ? "" : message.substring(i);
   }
}
