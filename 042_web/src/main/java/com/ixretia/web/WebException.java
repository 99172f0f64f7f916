package com.ixretia.web;

/**
 * Failure of the web framework or of a task, with the exception it came from.
 */
public class WebException extends Exception {

    private Throwable nestedException;

    public WebException(String message) {
        super(message);
    }

    public WebException(String message, Throwable nested) {
        super(message, nested);
        this.nestedException = nested;
    }

    public WebException(Throwable nested) {
        super(nested == null ? null : nested.toString(), nested);
        this.nestedException = nested;
    }

    /** The exception this one came from, or null. */
    public Throwable getNestedException() {
        return nestedException;
    }

    /** Same as getNestedException. */
    public Throwable getException() {
        return nestedException;
    }
}
