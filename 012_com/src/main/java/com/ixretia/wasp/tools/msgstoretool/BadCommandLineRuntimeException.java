package com.ixretia.wasp.tools.msgstoretool;

/**
 * The message store tool's command line is wrong.
 */
public class BadCommandLineRuntimeException extends RuntimeException {

    public BadCommandLineRuntimeException(String message) {
        super(message);
    }
}
