/*
 * Reads and writes calls in the plain text layout shown below. write puts out the URL line and
 * then each message after a header with its length in characters; read checks each marker, reads
 * exactly that many characters and rebuilds the call through HTTPCallFactory, so the call's kind
 * is worked out again from its content. The single-call methods use the caller's stream and leave
 * it open; the multi-call methods open their stream from a provider and close it.
 */
package com.garnetor.wasp.tools.soapspy.export;

import com.garnetor.wasp.tools.soapspy.HTTPCall;
import com.garnetor.wasp.tools.soapspy.HTTPCallFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.garnetor.wasp.tools.soapspy.export.ExportImportHelper;
import org.garnetor.wasp.tools.soapspy.export.ExportImportProvider;

/**
 * Calls as plain text (UTF-8), one after another:
 * <pre>
 * === CALL http://localhost:6060/calc/
 * --- REQUEST 245
 * POST /calc/ HTTP/1.0 ... (245 characters)
 * --- RESPONSE 310
 * HTTP/1.1 200 OK ... (310 characters)
 * === END
 * </pre>
 * The lengths let the messages hold any text. Registered as "plain".
 */
public class PlainExportImportProvider implements ExportImportProvider
{
   public static final String NAME = "plain";

   /** Creates the provider and registers it. */
   public PlainExportImportProvider()
   {
      // Every instance registers itself with the shared helper as it is built.
      ExportImportHelper.getInstance().registerProvider(this);
   }

   public String getName()
   {
      return NAME;
   }

   public String getDescription()
   {
      return "Plain Text Call";
   }

   public String getExtension()
   {
      return "txt";
   }

   public boolean canReadMessage()
   {
      return true;
   }

   public boolean canReadMessages()
   {
      return true;
   }

   public boolean canWriteMessage(HTTPCall call)
   {
      return call != null;
   }

   /**
    * False for null and for an empty array.
    */
   public boolean canWriteMessages(HTTPCall[] calls)
   {
      return calls != null && calls.length > 0;
   }

   public HTTPCall readMessage(InputStream in) throws IOException
   {
      // Reads only the first call and leaves the stream open.
      Reader r = new InputStreamReader(in, "UTF-8");
      HTTPCall call = read(r);
      if (call == null)
      {
         throw new IOException("No call in the input");
      }
      return call;
   }

   public HTTPCall[] readMessages(InputStreamProvider provider) throws IOException
   {
      InputStream in = provider.openStream();
      try
      {
         Reader r = new InputStreamReader(in, "UTF-8");
         List calls = new ArrayList();
         HTTPCall call;
         // read returns null only at the end of the input, after skipping blank lines, so blank
         // lines between calls are allowed.
         while ((call = read(r)) != null)
         {
            calls.add(call);
         }
         return (HTTPCall[]) calls.toArray(new HTTPCall[calls.size()]);
      }
      finally
      {
         in.close();
      }
   }

   public void writeMessage(HTTPCall call, OutputStream out) throws IOException
   {
      // Flushes the writer so the bytes reach out, but does not close out.
      Writer w = new OutputStreamWriter(out, "UTF-8");
      write(call, w);
      w.flush();
   }

   public void writeMessages(HTTPCall[] calls, OutputStreamProvider provider) throws IOException
   {
      OutputStream out = provider.openStream();
      try
      {
         Writer w = new OutputStreamWriter(out, "UTF-8");
         for (int i = 0; i < calls.length; i++)
         {
            write(calls[i], w);
         }
         w.flush();
      }
      finally
      {
         // out is closed even when writing fails; the writer was flushed before this.
         out.close();
      }
   }

   private static void write(HTTPCall call, Writer w) throws IOException
   {
      // A null URL is written as an empty one, and read turns an empty URL back into null.
      w.write("=== CALL " + (call.getURL() == null ? "" : call.getURL()) + "\n");
      // The length counts Java characters, not UTF-8 bytes, because readPart reads characters; for
      // example "GET / HTTP/1.0" gives 14 whatever the bytes.
      w.write("--- REQUEST " + call.getRequest().length() + "\n");
      w.write(call.getRequest());
      // The leading newline ends the request text's line, and readPart drops it with its final
      // readLine.
      w.write("\n--- RESPONSE " + call.getResponse().length() + "\n");
      w.write(call.getResponse());
      w.write("\n=== END\n");
   }

   /** Reads the next call, or returns null at the end of the input. */
   private static HTTPCall read(Reader r) throws IOException
   {
      String line = readLine(r);
      while (line != null && line.trim().length() == 0)
      {
         line = readLine(r);
      }
      if (line == null)
      {
         return null;
      }
      if (!line.startsWith("=== CALL "))
      {
         throw new IOException("Not a plain text call: " + line);
      }
      String url = line.substring("=== CALL ".length()).trim();
      String request = readPart(r, "--- REQUEST ");
      String response = readPart(r, "--- RESPONSE ");
      // The end line must be exactly "=== END", with nothing before or after it on the line.
      if (!"=== END".equals(readLine(r)))
      {
         throw new IOException("Call to " + url + " does not end with === END");
      }
      return HTTPCallFactory.getInstance().createHTTPCall(request, response, url.length() == 0 ? null : url);
   }

   private static String readPart(Reader r, String marker) throws IOException
   {
      String line = readLine(r);
      if (line == null || !line.startsWith(marker))
      {
         throw new IOException("Expected " + marker.trim() + ", found " + line);
      }
      int length;
      try
      {
         // The text after the marker is trimmed before it is parsed, so "--- REQUEST  245 " reads
         // as 245.
         length = Integer.parseInt(line.substring(marker.length()).trim());
      }
      catch (NumberFormatException e)
      {
         throw new IOException("Bad length in " + line);
      }
      char[] text = new char[length];
      int read = 0;
      while (read < length)
      {
         // A reader may return fewer characters than asked for, so this loops until the full
         // length is read or the input ends.
         int n = r.read(text, read, length - read);
         if (n < 0)
         {
            throw new IOException("The input ends inside a message");
         }
         read += n;
      }
      // Drops the rest of the line after the message, normally just the newline that write puts
      // before the next marker.
      readLine(r);
      return new String(text);
   }

   private static String readLine(Reader r) throws IOException
   {
      StringBuffer b = new StringBuffer();
      int c = r.read();
      // Null is returned only when nothing at all is left; a last line without a newline is still
      // returned.
      if (c < 0)
      {
         return null;
      }
      while (c >= 0 && c != '\n')
      {
         b.append((char) c);
         c = r.read();
      }
      return b.toString();
   }
}
