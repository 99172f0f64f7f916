package com.garnetor.soap;

/**
 * Thrown when the arguments of a request do not fit the operation called.
 */
public class BadArgumentsException extends Exception {

    public BadArgumentsException(String message) {
        super(message);
    }
}
