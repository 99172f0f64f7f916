/*
 * Converts between form text and Long values while keeping an absent value distinct from zero.
 * Null, blank, or nullWebValue text reads as nullObjectValue, and a null object renders as
 * nullWebValue, so an absent value survives a round trip.
 */
package com.ixretia.web.webbean.datatype;

public class TypeLongObject implements DataType {

    private String nullWebValue = "";
    private Object nullObjectValue = null;


    public TypeLongObject() {
    }




    public Object webToObject(String sValue) {
        if (sValue == null) {
            return nullObjectValue;
        } else if (sValue.equals(nullWebValue)) {
            return nullObjectValue;
        } else if (sValue.trim().length() < 1) {
            return nullObjectValue;
        } else {
            // Parsing is untrimmed, so non-blank text such as " 3" throws NumberFormatException.
            return new Long(sValue);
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
