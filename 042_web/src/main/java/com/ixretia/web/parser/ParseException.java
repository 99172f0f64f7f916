package com.ixretia.web.parser;

import com.ixretia.web.WebException;

/**
 * Input of a request cannot be read into its web bean.
 */
public class ParseException extends WebException {

    public ParseException(String message) {
        super(message);
    }

    public ParseException(String message, Throwable nested) {
        super(message, nested);
    }
}
