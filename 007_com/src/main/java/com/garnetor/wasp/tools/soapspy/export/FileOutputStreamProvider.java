/*
 * Each openStream call opens a new FileOutputStream on the stored path, creating or truncating the
 * file; the caller must close it.
 */
package com.garnetor.wasp.tools.soapspy.export;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Exports calls to a file.
 */
public class FileOutputStreamProvider implements OutputStreamProvider
{
   private String path;

   public FileOutputStreamProvider(String path)
   {
      this.path = path;
   }

   public OutputStream openStream() throws IOException
   {
      return new FileOutputStream(path);
   }
}
