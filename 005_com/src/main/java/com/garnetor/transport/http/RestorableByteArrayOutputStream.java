/*
 * Byte buffer whose reset remembers the size before the last non-empty reset; since reset keeps
 * the array contents, restore can bring those bytes back. Restoring is allowed after at most one
 * counted reset since reinit.
 */
package com.garnetor.transport.http;

import java.io.ByteArrayOutputStream;

class RestorableByteArrayOutputStream extends ByteArrayOutputStream {
   private int resetCount=0;
   private int initialSize;
   private int origSize;
   
   public RestorableByteArrayOutputStream() {
      super();
   }

   public RestorableByteArrayOutputStream(int size) {
      super(size);
      this.initialSize=size;
   }
   
   public void reinit() {
      resetCount=0;
      origSize=0;
      super.reset();
   }
   
   public void reset() {
      if(count==0) return;

      resetCount++;
      origSize=count;
      super.reset();
   }
   
   public boolean isRestorable() {
      return (resetCount<=1);
   }
   
   public void restore() {
      if(!isRestorable()) {
         throw new IllegalStateException("Unable to restore chunkable output stream!");
      }
      if(origSize>0) {
         count=origSize;
         resetCount=0;
      }
   }
   
   public void free() {
      reset();
      if(buf.length > initialSize) {
         // Marks the stream as not restorable, because the old bytes are dropped with the larger
         // array.
         resetCount=2;
         buf=new byte[initialSize];
      }
   }
}
