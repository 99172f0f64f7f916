/*
 * Converts between form text and Integer values using a "<default>" marker. A null object renders
 * as the marker. Reading the marker, null or blank text throws NullPointerException with the
 * message "default value" instead of returning a value, so callers must catch it to detect an
 * absent value.
 */
package com.ixretia.web.webbean.datatype;

public class TypeIntegerReflect implements DataType {

    private int emptyValue = 0;
    private String nullWebValue = "";
    private Object nullObjectValue = null;

    /**
     * Marker written for a null object and refused when it is read back.
     */
    private String defaultValue = "<default>";


    public TypeIntegerReflect() {
    }

    public TypeIntegerReflect(int emptyValue) {
        this.emptyValue = emptyValue;
    }

    public Object webToObject(String sValue) {
        if ((sValue != null) && (sValue.trim().length() >= 1)) {
            if (sValue.equals(defaultValue)) {
                throw new NullPointerException("default value");
            } else {
                // Any other text is parsed untrimmed, so non-numeric or padded text throws
                // NumberFormatException rather than the marker exception.
                return new Integer(sValue);
            }
        } else {
            throw new NullPointerException("default value");
        }
    }

    public String objectToWeb(Object obj) {
        if (obj == null) {
            return defaultValue;
        } else {
            return obj.toString();
        }
    }

    public int getMaxLength() {
        return 9;
    }

    public String getCheckerName() {
        return "int";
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
