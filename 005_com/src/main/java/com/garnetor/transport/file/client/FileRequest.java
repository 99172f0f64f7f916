/*
 * Output message whose body goes to a named file, created or truncated on construction; header and
 * status calls have no effect.
 */
package com.garnetor.transport.file.client;

import java.io.FileOutputStream;
import java.io.IOException;

import org.garnetor.transport.RawOutputMessage;

public class FileRequest extends RawOutputMessage {
   public FileRequest(String fileName) throws IOException {
      super(new FileOutputStream(fileName));
   }
   
   public void setStringHeader(String name,String value) {
   }

   /**
    * TODO: set status code.
    * @param statusCode int
    */
   public void setStatusCode(int statusCode) {
   }
}
