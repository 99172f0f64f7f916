package com.garnetor.wasp.server.adaptor;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.soap.SOAPMessage;

import org.garnetor.wasp.MessageAttachment;

/**
 * Forwards every accessor to a ServerMessageAttachment for the org.garnetor.wasp MessageAttachment
 * type. State inherited by this object is never set; all data lives in att.
 */
public class ServerMessageAttachmentBC extends MessageAttachment {

   /**
    * Public, so callers can reach the wrapped attachment and its useForOutput flag directly.
    */
   public  ServerMessageAttachment att;


   public ServerMessageAttachmentBC( SOAPMessage message, String id, String partName ) {
      att = new ServerMessageAttachment( message, id, partName );
   }
    /**
     * Like every setter here, this marks att loaded, which turns off the lazy lookup in the SAAJ
     * message.
     */
    public void setData( InputStream attachmentStream ) throws IOException {
       att.setData( attachmentStream );
    }

    /**
     * Set the content type of message attachment.
     *
     * @param contentType content type
     * @exception IOException if there is an i/o error while processing data
     */
    public void setContentType( String contentType ) throws IOException {
       att.setContentType( contentType );
    }

    /**
     * Returns the InputStream of message attachment.
     *
     * @return attachment inputstream
     * @exception IOException if i/o error occurs
     */
    public InputStream getData() throws IOException {
       return att.getData();
    }

    /**
     * Returns the content type of message attachment.
     *
     * @return contentType content type
     * @exception IOException if there is an i/o error while processing data
     */
    public String getContentType() throws IOException {
       return att.getContentType();
    }

    /**
     * Returns the content ID of message attachment.
     *
     * @return contentId content ID
     * @exception IOException if there is an i/o error while processing data
     */
    public String getContentId() throws IOException {
       return att.getContentId();
    }

    /**
     * Set the content ID of message attachment.
     *
     * @param contentId
     * @throws IOException if there is an i/o error while processing data
     */
    public void setContentId( String contentId ) throws IOException {
       att.setContentId( contentId );
    }

    /**
     * Returns the Content location of message attachment.
     *
     * @return contentLocation content location
     * @exception IOException if there is an i/o error while processing data
     */
    public String getContentLocation() throws IOException {
       return att.getContentLocation();
    }

    /**
     * Set the Content location of message attachment.
     *
     * @param location content location
     * @throws IOException if there is an i/o error while processing data
     */
    public void setContentLocation(String location) throws IOException {
       att.setContentLocation( location );
    }



}
