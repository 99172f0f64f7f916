/*
 * Converts between form text and java.util.Date with one SimpleDateFormat, which is "yyyy-MM-dd
 * HH:mm:ss" unless the constructor supplies a pattern. Empty input reads as null, and unparseable
 * input raises IllegalArgumentException. A Date at epoch zero renders as empty text. The
 * null-value accessors return null and the setters ignore their argument.
 */
package com.ixretia.web.webbean.datatype;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TypeJavaDate implements DataType {

    /**
     * SimpleDateFormat keeps mutable state, so concurrent calls on one instance need outside
     * synchronisation.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public TypeJavaDate() {
    }

    public TypeJavaDate(String dateFormat) {
        this.dateFormat = new SimpleDateFormat(dateFormat);
    }


    public Object webToObject(String sValue) {
        Date date = null;
        // There is no trim here, so whitespace-only input reaches parse and ends in
        // IllegalArgumentException.
        if ((sValue != null) && (sValue.length() >= 1)) {
            try {
                date = dateFormat.parse(sValue);
                return date;
            } catch (ParseException e) {


                throw new IllegalArgumentException("Unable to parse date " + sValue);
            }
        } else {
            return null; //leave unchanged
        }
    }

    public String objectToWeb(Object obj) {
        // Objects that are not Dates fall through to the same null result as a null argument.
        if ((obj != null) && (obj instanceof Date)) {
            Date date = (Date)obj;
            if (date.getTime() != 0) {
                return dateFormat.format(date);
            } else {
                return "";
            }
        }
        return null;
    }

    public int getMaxLength() {
        return 0; //unlimited
    }

    public String getCheckerName() {
        return null;
    }

    public String getNullWebValue() {
        return null;
    }

    public void setNullWebValue(String nullWebValue) {
    }

    public Object getNullObjectValue() {
        return null;
    }

    public void setNullObjectValue(Object nullObjectValue) {
    }

}
