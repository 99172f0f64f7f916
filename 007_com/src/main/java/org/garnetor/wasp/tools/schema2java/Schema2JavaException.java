package org.garnetor.wasp.tools.schema2java;

/**
 * Schema2Java cannot read a schema or write its Java classes.
 */
public class Schema2JavaException extends Exception {

    public Schema2JavaException(String message) {
        super(message);
    }

    public Schema2JavaException(Exception reason) {
        super(reason == null ? null : reason.toString(), reason);
    }

    public Schema2JavaException(String message, Exception reason) {
        super(message, reason);
    }

    /**
     * Returns the innermost cause of this exception (following wrapped exceptions), or this
     * exception when it wraps none.
     */
    public Throwable getRootException() {
        Throwable t = this;
        while (true) {
            Throwable next = t instanceof org.garnetor.util.RuntimeWrappedException
                    ? ((org.garnetor.util.RuntimeWrappedException) t).getRootException() : t.getCause();
            if (next == null || next == t) {
                return t;
            }
            t = next;
        }
    }
}
