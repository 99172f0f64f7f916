package com.garnetor.wasp.tools.soapspy.export;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the stream the exported calls are read from.
 */
public interface InputStreamProvider
{
   public InputStream openStream() throws IOException;
}
