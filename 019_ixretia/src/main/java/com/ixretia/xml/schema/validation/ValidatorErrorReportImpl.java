/*
 * Holds a validation error message that is fixed when the report is built, plus an optional type
 * and detail object that can be set afterwards. toString returns the message alone.
 */
package com.ixretia.xml.schema.validation;

import org.garnetor.xml.schema.Type;
import org.ixretia.xml.schema.validation.ValidatorErrorReport;

public class ValidatorErrorReportImpl implements ValidatorErrorReport {

    private String message;
    private Type type;
    private Object detail;

    /**
     * The type and detail fields stay null until their setters are called.
     */
    public ValidatorErrorReportImpl(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public Type getType() {
        return type;
    }

    public Object getDetail() {
        return detail;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setDetail(Object detail) {
        this.detail = detail;
    }

    public String toString() {
        return message;
    }

}
