/*
 * Converts between form text and Boolean values. webToObject maps the configured true text to
 * TRUE, any other non-blank text to FALSE, and null or blank input to the configured empty value.
 * objectToWeb renders a Boolean back as the true or false text. Both directions read the same
 * trueText and falseText fields, so changing either one through a setter changes parsing and
 * rendering together.
 */
package com.ixretia.web.webbean.datatype;

public class TypeBoolean implements DataType {

    /**
     * Result of webToObject when the input is null or whitespace-only; the third constructor sets
     * it.
     */
    private boolean emptyValue = false;
    private String trueText = "true";
    private String falseText = "false";

    private String nullWebValue = "";
    private Object nullObjectValue = Boolean.FALSE;

    public TypeBoolean() {
    }

    public TypeBoolean(String trueText, String  falseText) {
        this.trueText = trueText;
        this.falseText = falseText;
    }

    public TypeBoolean(boolean emptyValue) {
        this.emptyValue = emptyValue;
    }

    public Object webToObject(String sValue) {
        if ((sValue != null) && (sValue.trim().length() >= 1)) {
            // The comparison is exact and case-sensitive on the untrimmed input, so with the
            // default text both " true" and "TRUE" give FALSE.
            if (sValue.equals(trueText)) {
                return Boolean.TRUE;
            } else {
                return Boolean.FALSE;
            }
        } else {

            return new Boolean(emptyValue);
        }
    }

    public String objectToWeb(Object obj) {
        if (obj == null) {
            return null;
        } else {

            // The cast means a non-Boolean argument throws ClassCastException.
            if (((Boolean)obj).booleanValue()) {
                return trueText;
            } else {
                return falseText;
            }

        }
    }



    public int getMaxLength() {
        return 0;
    }

    public String getCheckerName() {
        return null;
    }


    public String getTrueText() {
        return trueText;
    }

    public void setTrueText(String trueText) {
        this.trueText = trueText;
    }

    public String getFalseText() {
        return falseText;
    }

    public void setFalseText(String falseText) {
        this.falseText = falseText;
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
