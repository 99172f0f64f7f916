package com.garnetor.wasp.tools.soapspy.export;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Opens the stream calls are exported to.
 */
public interface OutputStreamProvider
{
   public OutputStream openStream() throws IOException;
}
