package com.garnetor.soap;

/**
 * Thrown when a request names an operation the service does not have.
 */
public class ProcedureNotPresentException extends Exception {

    public ProcedureNotPresentException(String message) {
        super(message);
    }
}
