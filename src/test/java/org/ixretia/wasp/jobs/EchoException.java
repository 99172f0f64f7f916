/*
 * A checked fault carrying a message plus a separate reason string, read back through getReason.
 */
package org.ixretia.wasp.jobs;

/**
 * The fault the echo operation declares.
 */
public class EchoException extends Exception {
    private final String reason;

    public EchoException(String message, String reason) {
        super(message);
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
