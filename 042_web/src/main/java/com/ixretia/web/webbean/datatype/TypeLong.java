/*
 * Converts between form text and Long values. Null or whitespace-only input becomes the configured
 * emptyValue (0 by default) rather than null, and a null object renders as null text.
 */
package com.ixretia.web.webbean.datatype;

public class TypeLong implements DataType {

    private long emptyValue = 0;
    private String nullWebValue = "";
    private Object nullObjectValue = null;


    public TypeLong() {
    }

    public TypeLong(long emptyValue) {
        this.emptyValue = emptyValue;
    }

    public Object webToObject(String sValue) {
        if ((sValue != null) && (sValue.trim().length() >= 1)) {
            // Long(String) parses the untrimmed text, so " 7" or "7L" throws
            // NumberFormatException; only fully blank input takes the else branch.
            return new Long(sValue);
        } else {
            return new Long(emptyValue);
        }
    }

    public String objectToWeb(Object obj) {
        if (obj == null) {
            return null;
        } else {
            return obj.toString();
        }
    }

    public int getMaxLength() {
        return 0; //unlimited
    }

    public String getCheckerName() {
        return "long";
    }


    public String getNullWebValue() {
        return nullWebValue;
    }

    public void setNullWebValue(String nullWebValue) {
        this.nullWebValue = nullWebValue;
    }

    public Object getNullObjectValue() {
        return nullObjectValue;
    }

    public void setNullObjectValue(Object nullObjectValue) {
        this.nullObjectValue = nullObjectValue;
    }


}
