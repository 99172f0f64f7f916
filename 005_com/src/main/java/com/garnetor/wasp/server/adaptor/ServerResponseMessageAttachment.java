/*
 * Lets the org.garnetor.wasp.types ResponseMessageAttachment type use the server-side attachment
 * lookup. Each accessor delegates to att and returns its value or exception unchanged.
 */
package com.garnetor.wasp.server.adaptor;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.soap.SOAPMessage;

import org.garnetor.wasp.types.ResponseMessageAttachment;

public class ServerResponseMessageAttachment extends ResponseMessageAttachment {

   ServerMessageAttachment att;

   /**
    * The delegate matches by content id first, then content location, then the part name found in
    * a part's Content-ID. If nothing matches, the lookup fails with IOException.
    */
   public ServerResponseMessageAttachment(SOAPMessage message, String id, String partName) {
      att = new com.garnetor.wasp.server.adaptor.ServerMessageAttachment( message, id, partName );
   }

   public void setData(InputStream attachmentStream) throws IOException {
      att.setData( attachmentStream );
   }

   public void setContentType(String contentType) throws IOException {
      att.setContentType( contentType );
   }

   public InputStream getData() throws IOException {
      return att.getData();
   }

   public String getContentType() throws IOException {
      return att.getContentType();
   }

   public String getContentId() throws IOException {
      return att.getContentId();
   }

   public void setContentId(String contentId) throws IOException {
      att.setContentId( contentId );
   }

   /**
    * Returns the delegate's location, first loading it from the matched part's Content-Location if
    * no setter has run.
    */
   public String getContentLocation() throws IOException {
      return att.getContentLocation();
   }

   public void setContentLocation(String location) throws IOException {
      att.setContentLocation( location );
   }
}
