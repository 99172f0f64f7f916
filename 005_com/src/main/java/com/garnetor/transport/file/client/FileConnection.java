/*
 * Maps one transport method onto local files. POST writes the request to the path plus ".out" and
 * reads the response from the path plus ".in", GET only reads the path, PUT only writes it, and
 * DELETE removes the file while the connection is built. The two inited flags record whether each
 * side is settled: the getters call init only while their side is unsettled, and the setters
 * replace a side and keep init from creating it. I/O errors in the getters are rethrown as
 * RuntimeWrappedException.
 */
package com.garnetor.transport.file.client;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.garnetor.transport.InputMessage;
import org.garnetor.transport.OutputMessage;
import org.garnetor.transport.TransportMethod;
import org.garnetor.transport.URI;
import org.garnetor.transport.client.ClientConnection;
import org.garnetor.util.RuntimeWrappedException;

/**
 * <b>Description</b><br>
 * Client connection that exchanges messages through local files.
 * The request and response messages are opened lazily on the first
 * call of the corresponding getter; DELETE removes the file immediately.
 */
public class FileConnection implements ClientConnection {
   private URI endpoint;
   private TransportMethod method;

   private OutputMessage request;
   private InputMessage response;
   private boolean inInited=false;
   private boolean outInited=false;

   FileConnection(URI endpoint,TransportMethod method) throws IOException {
      // DELETE marks both sides settled, so init never runs and both getters return null; a failed
      // delete throws before endpoint and method are stored.
      if(method==TransportMethod.DELETE) {
         inInited=true;
         outInited=true;
         // Uses the URI's location, while the other methods build file names from its path.
         File file=new File(endpoint.getLocation());
         if(!file.delete()) {
            throw new IOException("File "+endpoint.getLocation()+" can't be deleted");
         }
      }
      this.endpoint=endpoint;
      this.method=method;
   }
   
   private void init() throws IOException {
      // One init call settles both unsettled sides, so asking only for the input message of a POST
      // still opens the ".out" file, which FileOutputStream creates or truncates.
      if(method==TransportMethod.POST) {
         if(!outInited) {
            outInited=true;
            this.request=new FileRequest(endpoint.getPath()+".out");
         }
         if(!inInited) {
            inInited=true;
            try {
               // a missing ".in" file means there is no response
               this.response=new FileResponse(endpoint.getPath()+".in");
            } catch (FileNotFoundException e) {
               this.response=null;
            }
         }
      }
      else if(method==TransportMethod.GET) {
         if(!outInited) {
            outInited=true;
            this.request=null;
         }
         if(!inInited) {
            inInited=true;
            // A missing file is not caught here, so the FileNotFoundException reaches
            // getInputMessage and is rethrown wrapped.
            this.response=new FileResponse(endpoint.getPath());
         }
         
      }
      else if(method==TransportMethod.PUT) {
         if(!outInited) {
            outInited=true;
            this.request=new FileRequest(endpoint.getPath());
         }
         if(!inInited) {
            inInited=true;
            this.response=null;
         }
      }
   }

   public void setTimeout(int timeout) {
   }
   
   public InputMessage getInputMessage() {
      try {
         if(!inInited) init();
      } catch(IOException e) {
         throw new RuntimeWrappedException(e);
      }
      return response;
   }

   public void setInputMessage(InputMessage rawInput) {
      // Once the flag is set, init leaves the response alone; for POST it may still create the
      // request side if that side is unsettled.
      this.inInited=true;
      this.response=rawInput;
   }

   public OutputMessage getOutputMessage() {
      try {
         if(!outInited) init();
      } catch(IOException e) {
         throw new RuntimeWrappedException(e);
      }
      return request;
   }

   public void setOutputMessage(OutputMessage rawOutput) {
      this.outInited=true;
      this.request=rawOutput;
   }

   public TransportMethod getMethod() {
      return method;
   } 
   
   public URI getURI() {
      return endpoint;
   }
}
