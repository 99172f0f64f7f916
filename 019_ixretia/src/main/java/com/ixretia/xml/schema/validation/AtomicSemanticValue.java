package com.ixretia.xml.schema.validation;

/**
 * interface for a simple/atomic value
 *
 */
public interface AtomicSemanticValue extends SemanticValue {

	/**
	 * Name of the value's built-in XML Schema type. OrderingComparator and the integer-facet
	 * validators use it to look up the datatype helper.
	 */
	public String getTypeName();
}
