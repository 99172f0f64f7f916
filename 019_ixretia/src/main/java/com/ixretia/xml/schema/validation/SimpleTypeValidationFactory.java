package com.ixretia.xml.schema.validation;

import org.ixretia.xml.schema.validation.SimpleTypeValidator;
import org.ixretia.xml.schema.validation.ValidationContext;
import org.ixretia.xml.schema.validation.ValidationFactory;
import org.ixretia.xml.schema.validation.ValidatorErrorReport;

/**
 * Abstract factory for all objects needed for simple type validation
 *
 */
public abstract class SimpleTypeValidationFactory extends ValidationFactory {

	/**
	 * Concrete factories supply the error report and the facet-to-validator mapping that simple
	 * type validation works with.
	 */
	public abstract ValidatorErrorReport newValidatorErrorReport();
	public abstract Facet2ValidatorMapping newFacet2ValidatorMapping();

	/** @return new simple type validator - validates atoms and list values */
	public abstract SimpleTypeValidator newSimpleTypeValidator();

	/** @return context for simple type validation */
 	public abstract ValidationContext newValidationContext();
}
