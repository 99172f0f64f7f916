/*
 * Converts between form text and Integer values. Null or whitespace-only input becomes the
 * configured emptyValue (0 by default) rather than null, and a null object renders as null text.
 */
package com.ixretia.web.webbean.datatype;

public class TypeInteger implements DataType {

    private int emptyValue = 0;
    private String nullWebValue = "";
    private Object nullObjectValue = null;


    public TypeInteger() {
    }

    public TypeInteger(int emptyValue) {
        this.emptyValue = emptyValue;
    }

    public Object webToObject(String sValue) {
        if ((sValue != null) && (sValue.trim().length() >= 1)) {
            // Integer(String) parses the untrimmed text, so " 5" or "abc" throws
            // NumberFormatException; only fully blank input takes the else branch.
            return new Integer(sValue);
        } else {
            return new Integer(emptyValue);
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
