/*
 * Buffers every written byte in a RestorableByteArrayOutputStream. In chunking mode the buffer is
 * capped at chunkSize and each flush sends it as one chunk (hex size line, data, CRLF), and close
 * sends the terminating zero chunk. Without chunking nothing reaches the raw stream until close
 * writes the whole buffer, so getContentLength can report the body size first. restore,
 * isRestorable and freeRestorableStream pass through to the buffer, which can bring back the last
 * flushed or closed content.
 */
package com.garnetor.transport.http;

import com.garnetor.transport.util.WriteLine;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.garnetor.util.RuntimeWrappedException;

public class ChunkableOutputStream extends OutputStream {
   private static final byte[] CRLF={'\r','\n'};
   private static final byte[] LAST_CHUNK;
   static {
      try {
         // US-ASCII is a charset every Java platform must support, so this catch is not expected
         // to run.
         LAST_CHUNK="0\r\n\r\n".getBytes("US-ASCII");
      } catch(UnsupportedEncodingException e) {
         throw new RuntimeWrappedException(e);
      }
   }

   private boolean chunking=false;
   /**
    * Makes close act once; setChunking clears it so the stream can be used for another body.
    */
   private boolean closed=false;
   private OutputStream rawOutput;
   private int chunkSize;
   private RestorableByteArrayOutputStream bufferStream;
   public WriteLine line;

   public ChunkableOutputStream(OutputStream rawOutput,int chunkSize) {
      bufferStream=new RestorableByteArrayOutputStream(chunkSize);
      this.rawOutput=rawOutput;
      this.chunkSize=chunkSize;
      this.line=new WriteLine(rawOutput);
   }
   
   public OutputStream getRawStream() {
      return rawOutput;
   }

   public void setRawStream(OutputStream out) {
      this.rawOutput=out;
      this.line.setOutputStream(out);
   }
   
   public OutputStream getBufferStream() {
      return bufferStream;
   }
   
   public void setBufferStream(OutputStream buffer) {
      // Throws ClassCastException for any stream that is not a RestorableByteArrayOutputStream.
      bufferStream=(RestorableByteArrayOutputStream)buffer;
   }
   
   public boolean isChunking() {
      return chunking;
   }

   public void setChunking(boolean isChunking) {
      this.chunking=isChunking;
      this.closed=false;
   }
   
   public void reinitBufferStream() {
      bufferStream.reinit();
   }
   
   public int getContentLength() {
      return bufferStream.size();
   }

   public void write(int b) throws IOException {
      // Flushes the full chunk first, so no chunk exceeds chunkSize.
      if(chunking && (bufferStream.size()+1) > chunkSize) flush();
      bufferStream.write(b);
   }

   public void write(byte[] b) throws IOException {
      write(b,0,b.length);
   }

   public void write(byte[] b,int offset,int buffLen) throws IOException {
      if(chunking) {
         if((bufferStream.size()+buffLen) > chunkSize) {
            // Fills the buffer to exactly chunkSize, flushes it, then recurses on the rest; e.g.
            // chunkSize 8, 5 buffered, 10 written: 3 go into this chunk and 7 start the next.
            int leftSpace=chunkSize-bufferStream.size();
            bufferStream.write(b,offset,leftSpace);
            flush();
            write(b,offset+leftSpace,buffLen-leftSpace);
         } else {
            bufferStream.write(b,offset,buffLen);
         }
      } else {
         bufferStream.write(b,offset,buffLen);
      }
   }

   public void flush() throws IOException {
      if(chunking && bufferStream.size()>0) {
         // The size is written in hex, e.g. 26 bytes gives "1a".
         line.write(Integer.toHexString(getContentLength()),true);
         bufferStream.writeTo(rawOutput);
         rawOutput.write(CRLF);
         // The buffer's reset remembers this size, so the chunk can still be restored.
         bufferStream.reset();
      }
   }
   
   public void close() throws IOException {
      if (closed) return;

      // In chunking mode this sends any partial chunk before the terminator; otherwise flush
      // writes nothing.
      flush();
      if(!chunking) {
         // not chunking: the whole buffered content is written now
         if(bufferStream.size()>0) bufferStream.writeTo(rawOutput);
      } else {
         // write last chunk - "0\r\n\r\n"
         rawOutput.write(LAST_CHUNK);
      }
      rawOutput.flush();
      // The buffer's reset remembers the size just written, so restore can bring it back while the
      // buffer has been reset no more than once since reinit.
      bufferStream.reset();
      closed=true;
   }

   public void freeRestorableStream() {
      bufferStream.free();
   }

   public boolean isRestorable() {
      return bufferStream.isRestorable();
   }

   public void restore() {
      bufferStream.restore();
   }
}
