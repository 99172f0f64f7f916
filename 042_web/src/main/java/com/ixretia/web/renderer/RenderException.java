/*
 * Failure to render a web bean; XmlRenderer wraps I/O and initialization errors in it and keeps
 * the cause.
 */
package com.ixretia.web.renderer;

import com.ixretia.web.WebException;

/**
 * A web bean cannot be rendered.
 */
public class RenderException extends WebException {

    public RenderException(String message) {
        super(message);
    }

    public RenderException(String message, Throwable nested) {
        super(message, nested);
    }
}
