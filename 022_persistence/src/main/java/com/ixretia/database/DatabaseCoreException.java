package com.ixretia.database;

/**
 * Failure of the database layer itself (configuration, connection pool, transaction state), as
 * opposed to an SQL error reported by the driver.
 */
public class DatabaseCoreException extends Exception {

    public DatabaseCoreException() {
        super();
    }

    public DatabaseCoreException(String message) {
        super(message);
    }

    public DatabaseCoreException(String message, Throwable cause) {
        super(message, cause);
    }

    public DatabaseCoreException(Throwable cause) {
        super(cause);
    }
}
