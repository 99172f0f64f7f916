/*
 * Wraps a raw stream and, while haveLength is set, limits reads to the count left in length; in
 * chunked mode it then loads each next chunk size from a hex line. Without haveLength every call
 * passes straight through. read, skip and read() all call initChunk when length reaches zero,
 * which ends the stream unless chunking and turns chunking off after a zero-size chunk. mark and
 * reset save and restore length together with the stream position, and close drains the rest.
 */
package com.garnetor.transport.http;

import com.garnetor.transport.util.Bytes;
import com.garnetor.transport.util.ReadLine;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ChunkableInputStream extends FilterInputStream {
   private boolean chunking;
   private boolean haveLength;
   private int length;
   private int mark;
   /**
    * Public and shared with callers; setRawStream repoints it, so header lines, chunk size lines
    * and body bytes come from the same stream.
    */
   public ReadLine line;

   public ChunkableInputStream(InputStream in) {
      super(in);
      chunking=false;
      haveLength=false;
      length=-1;
      mark=-1;
      line=new ReadLine(in);
   }
   
   public InputStream getRawStream() {
      return in;
   }
   
   public void setRawStream(InputStream in) {
      this.in=in;
      line.setInputStream(in);
   }

   public boolean isChunking() {
      return chunking;
   }

   public void setChunking(boolean isChunking) {
      this.chunking=isChunking;
   }
   
   public void setContentLength(int length) {
      this.length=length;
   }

   public int read(byte[] buff) throws IOException {
      return read(buff,0,buff.length);
   }
   
   public boolean isHaveLength() {
      return haveLength;
   }
   
   public void setHaveLength(boolean haveLength) {
      this.haveLength=haveLength;
   }
   
   public int read(byte[] buff,int offset,int requestedLen) throws IOException {
      if(!haveLength) return in.read(buff,offset,requestedLen);
      
      int aux_len=0;
      int aux_readed=0;
      int max_len=0;

      // read a next chunk
      if(length==0) {
         // length is zero both at the end of a chunk and after a fixed content length is used up;
         // initChunk then loads the next chunk size or reports end of stream.
         if(initChunk()==-1) return -1;
      }
      
      // Never asks for more than remains, e.g. with 10 bytes left and 4096 requested, max_len is
      // 10.
      max_len=((requestedLen < length)?requestedLen:length);
      
      aux_readed=in.read(buff,offset,max_len);
      
      if(aux_readed==-1)return -1;
      // The common case of one full read; otherwise keep reading until max_len bytes arrive or the
      // stream ends, and return what was read.
      if(aux_readed==max_len) {
         length-=max_len;
         return max_len;
      } 

      while(aux_readed!=-1) {
         aux_len+=aux_readed;
         if(aux_len >=max_len) {
            break;
         }

         aux_readed=in.read(buff,offset+aux_len,max_len-aux_len);
      }
      length-=aux_len;
      return aux_len;
   }
   
   public long skip(long skipped) throws IOException {
      if(!haveLength) return in.skip(skipped);
      
      long ret=0;
      long aux_skip=0;
      while(ret<skipped) {
         if(length==0) {
            if(initChunk()==-1) {
               return ret;
            }
         }

         // Skips at most what remains of the current chunk, e.g. skipped=100, ret=40, length=25
         // asks for 25; a raw skip of zero stops early with the count so far.
         aux_skip=((skipped-ret < length)?skipped-ret:length);
         aux_skip=in.skip(aux_skip);
         if(aux_skip==0)return ret;
         length-=aux_skip;
         ret+=aux_skip;
      }
      return ret;
   }

   public int read() throws IOException {
      if(!haveLength) return in.read();
      if(length==0) {
         if(initChunk()==-1) return -1;
      }
      int ch=in.read();
      length--;
      return ch;
   }

   private int initChunk() throws IOException {
      if(length==0) {
         if(!chunking) {
            return -1;
         } else {
            // read length 
            while(line.read() <=0) {}
            int i;
            // The size ends at the first ';' or space, so anything after it is ignored; e.g.
            // "1a;x=y" parses as hex 1a, which is 26.
            for(i=0;i<line.count;i++) {
               if(line.buffer[i]==';' || line.buffer[i]==' ') {
                  break;
               }
            }
            length=Bytes.parseHexInt(line.buffer,0,i);
            if(length==0) {
               // A zero size marks the last chunk: one more line is read and chunking is turned
               // off, so later calls report end of stream at once.
               line.read();
               chunking=false;
               return -1;
            }
         }
      }
      return length;
   }

   public void close() throws IOException {
      while(read()>=0);
      chunking=false;
      length=0;
   }
   
   public void mark(int readlimit) {
      // Saves the remaining count so reset can restore it along with the stream position.
      mark=length;
      super.mark(readlimit);
   }

   public void reset() throws IOException {
      length=mark;
      super.reset();
   }
}
