package org.ixretia.transport.tibcorv;

import com.tibco.tibrv.TibrvException;

/**
 * Confirms the certified messages of one request once the service has processed it.
 */
public interface ExplicitCMConfirmation {

    /**
     * Confirms the request's messages; returns false when the request is not complete yet.
     */
    boolean confirm() throws TibrvException;
}
