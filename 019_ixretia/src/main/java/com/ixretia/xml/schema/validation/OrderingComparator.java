package com.ixretia.xml.schema.validation;

import com.garnetor.debug.Category;
import com.ixretia.xml.schema.validation.datatypes.SimpleTypeHelper;

/**
 * Helper class - it introduces ordering to the we define on the XML Schem Simple Type Datatypes
 *
 */
public class OrderingComparator {

	private static Category category = Category.getCategory("com.ixretia.xml.schema.validation.OrderingComparator");

	/** compares two atomic values and returns
	 * 1 if op1 > op2
	 * 0 if op1 = op2
	 * -1 if op1 < op2
	 * 2	if these two values cannot be compared
	 * ...such values are boolean and string
	 */
	public static int compare(AtomicSemanticValue op1, AtomicSemanticValue op2) {

		// Only op1's type name picks the helper, and op2 is passed to it as is. A result of 2
		// means the pair has no ordering, so every Ordering facet rejects it.
		int retVal = SimpleTypeHelper.getHelperForBaseXMLSchemaType(op1.getTypeName()).compare(op1, op2);

		// for debugging purposes - this definitely should not occure very often
        if (retVal == 2) {

			category.debug("could not establish the ordering: uncomparable values given");
        }

		return retVal;
	}

}
