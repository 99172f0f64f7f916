/*
 * Datatype for anySimpleType. It allows no facets, since the bit mask is 0, and it places any
 * content in a string-based semantic value whose type name is "anySimpleType".
 */
package com.ixretia.xml.schema.validation.datatypes;

import com.ixretia.xml.schema.validation.AtomicSemanticValue;
import com.ixretia.xml.schema.validation.InvalidDatatypeValueException;
import com.ixretia.xml.schema.validation.StringBasedSemanticValue;

public class AnySimpleDV extends SimpleTypeDV {

    public short getAllowedFacets() {
        return 0;
    }

    public AtomicSemanticValue getActualValue(
        String content,
        XercesValidationContext context)
        throws InvalidDatatypeValueException {
        // Nothing is checked here, so any string is accepted.
        return new StringBasedSemanticValue(content) {
            public String getTypeName() {
                return "anySimpleType";
            }
        };
    }

}
