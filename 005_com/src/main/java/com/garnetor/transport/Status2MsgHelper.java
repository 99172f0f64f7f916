/*
 * Maps standard HTTP status codes to their reason phrases in a static table built once when the
 * class is loaded; getMessage looks the code up and returns null for any code not listed.
 */
package com.garnetor.transport;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the standard HTTP reason phrase of a status code, for messages that report a status.
 */
public class Status2MsgHelper {

   /**
    * A capacity of 64 with the default load factor of 0.75 holds the 40 entries below without
    * resizing; the map is only written from the static block.
    */
   private static final Map messages = new HashMap(64);

   static {
      // Runs once at class initialization, so the table is complete before any getMessage call can
      // read it.
      put(100, "Continue");
      put(101, "Switching Protocols");
      put(200, "OK");
      put(201, "Created");
      put(202, "Accepted");
      put(203, "Non-Authoritative Information");
      put(204, "No Content");
      put(205, "Reset Content");
      put(206, "Partial Content");
      put(300, "Multiple Choices");
      put(301, "Moved Permanently");
      put(302, "Found");
      put(303, "See Other");
      put(304, "Not Modified");
      put(305, "Use Proxy");
      put(307, "Temporary Redirect");
      put(400, "Bad Request");
      put(401, "Unauthorized");
      put(402, "Payment Required");
      put(403, "Forbidden");
      put(404, "Not Found");
      put(405, "Method Not Allowed");
      put(406, "Not Acceptable");
      put(407, "Proxy Authentication Required");
      put(408, "Request Timeout");
      put(409, "Conflict");
      put(410, "Gone");
      put(411, "Length Required");
      put(412, "Precondition Failed");
      put(413, "Request Entity Too Large");
      put(414, "Request-URI Too Long");
      put(415, "Unsupported Media Type");
      put(416, "Requested Range Not Satisfiable");
      put(417, "Expectation Failed");
      put(500, "Internal Server Error");
      put(501, "Not Implemented");
      put(502, "Bad Gateway");
      put(503, "Service Unavailable");
      put(504, "Gateway Timeout");
      put(505, "HTTP Version Not Supported");
   }

   private static void put(int code, String message) {
      // Keys are boxed as Integer, which compares by value, so they match the Integer built in
      // getMessage.
      messages.put(new Integer(code), message);
   }

   /**
    * Returns the reason phrase of the status code, or null for an unknown code.
    */
   public static String getMessage(int statusCode) {
      // For example, 404 gives "Not Found", while 306, which is not listed, gives null.
      return (String) messages.get(new Integer(statusCode));
   }
}
