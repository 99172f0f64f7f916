package org.ixretia.wasp.admin;

/**
 * Thrown when a package cannot be installed, uninstalled, converted or read.
 */
public class PackageException extends Exception {

    /**
     * Creates the exception with a message.
     */
    public PackageException(String message) {
        super(message);
    }

    /**
     * Creates the exception with a message and its cause.
     */
    public PackageException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Creates the exception wrapping its cause.
     */
    public PackageException(Throwable cause) {
        super(cause);
    }

    /**
     * Returns the exception this one wraps, or null.
     */
    public Throwable getException() {
        return getCause();
    }

    /**
     * Returns the innermost exception of the chain this one starts, or this one when it wraps
     * none (as it arrives at a client of the deploy service, which gets its message only).
     */
    public Throwable getRootException() {
        Throwable root = this;
        while (root.getCause() != null) {
            root = root.getCause();
        }
        return root;
    }

}
