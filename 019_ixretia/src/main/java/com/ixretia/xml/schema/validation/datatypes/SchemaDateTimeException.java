package com.ixretia.xml.schema.validation.datatypes;

/**
 * 
 * <p>SchemaDateTimeException is the class to report errors
 * for invalid date/time values.</p>
 */

public class SchemaDateTimeException extends RuntimeException {

       /**
        * This exception is unchecked, so date parsing can raise it through helpers. The
        * getActualValue methods catch it together with any other exception.
        */
       public SchemaDateTimeException() {
        super();
    }

    /**
     * Constructs a <code>SchemaDateTimeException</code> with
     * a detail message.
     */
    public SchemaDateTimeException(String s) {
        super(s);
    }

}
