/*
 * Input message whose body is read from a named file opened on construction, so a missing file
 * fails there; it reports no headers (null) and status -1.
 */
package com.garnetor.transport.file.client;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Set;

import org.garnetor.transport.RawInputMessage;

public class FileResponse extends RawInputMessage {
   public FileResponse(String fileName) throws IOException {
      super(new FileInputStream(fileName));
   }
   
   public String getStringHeader(String name) {
      return null;
   }
   
   public int getStatusCode() throws IOException {
      return -1;
   }

   public Set getHeaderNames() {
     return null;
   }
}
