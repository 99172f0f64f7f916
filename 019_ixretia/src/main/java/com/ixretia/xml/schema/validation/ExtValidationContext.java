/*
 * Joins the two validation context interfaces into one type, and adds access to the simple type
 * validator that validation uses.
 */
package com.ixretia.xml.schema.validation;

import com.ixretia.xml.schema.validation.datatypes.XercesValidationContext;

import org.ixretia.xml.schema.validation.SimpleTypeValidator;
import org.ixretia.xml.schema.validation.ValidationContext;

public interface ExtValidationContext extends ValidationContext, XercesValidationContext {

	public SimpleTypeValidator getSimpleTypeValidator();
}
