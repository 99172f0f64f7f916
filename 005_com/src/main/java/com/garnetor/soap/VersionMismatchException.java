package com.garnetor.soap;

/**
 * Thrown when a message is not an envelope of a SOAP version the receiver supports.
 */
public class VersionMismatchException extends RuntimeException {

    public VersionMismatchException() {
        super("SOAP version mismatch");
    }

    public VersionMismatchException(String message) {
        super(message);
    }
}
