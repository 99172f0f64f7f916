package com.ixretia.persistence;

import com.ixretia.database.DatabaseCoreException;

/**
 * A persistence operation failed in the database layer (configuration, connections, transactions).
 */
public class PersistenceDbCoreException extends PersistenceException {

    public PersistenceDbCoreException(DatabaseCoreException cause) {
        super(cause);
    }

    public PersistenceDbCoreException(String message, DatabaseCoreException cause) {
        super(message, cause);
    }
}
