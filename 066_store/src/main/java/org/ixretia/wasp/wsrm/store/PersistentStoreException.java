package org.ixretia.wasp.wsrm.store;

import org.ixretia.wasp.transaction.ResourceOperationException;

/**
 * A persistent store of the reliable messaging could not read or write its data.
 */
public class PersistentStoreException extends ResourceOperationException {

    public PersistentStoreException(String message) {
        super(message);
    }

    public PersistentStoreException(String message, Throwable cause) {
        super(message, cause);
    }

    public PersistentStoreException(Throwable cause) {
        super(cause);
    }
}
