/*
 * Gives the default implementation for each simple type validation object. Every call builds a
 * new, unshared instance.
 */
package com.ixretia.xml.schema.validation;

import org.ixretia.xml.schema.validation.SimpleTypeValidator;
import org.ixretia.xml.schema.validation.ValidationContext;
import org.ixretia.xml.schema.validation.ValidatorErrorReport;

/**
 * simple type validation factory
 */
public class SimpleTypeValidationFactoryImpl extends SimpleTypeValidationFactory {

	/**
	 * The error report starts with an empty message.
	 */
	public ValidatorErrorReport newValidatorErrorReport() { return new ValidatorErrorReportImpl(""); }

	public Facet2ValidatorMapping newFacet2ValidatorMapping() { return new Facet2ValidatorMappingImpl(); }

	public SimpleTypeValidator newSimpleTypeValidator() { return new SimpleTypeValidatorImpl(); }
	
	public ValidationContext newValidationContext() { return new ValidationContextImpl(); }
}
