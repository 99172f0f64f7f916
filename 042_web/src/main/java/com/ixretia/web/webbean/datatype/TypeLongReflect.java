/*
 * Converts between form text and Long values using a "<default>" marker. A null object renders as
 * the marker. Reading the marker, null or blank text throws NullPointerException with the message
 * "default value", so callers must catch it to detect an absent value.
 */
package com.ixretia.web.webbean.datatype;

public class TypeLongReflect implements DataType {


    private String nullWebValue = "";
    private Object nullObjectValue = null;

    /**
     * Marker written for a null object and refused when it is read back.
     */
    private String defaultValue = "<default>";


    public TypeLongReflect() {
    }



    public Object webToObject(String sValue) {
        if ((sValue != null) && (sValue.trim().length() >= 1)) {
            if (sValue.equals(defaultValue)) {
                throw new NullPointerException("default value");
            } else {
                // Any other text is parsed untrimmed, so non-numeric text throws
                // NumberFormatException instead.
                return new Long(sValue);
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
        return 36;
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
