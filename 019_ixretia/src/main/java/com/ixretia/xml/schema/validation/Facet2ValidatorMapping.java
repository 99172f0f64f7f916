package com.ixretia.xml.schema.validation;

import org.garnetor.xml.schema.Facet;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.Type;

/**
 * interface to factory of FacetValidator
 *
 */
public interface Facet2ValidatorMapping {

	/**
	 * returns validator for given facet and its envelopping type
	 *
	 * @param type	type which should define the facet which we need to
	 * 				validate
	 * @param facet	facet associated with the validator sought
	 *
	 * @exception IllegalStateException is throwed when inconsistent type
	 * 					hierarchy is given
	 */
	public FacetValidator getFacetValidator(Type type, Facet facet) throws SchemaException;

}
