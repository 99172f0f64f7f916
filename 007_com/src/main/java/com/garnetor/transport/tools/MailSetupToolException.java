package com.garnetor.transport.tools;

/**
 * The mail setup tool was given wrong options.
 */
public class MailSetupToolException extends Exception {

    public MailSetupToolException(String message) {
        super(message);
    }
}
