package org.garnetor.wasp.tools;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * Where the tools write the files they generate: WSDL, schema and Java sources.
 */
public interface CompilerIO {

    /**
     * Returns a writer for the named file; the caller closes it. The name may hold a relative
     * path, e.g. "com/x/Point.java".
     */
    PrintWriter getWriter(String fileName) throws IOException;
}
