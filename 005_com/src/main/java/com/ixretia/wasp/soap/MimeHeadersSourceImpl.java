/*
 * Holds the headers of an incoming message for MessageSourceImpl. For multipart messages init
 * copies every header into a map keyed by lowercased name, with Content-Type always present; for
 * other messages each lookup goes to the message itself. clear drops the message and the map.
 */
package com.ixretia.wasp.soap;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.garnetor.transport.InputMessage;
import org.ixretia.wasp.soap.MimeHeadersSource;

public class MimeHeadersSourceImpl implements MimeHeadersSource {

   private InputMessage message;
   private Map headers = new HashMap();
   private boolean headersRead;
   private String contentType;

   public void init(InputMessage message, boolean multipart) throws IOException {
      this.message = message;
      if(multipart){
         Set headerNames = message.getHeaderNames();
         if (headerNames != null) {
            Iterator headerNamesIter = headerNames.iterator();
            while (headerNamesIter.hasNext()) {
               String name = (String)headerNamesIter.next();
               // Names differing only in case end up under one key, and the later one wins.
               headers.put(name.toLowerCase(), message.getStringHeader(name));
            }
         }

         contentType = message.getContentType();
         if (contentType == null)
         {
            // Stored as "" so the map holds a non-null Content-Type even when the message has
            // none.
            contentType = "";
         }
         headers.put(CONTENT_TYPE_HEADER_LC, contentType);
         headersRead = true;
      }else{
         contentType = message.getContentType();
         headersRead = false;
      }
   }

   /**
    * Returns the value of a header
    */
   public String getMimeHeader(String name) throws IOException {
      // Lookups in the copied map use the lowercased name; otherwise the name is passed to the
      // message as given.
      if(headersRead){
         return (String)headers.get(name.toLowerCase());
      } else{
         return message.getStringHeader(name);
      }
   }

   /**
    * Returns the names of all the headers
    */
   public Set getHeaderNames() throws IOException {
      if(headersRead){
         return headers.keySet();
      }else{
         return message.getHeaderNames();
      }
   }

   /**
    * @return the content type or null if unknown
    */
   public String getContentType()  {
      return contentType;
   }

   public void clear() {
      message = null;
      headers.clear();
   }
}
