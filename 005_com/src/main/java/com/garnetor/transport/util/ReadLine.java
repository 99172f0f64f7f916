package com.garnetor.transport.util;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads CRLF (or LF) terminated lines of bytes from a stream, one byte at a time so that nothing
 * after the line is consumed. The last line read is in <code>buffer</code>, its length in
 * <code>count</code>, without the line end.
 */
public class ReadLine {
   /** Carriage return. */
   public static final byte CR = (byte) '\r';

   /** Line feed. */
   public static final byte LF = (byte) '\n';

   /** Bytes of the last line read; only the first <code>count</code> are valid. */
   public byte[] buffer = new byte[256];

   /** Length of the last line read. */
   public int count = 0;

   private InputStream in;

   /**
    * Creates a reader over the stream, which may be set later.
    */
   public ReadLine(InputStream in) {
      this.in = in;
   }

   /**
    * Replaces the stream lines are read from.
    */
   public void setInputStream(InputStream in) {
      this.in = in;
   }

   /**
    * Reads the next line and returns its length; an empty line gives 0. A stream that ends inside
    * a line gives the bytes read so far.
    *
    * @exception EOFException if the stream ends before the line has any byte
    */
   public int read() throws IOException {
      count = 0;
      boolean any = false;
      while (true) {
         int b = in.read();
         if (b == -1) {
            if (!any)
               throw new EOFException("Unexpected end of stream");
            break;
         }
         any = true;
         if (b == LF)
            break;
         if (count == buffer.length) {
            byte[] bigger = new byte[buffer.length * 2];
            System.arraycopy(buffer, 0, bigger, 0, count);
            buffer = bigger;
         }
         buffer[count++] = (byte) b;
      }
      if (count > 0 && buffer[count - 1] == CR)
         count--;
      return count;
   }
}
