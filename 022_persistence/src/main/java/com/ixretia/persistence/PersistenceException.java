/*
 * Base checked exception of persistence failures, with a message, a cause, or both.
 */
package com.ixretia.persistence;

/**
 * Failure of a persistence operation.
 */
public class PersistenceException extends Exception {

    public PersistenceException(String message) {
        super(message);
    }

    public PersistenceException(String message, Throwable cause) {
        super(message, cause);
    }

    public PersistenceException(Throwable cause) {
        // A null cause gives a null message instead of throwing.
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
