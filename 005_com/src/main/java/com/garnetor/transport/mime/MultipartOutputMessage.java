/*
 * Writes a MIME multipart body into a wrapped message. setMultipartType turns on multipart mode by
 * generating a boundary. After that, headers go into a per-part buffer, and they are written,
 * preceded by a boundary line, on the part's first write, on nextPart or on close. Flushing the
 * first, root part also sets the message's multipart Content-Type. Each part's transfer encoding
 * comes from its own header or is chosen by content type, and base64 or quoted-printable bodies
 * pass through reused encoders until close writes the closing delimiter.
 */
package com.garnetor.transport.mime;

import com.garnetor.transport.mime.encoding.ContentTransferEncoding;
import com.garnetor.transport.mime.encoding.EncoderDecoderFactory;
import com.garnetor.transport.mime.encoding.EncodingOutputMessageWrapper;
import com.garnetor.transport.util.Headers;
import com.garnetor.transport.util.WriteLine;
import com.ixretia.wasp.util.AttachmentIdHelper;

import java.io.IOException;
import java.util.Map;

import org.garnetor.transport.OutputMessage;
import org.garnetor.transport.OutputMessageWrapper;
import org.garnetor.wasp.InstanceNotFoundException;
import org.ixretia.logging.Category;
import org.ixretia.wasp.webservice.CallContext;
import org.ixretia.wasp.webservice.Current;

/**
 * Output message that writes its parts as a MIME multipart stream.
 */
public class MultipartOutputMessage extends OutputMessageWrapper {
    
    private static final Category LOG = Category.getCategory(MultipartOutputMessage.class.getName());
    
   /**
    * Constructor.
    *
    * @param message The wrapped message.
    */
   public MultipartOutputMessage(OutputMessage message) {
      // Defaults are: MIME-version header on, no encoding map, and binary as the fallback
      // encoding, which the call context may still replace.
      super(message);
      this.includeMimeVersionHeader = true;
      this.contentType2Encoding = null;
      this.defaultEnc = ContentTransferEncoding.ENC_BINARY;
      adjustDefault();
   }

   /**
    * Constructor.
    * 
    * @param message The wrapped message.
    * @param config The output configuration {@link MimeUtils.OutputConfiguration}.
    */
   public MultipartOutputMessage(OutputMessage message, MimeUtils.OutputConfiguration config) {
      super(message);
      
      // A null config throws NullPointerException. An empty map is stored as null, so every part
      // gets the default encoding without a lookup.
      this.includeMimeVersionHeader = config.includeMimeVersion();
      this.contentType2Encoding = config.getEncodingMap();
      this.defaultEnc = config.defaultEncoding();
      
      if (this.contentType2Encoding.isEmpty()) {
         this.contentType2Encoding = null;
      }
      adjustDefault();
   }
   
   /**
    * Reads the default encoding from the current call's context data under
    * "default.mime.content-transfer-encoding". With no call context, no value, or a name valueOf
    * rejects, the previous default stays; the last case also logs a warning.
    */
   private void adjustDefault() {
       CallContext callContext;
       try {
           callContext = Current.getCallContext();
       } catch (InstanceNotFoundException inf) {
            return;
       }
       if (callContext != null) {
           String cteStr = (String) callContext.getContextData().get("default.mime.content-transfer-encoding");
           if (cteStr != null) {
                try {
                    defaultEnc = ContentTransferEncoding.valueOf(cteStr);
                } catch (IllegalArgumentException iae) {
                    LOG.warn("Wrong Content-Transfer-Encoding set in CallContext", iae);
                }
           }
       }
   }

   /**
    * @see org.garnetor.transport.OutputMessage#setContentType(java.lang.String)
    */
   public void setContentType(String type)  {
      if (boundary == null) {
         super.setContentType(type);
         return;
      }
      
      // In multipart mode the type goes into the current part's headers and reaches the stream
      // only when the part is flushed.
      headers.set("Content-Type", type);
      // the root part's content type is also the message's while no multipart type is set
      if (rootPart && (mpType == null)) {
         super.setContentType(type);
      }
   }

   /**
    * @see org.garnetor.transport.OutputMessage#setIntHeader(java.lang.String, int)
    */
   public void setIntHeader(String name, int value) {
      if (boundary == null) {
         super.setIntHeader(name, value);
      } else {
         headers.set(name, String.valueOf(value));
      }
   }

   /**
    * @see org.garnetor.transport.OutputMessage#setDateHeader(java.lang.String, long)
    */
   public void setDateHeader(String name, long value)  {
      if (boundary == null) {
         super.setDateHeader(name, value);
      } else {
         headers.setDate(name, value);
      }
   }

   /**
    * @see org.garnetor.transport.OutputMessage#setStringHeader(java.lang.String, java.lang.String)
    */
   public void setStringHeader(String name, String value) {
      if (boundary == null) {
         super.setStringHeader(name, value);
      } else {
         // Content-ID is stored inside angle brackets, so "abc" becomes "<abc>";
         // MultipartInputMessage strips them again when reading.
         if (HEADER_CONTENT_ID.equalsIgnoreCase(name)) {
            headers.set(name, '<' + value + '>');
         } else {
            headers.set(name, value);
         }
      }
   }

   /**
    * @see org.garnetor.transport.OutputMessage#setMultipartType(java.lang.String)
    */
   public void setMultipartType(String type) throws IOException {
      // Only types starting with "multipart/", in any case, turn on multipart mode; any other
      // type, null included, goes to the wrapped message.
      if ((type != null) && type.toLowerCase().startsWith("multipart/")) {
         // The boundary is copied keeping the low eight bits of each char, which keeps it intact
         // since generateMultipartBoundary builds plain ASCII.
         String boundary = MimeUtils.generateMultipartBoundary();
         this.boundary = new byte[boundary.length()];

         boundary.getBytes(0, boundary.length(), this.boundary, 0);

         if (includeMimeVersionHeader) {
            super.setStringHeader("MIME-version", "1.0");
         }

         if (headers == null) {
            headers = new Headers(13);
         } else {
            headers.clear();
         }

         // The message Content-Type is not set here; it is built when the root part is first
         // flushed, once that part's headers are known.
         dirtyHeaders = true;
         mpType = type;
      } else {
         super.setMultipartType(type);
      }
   }

   /**
    * @see org.garnetor.transport.OutputMessage#nextPart()
    */
   public void nextPart() throws IOException {
      if (boundary != null) {
         // Closing the encoder ends the previous part's encoded data before the next boundary is
         // written, and detaching it lets it be rewrapped for a later part.
         if (currentEncoder != null) {
            currentEncoder.close();
            currentEncoder.setWrappedMessage(null);
            currentEncoder = null;
         }
         
         // A part whose headers were set but which got no body is flushed now, so it still appears
         // with its boundary and headers.
         if (dirtyHeaders) {
            flushPart();
         }
         
         // Marking the headers dirty delays the new part's boundary until its first write,
         // nextPart or close.
         dirtyHeaders = true;
         rootPart = false;
      }
      
      super.nextPart();
   }

   private void flushPart() throws IOException {
      // The root part is handled first, so the message's Content-Type is set before any boundary
      // byte reaches the wrapped message.
      if (rootPart) {
         handleRootPart();
      }

      // Every part, including the first, starts with CRLF, "--", the boundary and CRLF, written
      // past any encoder.
      super.write('\r');
      super.write('\n');
      super.write('-');
      super.write('-');
      super.write(boundary);
      super.write('\r');
      super.write('\n');

      if (line == null) {
         // Header lines go straight to the wrapped message. Writing them through this object would
         // flush the part again while dirtyHeaders is still set, and would pass them through the
         // encoder.
         line = new WriteLine(getWrappedMessage());
      }
      
      // setUpEncoder may write the Content-Transfer-Encoding line itself, so it runs before the
      // stored headers are written and cleared.
      setUpEncoder();
      
      headers.write(line);
      headers.clear();
      dirtyHeaders = false;
   }

   private void handleRootPart() {
      String rootContentId = headers.get(HEADER_CONTENT_ID);

      // A root part without a Content-ID gets a generated one. It is set through setStringHeader
      // and read back, so rootContentId carries the angle brackets.
      if (rootContentId == null) {
         rootContentId = AttachmentIdHelper.getNextContentId();
         this.setStringHeader(HEADER_CONTENT_ID, rootContentId);
         rootContentId = headers.get(HEADER_CONTENT_ID);
      }

      // Example: mpType "multipart/related", boundary B and root type "application/xop+xml;
      // charset=UTF-8; type=\"text/xml\"" give: multipart/related; boundary=B;
      // type="application/xop+xml"; start-info="text/xml"; start="<id>".
      mpBuffer = new StringBuffer(255);
      mpBuffer.append(mpType);
      mpBuffer.append("; boundary=");
      mpBuffer.append(new String(boundary, 0, 0, boundary.length));

      String type = headers.get(HEADER_CONTENT_TYPE);
      if (type != null) {
         mpBuffer.append("; type=\"");
         // Only the media type, without its parameters, goes into the type parameter.
         int ind = type.indexOf(';');
         if (ind != -1) {
            type = type.substring(0, ind);
         }
         mpBuffer.append(type);
         mpBuffer.append('"');
      }
      
      // there should be start-info added if the Content-type = application/xop+xml
      type = headers.get(HEADER_CONTENT_TYPE);
      if ( type != null  && type.startsWith("application/xop+xml") ){
         // start-info takes the value of the first quoted type parameter of an application/xop+xml
         // root, and is left out when that value has no closing quote.
         int typeIndex = type.trim().indexOf("type=\"");
         if (typeIndex != -1) {
            String typeValue = type.substring(typeIndex + "type=\"".length());
            
            int nextQuoteIndex = typeValue.indexOf("\"");
            if(nextQuoteIndex != -1){
               mpBuffer.append("; start-info=\"");
               mpBuffer.append(typeValue.substring(0, nextQuoteIndex));
               mpBuffer.append('"');
            }
         }
      }
      
      mpBuffer.append("; start=\"");
      mpBuffer.append(rootContentId);
      mpBuffer.append('"');

      super.setContentType(mpBuffer.toString());
      mpBuffer = null;
   }
   
   private void setUpEncoder() throws IOException {
       ContentTransferEncoding cte;
       // An explicit Content-Transfer-Encoding header is kept as it is; otherwise an encoding is
       // chosen by content type and written as an extra header line.
       String cteValue = headers.get("Content-Transfer-Encoding");
       
       if (cteValue == null) {
           // Look up the encoding for the current content type
           String contentType = headers.get(HEADER_CONTENT_TYPE);
           cte = getContentTransferEncoding(contentType);

           line.writeHeader("Content-Transfer-Encoding", cte.getHeaderValue());
       } else {
           cte = ContentTransferEncoding.valueOfNonIdentity(cteValue);
       }

       // Only base64 and quoted-printable get an encoder. Each encoder is created once and
       // rewrapped for later parts, and any other encoding leaves currentEncoder null, so bytes
       // are written as given.
       if (cte == ContentTransferEncoding.ENC_BASE64) {
           if (base64Encoder == null) {
               base64Encoder = EncoderDecoderFactory.newEncodingStream(ContentTransferEncoding.ENC_BASE64, getWrappedMessage());
           } else {
               base64Encoder.setWrappedMessage(getWrappedMessage());
           }
           currentEncoder = base64Encoder;
       } else if (cte == ContentTransferEncoding.ENC_QUOTED_PRINTABLE) {
           if (quotedPrintableEncoder == null) {
               quotedPrintableEncoder = EncoderDecoderFactory.newEncodingStream(ContentTransferEncoding.ENC_QUOTED_PRINTABLE, getWrappedMessage());
           } else {
               quotedPrintableEncoder.setWrappedMessage(getWrappedMessage());
           }
           currentEncoder = quotedPrintableEncoder;
       }
   }
   
   private ContentTransferEncoding getContentTransferEncoding(String contentType) {
       // Parameters are cut off before the map lookup, so "text/xml; charset=UTF-8" is looked up
       // as "text/xml". A missing map, a null or empty type and an unmapped type all give
       // defaultEnc.
       if ((contentType2Encoding == null) || (contentType == null) || (contentType.length() == 0)) {
            return defaultEnc;
       } else {
           int ind = contentType.indexOf(';');
           
           if (ind != -1) {
               contentType = contentType.substring(0, ind);
           }

           Object cte = contentType2Encoding.get(contentType);
           
           if (cte != null) {
               return (ContentTransferEncoding) cte;
           } else {
               return defaultEnc;
           }
       }
   }

   /**
    * @see java.io.OutputStream#write(byte[])
    */
   public void write(byte[] b) throws IOException {
      // The pending boundary and part headers are written before the part's first body byte, and
      // body bytes then go through the part's encoder if it has one.
      if (dirtyHeaders == true) {
         flushPart();
      }
       
      if (currentEncoder != null) {
          currentEncoder.write(b);
      } else {
          super.write(b);
      }
   }

   /**
    * @see java.io.OutputStream#write(byte[], int, int)
    */
   public void write(byte[] b, int off, int len) throws IOException {
      if (dirtyHeaders) {
         flushPart();
      }
      
      if (currentEncoder != null) {
          currentEncoder.write(b, off, len);
      } else {
          super.write(b, off, len);
      }
   }

   /**
    * @see java.io.OutputStream#write(int)
    */
   public void write(int b) throws IOException {
      if (dirtyHeaders) {
         flushPart();
      }
      
      if (currentEncoder != null) {
          currentEncoder.write(b);
      } else {
          super.write(b);
      }
   }

   /**
    * @see java.io.OutputStream#close()
    */
   public void close() throws IOException {
      // A part with pending headers is flushed even if nothing was written to it, such as right
      // after setMultipartType.
      if (dirtyHeaders) {
         flushPart();
      }

      if (boundary != null) {
          // The encoder is closed before the closing delimiter, so all encoded data comes ahead of
          // it.
          if (currentEncoder != null) {
              currentEncoder.close();
          }
         // The closing delimiter, made of CRLF, "--", the boundary, "--" and CRLF, goes straight
         // to the wrapped stream.
         getWrappedStream().write('\r');
         getWrappedStream().write('\n');
         getWrappedStream().write('-');
         getWrappedStream().write('-');
         getWrappedStream().write(boundary);
         getWrappedStream().write('-');
         getWrappedStream().write('-');
         getWrappedStream().write('\r');
         getWrappedStream().write('\n');

         // Clearing the boundary ends multipart mode, so a second close writes no second
         // delimiter.
         boundary = null;
         rootPart = false;
      }

      getWrappedStream().close();
   }

   private static final String HEADER_CONTENT_ID = "Content-ID";
   private static final String HEADER_CONTENT_TYPE = "Content-Type";
   
   /**
    * Multipart boundary, null if the message is not multipart.
    */
   protected byte[] boundary = null;
   
   /**
    * Headers of the current part.
    */
   protected Headers headers;
   
   private WriteLine line;
   /**
    * True while the current part's boundary and headers are still unwritten.
    */
   private boolean dirtyHeaders = false;
   /**
    * True until the first nextPart; flushing the root part sets the message Content-Type.
    */
   private boolean rootPart = true;
   private String mpType = null;
   private StringBuffer mpBuffer;
   private boolean includeMimeVersionHeader;
   private Map contentType2Encoding;
   private ContentTransferEncoding defaultEnc;

   /**
    * Encoders are kept across parts and rewrapped; currentEncoder is the one for the part now
    * being written, or null.
    */
   private EncodingOutputMessageWrapper base64Encoder = null;
   private EncodingOutputMessageWrapper quotedPrintableEncoder = null;
   private EncodingOutputMessageWrapper currentEncoder = null;
}
