package org.garnetor.wasp.tools.soapspy.export;

import com.garnetor.wasp.tools.soapspy.HTTPCall;
import com.garnetor.wasp.tools.soapspy.export.InputStreamProvider;
import com.garnetor.wasp.tools.soapspy.export.OutputStreamProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A format the SOAP spy exports calls to and imports them from. A provider
 * registers itself with ExportImportHelper when it is created.
 */
public interface ExportImportProvider
{
   /** Returns the name the provider is registered under. */
   public String getName();

   /** Returns the text shown for the format. */
   public String getDescription();

   /** Returns the file extension of the format, without the dot. */
   public String getExtension();

   public boolean canReadMessage();

   public boolean canReadMessages();

   public boolean canWriteMessage(HTTPCall call);

   public boolean canWriteMessages(HTTPCall[] calls);

   /** Reads one call. */
   public HTTPCall readMessage(InputStream in) throws IOException;

   /** Reads the calls the provider's stream holds. */
   public HTTPCall[] readMessages(InputStreamProvider in) throws IOException;

   /** Writes one call. */
   public void writeMessage(HTTPCall call, OutputStream out) throws IOException;

   /** Writes the calls to the provider's stream. */
   public void writeMessages(HTTPCall[] calls, OutputStreamProvider out) throws IOException;
}
