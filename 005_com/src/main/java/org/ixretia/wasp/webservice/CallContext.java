package org.ixretia.wasp.webservice;

import java.util.Map;

/**
 * Context of one call: data valid while a single operation is processed.
 */
public interface CallContext {
    /**
     * @return the context data, a map that may be read and written
     */
    Map getContextData();
}
