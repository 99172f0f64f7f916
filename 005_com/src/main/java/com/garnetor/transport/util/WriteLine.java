package com.garnetor.transport.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes text lines to a stream, one byte per char (the low 8 bits), each optionally ended by
 * CRLF.
 */
public class WriteLine {
   private static final byte[] CRLF = {'\r', '\n'};

   private OutputStream out;
   private byte[] bytes = new byte[256];

   /**
    * Creates a writer over the stream.
    */
   public WriteLine(OutputStream out) {
      this.out = out;
   }

   /**
    * Replaces the stream lines are written to.
    */
   public void setOutputStream(OutputStream out) {
      this.out = out;
   }

   /**
    * Writes the text, followed by CRLF when crlf is true.
    */
   public void write(String text, boolean crlf) throws IOException {
      int len = text.length();
      if (bytes.length < len + 2)
         bytes = new byte[len + 2];
      for (int i = 0; i < len; i++)
         bytes[i] = (byte) text.charAt(i);
      if (crlf) {
         bytes[len++] = CRLF[0];
         bytes[len++] = CRLF[1];
      }
      out.write(bytes, 0, len);
   }

   /**
    * Writes a header line "name: value" followed by CRLF.
    */
   public void writeHeader(String name, String value) throws IOException {
      write(name + ": " + value, true);
   }
}
