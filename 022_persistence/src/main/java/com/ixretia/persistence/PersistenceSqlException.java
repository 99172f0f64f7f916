package com.ixretia.persistence;

import java.sql.SQLException;

/**
 * A persistence operation failed with an SQL error.
 */
public class PersistenceSqlException extends PersistenceException {

    public PersistenceSqlException(SQLException cause) {
        super(cause);
    }

    public PersistenceSqlException(String message, SQLException cause) {
        super(message, cause);
    }
}
