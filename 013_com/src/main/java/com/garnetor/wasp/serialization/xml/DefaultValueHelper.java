package com.garnetor.wasp.serialization.xml;

import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.xml.schema.SchemaConstruct;
import org.garnetor.xml.schema.Type;

/**
 * Applies the default (or fixed) value a schema declares for an element or attribute to a value
 * that is missing or empty in the message.
 */
public final class DefaultValueHelper {

    private static final QName FIXED = new QName("", "fixed");

    private static final QName DEFAULT = new QName("", "default");

    private DefaultValueHelper() {
    }

    /**
     * Returns the fixed or default value declared for the construct (or the construct it refers
     * to).
     *
     * @param construct the element or attribute declaration
     * @return the value, or null when none is declared
     */
    public static String getDefaultValue(SchemaConstruct construct) {
        while (construct != null) {
            Map facets = construct.getFacets();
            if (facets != null) {
                Object value = facets.get(FIXED);
                if (value == null) {
                    value = facets.get(DEFAULT);
                }
                if (value != null) {
                    return value.toString();
                }
            }
            construct = construct.getReferencedConstruct();
        }
        return null;
    }

    /**
     * Replaces a missing or empty value by the default of the current schema construct.
     *
     * @param value the value read, may be null or empty
     * @param type the schema type of the value, whose own declaration is used when the context has
     *             no current construct
     * @param context the deserialization context
     * @return the default value when one applies, else the value
     */
    public static String usageOfDefaultValue(String value, Type type, DeserializationContext context) {
        if (value != null && value.length() > 0) {
            return value;
        }
        SchemaConstruct construct = context.getCurrentSchemaConstruct();
        String defaultValue = getDefaultValue(construct != null ? construct : type);
        return defaultValue != null ? defaultValue : value;
    }
}
