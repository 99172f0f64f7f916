/*
 * Datatype for IDREF values. It allows length, minLength, maxLength, pattern, enumeration and
 * whiteSpace facets as a combined bit mask. Its extra rule step passes the value's string form to
 * the context as an ID reference.
 */
package com.ixretia.xml.schema.validation.datatypes;

import com.ixretia.xml.schema.validation.AtomicSemanticValue;
import com.ixretia.xml.schema.validation.InvalidDatatypeValueException;
import com.ixretia.xml.schema.validation.SemanticValue;
import com.ixretia.xml.schema.validation.datatypes.util.XMLChar;

public class IDREFDV extends SimpleTypeDV {

    public short getAllowedFacets() {
        return FACET_LENGTH | FACET_MINLENGTH | FACET_MAXLENGTH | FACET_PATTERN | FACET_ENUMERATION
            | FACET_WHITESPACE;
    }

    public AtomicSemanticValue getActualValue(
        String content,
        XercesValidationContext context)
        throws InvalidDatatypeValueException {
        AtomicSemanticValue value = null;
        if (value == null)
            throw new IllegalAccessError("not supported yet");
        if (!XMLChar.isValidNCName (content)) {
            throw new InvalidDatatypeValueException("cvc-datatype-valid.1.2.1",new Object[]{content,"NCName"});
        }
        return value;
    }

    /**
     * Records the reference through addIdRef on the context; any matching of references against
     * declared IDs is left to the context.
     */
    public void checkExtraRules(SemanticValue value,
        XercesValidationContext context) throws InvalidDatatypeValueException
          {
              context.addIdRef(value.toString());
          }
}
