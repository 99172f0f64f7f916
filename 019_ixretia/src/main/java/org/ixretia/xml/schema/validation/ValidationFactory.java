package org.ixretia.xml.schema.validation;

import com.ixretia.xml.schema.validation.SimpleTypeValidationFactoryImpl;

/**
 * Creates the objects of XML Schema validation.
 */
public abstract class ValidationFactory {

    /**
     * Returns a new factory of the default implementation.
     */
    public static ValidationFactory newInstance() {
        return new SimpleTypeValidationFactoryImpl();
    }

    /**
     * Returns a new validator of simple type values.
     */
    public abstract SimpleTypeValidator newSimpleTypeValidator();

    /**
     * Returns a new context for one validation.
     */
    public abstract ValidationContext newValidationContext();

    /**
     * Returns a new, empty error report.
     */
    public abstract ValidatorErrorReport newValidatorErrorReport();
}
