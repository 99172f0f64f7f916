package org.ixretia.xml.schema.validation;

import org.garnetor.xml.schema.Type;

/**
 * Describes why a value failed validation.
 */
public interface ValidatorErrorReport {

    /**
     * Returns the description of the failure.
     */
    public String getMessage();

    /**
     * Returns the type the value failed against, or null.
     */
    public Type getType();

    /**
     * Returns further details, or null.
     */
    public Object getDetail();
}
