package com.ixretia.web.webbean.datatype;

/**
 * Conversion between an object property and the text a page shows and reads back.
 */
public interface DataType {

    /** The object for the text of a request (null for no value). */
    public Object webToObject(String sValue);

    /** The text showing the object. */
    public String objectToWeb(Object obj);

    /** Longest accepted text (0: any). */
    public int getMaxLength();

    /** Name of the browser-side check of the value, or null. */
    public String getCheckerName();

    /** Text shown for a null object. */
    public String getNullWebValue();

    public void setNullWebValue(String nullWebValue);

    /** Object read for a missing value. */
    public Object getNullObjectValue();

    public void setNullObjectValue(Object nullObjectValue);
}
