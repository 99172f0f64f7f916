package org.ixretia.wasp.rpc.handler;

import java.io.Serializable;
import java.util.Map;

/**
 * What a suspended invocation needs to go on later, possibly in another thread: the call context
 * data and the message context properties.
 */
public interface ContextHolder extends Serializable {

    /**
     * Returns the data of the call context.
     */
    public Map getCallContextData();

    /**
     * Returns the properties of the message context.
     */
    public Map getMessageProperties();
}
