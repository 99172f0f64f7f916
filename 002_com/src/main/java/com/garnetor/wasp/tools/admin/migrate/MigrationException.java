package com.garnetor.wasp.tools.admin.migrate;

/**
 * Thrown when packages cannot be migrated, e.g. because the source directory or a package is
 * missing. The message says what failed.
 */
public class MigrationException extends Exception {

    /**
     * Creates an exception with a message.
     */
    public MigrationException(String message) {
        super(message);
    }
}
