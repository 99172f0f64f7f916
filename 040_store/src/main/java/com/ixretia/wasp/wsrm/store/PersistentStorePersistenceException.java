/*
 * Wraps a failure of the persistence layer, the database core or JDBC in the store's checked
 * exception, passing on the cause's message and keeping the cause itself.
 */
package com.ixretia.wasp.wsrm.store;

import com.ixretia.database.DatabaseCoreException;
import com.ixretia.persistence.PersistenceException;

import java.sql.SQLException;

import org.ixretia.wasp.wsrm.store.PersistentStoreException;

/**
 * A database store failed in the persistence layer.
 */
public class PersistentStorePersistenceException extends PersistentStoreException {

    public PersistentStorePersistenceException(PersistenceException cause) {
        // A null cause throws NullPointerException here, before the superclass runs.
        super(cause.getMessage(), cause);
    }

    public PersistentStorePersistenceException(DatabaseCoreException cause) {
        super(cause.getMessage(), cause);
    }

    public PersistentStorePersistenceException(SQLException cause) {
        super(cause.getMessage(), cause);
    }
}
