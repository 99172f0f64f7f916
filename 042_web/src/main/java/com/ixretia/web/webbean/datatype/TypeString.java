/*
 * Passes strings between form and object unchanged except where a value is absent. A null object
 * renders as nullWebValue, text equal to nullWebValue reads as null, and a null input reads as
 * nullObjectValue. The constructors set either field or both.
 */
package com.ixretia.web.webbean.datatype;

public class TypeString implements DataType {

    private String nullWebValue = "";
    private Object nullObjectValue = null;

    public TypeString() {
    }

    public TypeString(String nullWebValue) {
        this.nullWebValue = nullWebValue;
    }

    /**
     * Overload resolution picks this constructor only for a non-String argument type; a String
     * literal or a plain null selects the nullWebValue constructor instead.
     */
    public TypeString(Object nullObjectValue) {
        this.nullObjectValue = nullObjectValue;
    }

    public TypeString(String nullWebValue, Object nullObjectValue) {
        this.nullWebValue = nullWebValue;
        this.nullObjectValue = nullObjectValue;
    }

    public Object webToObject(String sValue) {
        if (sValue == null) {
            return  nullObjectValue;
        } else if (sValue.equals(nullWebValue)) {
            return null;
        } else {
            return sValue;
        }
    }


    public String objectToWeb(Object obj) {
        if (obj == null) {
            return nullWebValue;
        } else {
            return obj.toString();
        }
    }


    public int getMaxLength() {
        return 0;
    }

    public String getCheckerName() {
        return null;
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
