/*
 * Adapts a SAAJ MimeHeaders collection and an InputStream to RawInputMessage, so that code written
 * for InputMessage can read them; the status code is always 200.
 */
package com.ixretia.wasp.soap;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.xml.soap.MimeHeader;
import javax.xml.soap.MimeHeaders;

import org.garnetor.transport.RawInputMessage;

/**
 * Wrapper class to pass soap.MessageSource to classes that are designed
 * for org.garnetor.transport.InputMessage.
 */
public class MessageSourceInputMessage extends RawInputMessage {

   MimeHeaders mimeHeaders;
   /**
    * Built on the first getHeaderNames call and returned from then on.
    */
   HashSet headerNames;

   public MessageSourceInputMessage(MimeHeaders headers, InputStream in) {
      super(in);
      this.mimeHeaders = headers;
   }

   public int getStatusCode() throws IOException {
      return 200;
   }

   /**
    * Repeated header names collapse into one entry; null mimeHeaders gives an empty set.
    */
   public Set getHeaderNames() throws IOException {
      if (headerNames == null) {
         headerNames = new HashSet();
         if (mimeHeaders != null){
            Iterator iterator = mimeHeaders.getAllHeaders();
            while(iterator.hasNext()){
               MimeHeader header = (MimeHeader)iterator.next();
               headerNames.add(header.getName());
            }
         }
      }
      return headerNames;
   }

   /**
    * Only the first value of a repeated header is returned; null when the header is absent or
    * there are no headers.
    */
   public String getStringHeader(String name) throws IOException {
      if (mimeHeaders != null)
      {
         final String[] values = mimeHeaders.getHeader(name);
         if (values != null && values.length > 0) {
            return values[0];
         }
      }

      return null;
   }

}
