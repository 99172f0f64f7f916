package com.ixretia.wasp.security.secext.utils;

import com.garnetor.debug.Category;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Dieser ErrorHandler ignoriert alle Fehler.
 */
public class IgnoreAllErrorHandler implements ErrorHandler {
    /**
     * All three callbacks report through this category. error() logs at error level; warning() and
     * fatalError() log at warn level.
     */
    static Category cat = Category.getCategory(IgnoreAllErrorHandler.class.getName());
    /** in case of exceptions, output a log message with WARNING level */
    static final boolean warnOnExceptions = true;
    /** in case of exceptions, throw them */
    static final boolean throwExceptions = false;

    /**
     * @see org.xml.sax.ErrorHandler#warning(org.xml.sax.SAXParseException)
     */
    public void warning(SAXParseException ex) throws SAXException {
        if (warnOnExceptions)
            cat.warn("", ex);
        // throwExceptions is a false compile-time constant, so no callback ever rethrows and the
        // parser is never stopped by this handler. Changing either flag requires recompiling this
        // class.
        if (throwExceptions)
            throw ex;
    }

    /**
     * @see org.xml.sax.ErrorHandler#error(org.xml.sax.SAXParseException)
     */
    public void error(SAXParseException ex) throws SAXException {
        if (warnOnExceptions)
            cat.error("", ex);
        if (throwExceptions)
            throw ex;
    }

    /**
     * @see org.xml.sax.ErrorHandler#fatalError(org.xml.sax.SAXParseException)
     */
    public void fatalError(SAXParseException ex) throws SAXException {
        if (warnOnExceptions)
            cat.warn("", ex);
        if (throwExceptions)
            throw ex;
    }
}
