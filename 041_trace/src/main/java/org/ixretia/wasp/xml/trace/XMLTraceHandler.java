package org.ixretia.wasp.xml.trace;

import javax.xml.rpc.handler.Handler;

/**
 * A handler that puts an XMLTrace of each processed message into the call context.
 */
public interface XMLTraceHandler extends Handler {

    /**
     * Returns the call context key the XMLTrace is stored under.
     */
    public String getTraceKey();
}
