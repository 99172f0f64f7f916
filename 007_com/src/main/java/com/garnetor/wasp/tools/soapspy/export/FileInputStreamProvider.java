/*
 * Each openStream call opens a new FileInputStream on the stored path, which the caller must
 * close; a missing file fails with FileNotFoundException.
 */
package com.garnetor.wasp.tools.soapspy.export;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads exported calls from a file.
 */
public class FileInputStreamProvider implements InputStreamProvider
{
   private String path;

   public FileInputStreamProvider(String path)
   {
      this.path = path;
   }

   public InputStream openStream() throws IOException
   {
      return new FileInputStream(path);
   }
}
