/*
 * Opens a stream on the resource at the set path: setPath, and optionally setUser and setPass,
 * must be called before openStream, and a non-empty user makes each open send an HTTP Basic
 * Authorization header.
 */
package com.garnetor.wasp.tools.soapspy.export;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Base64;

/**
 * Reads exported calls (a message log) from a URL, with HTTP basic
 * authentication when a user is given.
 */
public class UrlInputStreamProvider implements InputStreamProvider
{
   private String path;
   private String user;
   private String pass;

   public void setPath(String path)
   {
      this.path = path;
   }

   public void setUser(String user)
   {
      this.user = user;
   }

   public void setPass(String pass)
   {
      this.pass = pass;
   }

   public InputStream openStream() throws IOException
   {
      URLConnection c = new URL(path).openConnection();
      if (user != null && user.length() > 0)
      {
         // A null password counts as empty, so user "u" with no password gives the token "u:",
         // which is then UTF-8 encoded and Base64 encoded.
         String token = user + ":" + (pass == null ? "" : pass);
         c.setRequestProperty("Authorization",
                              "Basic " + Base64.getEncoder().encodeToString(token.getBytes("UTF-8")));
      }
      return c.getInputStream();
   }
}
