package org.ixretia.xml.schema.validation;

import com.ixretia.xml.schema.validation.SemanticValue;

import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.Type;

/**
 * Validates values of simple XML Schema types: the lexical form, and the facets of the type and
 * of the types it derives from.
 */
public interface SimpleTypeValidator {

    /**
     * Tells whether the lexical value is a valid value of the type.
     */
    public boolean validate(ValidationContext context, String lexicalValue, Type xmlSchemaType)
        throws SchemaException;

    /**
     * Tells whether the value, already parsed into its semantic value, meets the facets of the
     * type.
     */
    public boolean validate(ValidationContext context, String lexicalValue, SemanticValue deserializedValue,
                            Type xmlSchemaType) throws SchemaException;
}
