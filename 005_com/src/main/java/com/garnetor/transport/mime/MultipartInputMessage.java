/*
 * Splits a MIME multipart body, read from a wrapped message, into parts by scanning the byte
 * stream for the boundary delimiter. getMultipartType parses the boundary from the content type
 * and swaps the wrapped stream for a pushback stream. It has to run before parts are read, because
 * with no boundary every method simply delegates to the wrapped message. nextPart drains the rest
 * of the current part and reads the next part's headers. For base64 or quoted-printable parts,
 * later reads go through a decoder that wraps a shallow clone of this object, and nextPart takes
 * the clone's end flags back when it moves on.
 */
package com.garnetor.transport.mime;

import com.garnetor.transport.mime.encoding.ContentTransferEncoding;
import com.garnetor.transport.mime.encoding.DecodingInputMessageWrapper;
import com.garnetor.transport.mime.encoding.EncoderDecoderFactory;
import com.garnetor.transport.util.Headers;
import com.garnetor.transport.util.ReadLine;

import java.io.IOException;
import java.io.PushbackInputStream;
import java.util.Set;

import org.garnetor.transport.InputMessage;
import org.garnetor.transport.InputMessageWrapper;

/**
 * Input message that reads a MIME multipart stream part by part.
 */
public class MultipartInputMessage extends InputMessageWrapper implements Cloneable {

   /**
    * Constructor.
    *
    * @param message The wrapped message to read to.
    */
   public MultipartInputMessage(InputMessage message) {
      super(message);
   }

   /**
    * @see org.garnetor.transport.InputMessage#getHeaderNames()
    */
   public Set getHeaderNames() throws IOException   {
      // Until the first nextPart moves past the preamble, or when the message is not multipart,
      // headers are those of the wrapped message; after that they are the current part's.
      if ( (boundary == null) || firstPart)  {
         return super.getHeaderNames();
      } else {
         return headers.getNames();
      }
   }

   /**
    * @see org.garnetor.transport.InputMessage#getContentType()
    */
   public String getContentType() throws IOException {
      if ( (boundary == null) || firstPart)  {
         return super.getContentType();
      } else {
         return headers.get("content-type");
      }
   }

   /**
    * @see org.garnetor.transport.InputMessage#getStringHeader(java.lang.String)
    */
   public String getStringHeader(String name) throws IOException {
      if ( (boundary == null) || firstPart) {
         return super.getStringHeader(name);
      } else if ("content-id".equalsIgnoreCase(name)) {
          // Content-ID values are stored with angle brackets, so "<abc@host>" is returned as
          // "abc@host"; a value without both brackets is returned unchanged.
          String cid = headers.get(name);
          //cid may be null
          if ( cid != null && 
              cid.charAt(0) == '<' && 
              cid.charAt(cid.length() - 1) == '>' )  
          {
              cid = cid.substring(1, cid.length() - 1);
          }
          return cid;
      } else {
          return headers.get(name);
      }
   }

   /**
    * @see org.garnetor.transport.InputMessage#getIntHeader(java.lang.String)
    */
   public int getIntHeader(String name) throws IOException {
      if ( (boundary == null) || firstPart)  {
         return super.getIntHeader(name);
      } else {
         String value = headers.get(name);
         // A missing header gives -1, and a value that is not a decimal integer makes parseInt
         // throw NumberFormatException.
         if (value == null) return -1;
         return Integer.parseInt(value);
      }
   }

   /**
    * @see org.garnetor.transport.InputMessage#getDateHeader(java.lang.String)
    */
   public long getDateHeader(String name) throws IOException {
      if ( (boundary == null) || firstPart)  {
         return super.getDateHeader(name);
      } else {
         return headers.getDate(name);
      }
   }

   /**
    * @see org.garnetor.transport.InputMessage#getMultipartType()
    */
   public String getMultipartType() throws IOException {
      // A non-null result is cached, so the boundary parsing below runs only once; a null result
      // is not cached and the lookup runs again on the next call.
      if (multipartType != null) return multipartType;

      multipartType = super.getMultipartType();

      String ct = null;

      // The multipart type reported by the wrapped message takes precedence, and the Content-Type
      // header is parsed only when it gives none.
      if (multipartType != null) {
          ct = multipartType;
      } else {
          ct = super.getContentType();
      }

      if (ct == null) return null;

      String lowerCt = ct.toLowerCase();

      // Example: "multipart/related; boundary=\"abc\"; type=x" gives multipartType
      // "multipart/related", boundary bytes "abc" and boundaryString "--abc". A multipart type
      // with no parameters, or with no boundary= parameter, is rejected with IOException.
      if (lowerCt.startsWith("multipart/")) {
         int semicoon = ct.indexOf(';');

         if (semicoon == -1) {
            throw new IOException("Multipart invalid content-type declaration");
         }

         multipartType = ct.substring(0, semicoon);

         // The search runs on the lower-cased copy, starting after the first semicolon, so the
         // parameter name matches in any case; the indexes are then applied to the original
         // string, so the boundary keeps its case.
         int bindex = lowerCt.indexOf("boundary=", semicoon);

         if (bindex == -1) {
            throw new IOException("Multipart invalid content-type declaration: boundary string is missing");
         }

         int bindexend = ct.indexOf(';', bindex);

         if (bindexend == -1) {
            bindexend = ct.length();
         }

         // bindex + 9 is the first character after "boundary=", so an empty value such as
         // "boundary=;" is rejected.
         if ((bindex + 9) >= bindexend) {
            throw new IOException("Multipart invalid content-type declaration: boundary string is corrupted");
         }
         
         // A quoted value ends at its closing quote. If there is none, the value runs to the next
         // semicolon or the end, without the opening quote.
         if (ct.charAt(bindex + 9) == '"') {
            int closingQuote = ct.indexOf('"', bindex + 10);
               
            if (closingQuote == -1) {
                 boundary = new byte[bindexend - (bindex + 10)];
                 
                 ct.getBytes(bindex + 10, bindexend, boundary, 0);
           } else {
              boundary = new byte[closingQuote - (bindex + 10)];

                 ct.getBytes(bindex + 10, closingQuote, boundary, 0);
            }
         } else {
            boundary = new byte[bindexend - (bindex + 9)];
            
            ct.getBytes(bindex + 9, bindexend, boundary, 0);
         }

         // Part headers start empty here and are only filled by nextPart.
         if (headers == null) {
            headers = new Headers(0);
         } else {
            headers.clear();
         }
         
         // The first delimiter is matched as "--" plus the boundary, with no leading CRLF, so it
         // is found even at the very start of the body.
         boundaryString = new byte[2 + boundary.length];

         boundaryString[0] = '-';
         boundaryString[1] = '-';
         System.arraycopy(boundary, 0, boundaryString, 2, boundary.length);
         
         // numMaxOmit starts at 1 and stops at the first CR or at the array length. With a
         // boundary that contains no CR, it equals 2 + boundary length, and read() uses it to cap
         // numOmit.
         while ((numMaxOmit < boundaryString.length) && (boundaryString[numMaxOmit] != '\r')) {
            numMaxOmit ++;
         }
         
         // The pushback buffer holds boundary length + 4 bytes, which is the length of the later
         // CRLF delimiter. That is enough for read() to push back a partial match of that
         // delimiter together with the mismatching byte.
         setWrappedStream(new PushbackInputStream(getWrappedStream(), boundaryString.length + 4));
      }

      return multipartType;
   }

   /**
    * Shallow copy used as the source of a decoding stream for the current part. 
    */
   protected Object clone() {
       // The clone shares the wrapped stream, the headers and the boundary arrays, but it has its
       // own copies of the position counters and end flags.
       try {
           return super.clone();
       } catch (CloneNotSupportedException e) {
           return null;
       }
   }
   
   /**
    * @see org.garnetor.transport.InputMessage#nextPart()
    */
   public boolean nextPart() throws IOException {
      if (boundary != null) {
         // While a decoder is active, bytes were consumed through the clone it wraps, so that
         // clone's end flags are the current ones and are taken over before the decoder is
         // dropped.
         if (decoderStream != null) {
            MultipartInputMessage ms = (MultipartInputMessage)decoderStream.getWrappedMessage();
            // cut the ref
            decoderStream.setWrappedMessage(null);
            endOfPart = ms.endOfPart;
            endOfStream = ms.endOfStream;
            decoderStream = null;
         }

         // Bytes still pushed back from a partial match are no longer returned as raw data; they
         // are scanned again for the delimiter.
         numOmit = 0;

         // Draining skips the unread rest of the part, or on the first call the preamble, up to
         // and including the next delimiter.
         if (!endOfPart) {
            //read byte by byte
            while (read() >= 0) {
            }
         }

         if (endOfStream) {
            return false;
         }

         endOfPart = false;

         // The line reader reads through this object, so header lines come only from bytes between
         // this delimiter and the next one.
         if (line == null) {
            line = new ReadLine(this);
         }

         // each part has headers of its own
         headers.clear();
         headers.read(line);

         // Once the first delimiter is passed, later delimiters must follow a CRLF, which counts
         // as part of the delimiter and not of the body. Clearing firstPart also switches the
         // header getters to the part headers.
         if (firstPart) {
            //concat multipart boundary string with header end
            boundaryString = new byte[4 + boundary.length];

            boundaryString[0] = '\r';
            boundaryString[1] = '\n';
            boundaryString[2] = '-';
            boundaryString[3] = '-';

            System.arraycopy(boundary, 0, boundaryString, 4, boundary.length);

            firstPart = false;
         }

         setUpDecoder();
         return true;
      } else {
         return super.nextPart();
      }
   }

   /**
    * Only base64 and quoted-printable parts get a decoder; when the encoding lookup gives null,
    * the part is read as it is.
    */
   private void setUpDecoder() {
      String cteStr = headers.get("Content-Transfer-Encoding");
      ContentTransferEncoding cte = ContentTransferEncoding.valueOfNonIdentity(cteStr);

      if (cte == null) {
         return;
      }

      if (cte == ContentTransferEncoding.ENC_BASE64) {
          // The clone is taken while decoderStream is null, so the decoder reads raw part bytes
          // through it instead of looping back into the decoder. Each decoder object is created
          // once and rewrapped around a fresh clone for later parts.
          MultipartInputMessage thisClone = (MultipartInputMessage) clone();
          if (base64Decoder == null) {
              base64Decoder = EncoderDecoderFactory.newDecodingStream(cte, thisClone);
          } else {
              base64Decoder.setWrappedMessage(thisClone);
          }
          decoderStream = base64Decoder;
      } else if (cte == ContentTransferEncoding.ENC_QUOTED_PRINTABLE) {
          MultipartInputMessage thisClone = (MultipartInputMessage) clone();
          if (quotedPrintableDecoder == null) {
              quotedPrintableDecoder = EncoderDecoderFactory.newDecodingStream(cte, thisClone);
          } else {
              quotedPrintableDecoder.setWrappedMessage(thisClone);
          }
          decoderStream = quotedPrintableDecoder;
      }
   }

   /**
    * @see java.io.InputStream#read(byte[])
    */
   public int read(byte[] b) throws IOException {
      if (boundary == null) {
         return super.read(b);
      }

      return read(b, 0, b.length);
   }

   /**
    * @see java.io.InputStream#read(byte[], int, int)
    */
   public int read(byte[] b, int off, int len) throws IOException {
      if (boundary == null) {
         return super.read(b, off, len);
      }

      if (decoderStream != null) {
         return decoderStream.read(b, off, len);
      }

      // Without a decoder, bytes are collected one at a time through read(), so each passes the
      // delimiter scan. The call returns -1 only when no byte is available at the start.
      int ch = read();

      if (ch == -1) {
         return -1;
      }

      b[off] = (byte)ch;
      int num = 1;

      // An IOException after the first byte is swallowed, and the bytes read so far are returned.
      try {
         while ((num < len) && ((ch = read()) != -1)) {
            b[off + num] = (byte)ch;
            num ++;
         }
      } catch (IOException e) {
      }

      return num;
   }

   /**
    * @see java.io.InputStream#read()
    */
   public int read() throws IOException {
      if (boundary == null) {
         return super.read();
      }

      if (decoderStream != null) {
         return decoderStream.read();
      }
      
      // First method checks whether we were streaming before check EOF.
      if (endOfPart || endOfStream) {
         // endOfPart stays set until nextPart clears it, and endOfStream is never cleared, so
         // every read in an ended part returns -1.
         return -1;
      }

      // Second method streams the output when numOmit is non-zero.
      if (numOmit > 0) {
         // Bytes pushed back from a failed partial match are returned here as data, one per call,
         // without being matched again; numOmit counts how many are left.
         int by = super.read();
         
         if (by >= 0) {
            if (numOmit > numMaxOmit) {
               numOmit = numMaxOmit;
            }

            numOmit --;
         }
         
         return by;
      }
      
      // Last option - find boundary or EOF.
      while (true) {
         int ch = super.read();

         // When numOmit reaches the delimiter length, the whole delimiter has matched and ch is
         // the byte after it. That byte and the next one decide between the final delimiter and an
         // ordinary part boundary.
         if (numOmit >= boundaryString.length) {
            int ch2 = super.read();

            numOmit = 0;
            
            // Example: after "--ab", the bytes "--" mark the end of the stream, while a CRLF after
            // the delimiter is consumed as its line end.
            if (ch == '-' && ch2 == '-') {
               // EOF
               endOfStream = true;
            } else {
               // ch2 goes back first, so ch is read again before it.
               if ((ch2 >= 0) && (ch2 != '\n')) {
                  ((PushbackInputStream)getWrappedStream()).unread(ch2);
                  numOmit ++;
               }

               if ((ch >= 0) && (ch != '\r')) {
                  ((PushbackInputStream)getWrappedStream()).unread(ch);
                  numOmit ++;
               }
            }
            
            // Every delimiter ends the current part, and delimiter bytes are never returned as
            // data.
            endOfPart = true;

            return -1;
         }

         // A matching byte is held back, not returned, until the match either completes or fails.
         if (boundaryString[numOmit] == ch) {
            numOmit ++;
         } else {
            // Example: with delimiter CRLF--ab and input CRLF-x, three bytes match and x fails.
            // CRLF- is pushed back ahead of x, CR is returned and numOmit becomes 2. The next two
            // calls return LF and - as data, and x is then scanned afresh.
            if (numOmit > 0) {
               ((PushbackInputStream)getWrappedStream()).unread(ch);
               ((PushbackInputStream)getWrappedStream()).unread(boundaryString, 0, numOmit);
               
               ch = super.read();
               
               if (ch >= 0) {
                  numOmit --;
               }
            }
            
            return ch;
         }
      }
   }

   /**
    * @see java.io.InputStream#skip(long)
    */
   public long skip(long n) throws IOException {
       if (boundary == null) {
           return super.skip(n);
       }
        if (n <= 0) {
            return 0;
        }
        // Skipping reads through the delimiter-aware read in chunks of at most 2048 bytes. It
        // therefore stops at the end of the current part and returns the count actually skipped,
        // which can be less than n.
        int skipBufferSize = 2048;
        long remainToSkip = n;
        byte[] skipBuffer = new byte[skipBufferSize];

        while (remainToSkip > 0) {
            int readNow = this.read(skipBuffer, 0, (int)Math.min(skipBufferSize, remainToSkip));

            if (readNow == -1) {
                break;
            }
            remainToSkip -= readNow;
        }

        return n - remainToSkip;
   }

   
   /**
    * @see java.io.InputStream#close()
    */
   public void close() throws IOException {
      super.close();
   }

   protected byte[] boundary = null;
   private byte[] boundaryString;

   protected Headers headers;

   private ReadLine line;
   /**
    * True until the first nextPart reads the first part's headers.
    */
   private boolean firstPart = true;
   private String multipartType;
   private short numMaxOmit = 1;
   /**
    * Holds the number of delimiter bytes matched so far; while streaming, it holds the number of
    * pushed-back bytes still to be returned.
    */
   private short numOmit = 0;
   private boolean endOfPart = false;
   private boolean endOfStream = false;

   private DecodingInputMessageWrapper base64Decoder = null;
   private DecodingInputMessageWrapper quotedPrintableDecoder = null;
   /**
    * Decoder for the current part, or null for parts read undecoded; when it is set, reads are
    * passed to it.
    */
   private DecodingInputMessageWrapper decoderStream = null;
}
