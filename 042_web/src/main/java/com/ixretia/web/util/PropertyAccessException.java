package com.ixretia.web.util;

import com.ixretia.web.WebException;

/**
 * A property of an object cannot be read or written.
 */
public class PropertyAccessException extends WebException {

    public PropertyAccessException(String message) {
        super(message);
    }

    public PropertyAccessException(String message, Throwable nested) {
        super(message, nested);
    }
}
