package com.ixretia.xml.schema.validation.datatypes;

import com.ixretia.xml.schema.validation.AtomicSemanticValue;
import com.ixretia.xml.schema.validation.InvalidDatatypeValueException;
import com.ixretia.xml.schema.validation.SemanticValue;

/**
 * Validator and parser of the values of one built-in simple type: turns lexical forms into
 * semantic values and answers the questions the facets ask about them (ordering, length,
 * digits).
 */
public abstract class SimpleTypeDV {

    /** Facet bits of getAllowedFacets. */
    public static final short FACET_LENGTH = 1;
    public static final short FACET_MINLENGTH = 2;
    public static final short FACET_MAXLENGTH = 4;
    public static final short FACET_PATTERN = 8;
    public static final short FACET_ENUMERATION = 16;
    public static final short FACET_MAXINCLUSIVE = 32;
    public static final short FACET_MAXEXCLUSIVE = 64;
    public static final short FACET_MININCLUSIVE = 128;
    public static final short FACET_MINEXCLUSIVE = 256;
    public static final short FACET_TOTALDIGITS = 512;
    public static final short FACET_FRACTIONDIGITS = 1024;
    public static final short FACET_WHITESPACE = 2048;

    /** The facets of the ordered types without digits (dates, floating point numbers). */
    protected static final short ORDERED_FACETS = FACET_PATTERN | FACET_ENUMERATION | FACET_MAXINCLUSIVE
        | FACET_MAXEXCLUSIVE | FACET_MININCLUSIVE | FACET_MINEXCLUSIVE | FACET_WHITESPACE;

    /** Whitespace handling: keep, replace by spaces, collapse. */
    public static final short WS_PRESERVE = 0;
    public static final short WS_REPLACE = 1;
    public static final short WS_COLLAPSE = 2;

    /**
     * Returns the facets (FACET_ bits) that may restrict the type.
     */
    public abstract short getAllowedFacets();

    /**
     * Parses the (whitespace-normalized) lexical form into a semantic value.
     *
     * @exception InvalidDatatypeValueException the content is not a value of the type
     */
    public abstract AtomicSemanticValue getActualValue(String content, XercesValidationContext context)
        throws InvalidDatatypeValueException;

    /**
     * Checks rules beyond the lexical form, such as ID references; none by default.
     */
    public void checkExtraRules(SemanticValue value, XercesValidationContext context)
        throws InvalidDatatypeValueException {
    }

    /**
     * Returns how the type handles whitespace; collapse by default.
     */
    public short getWhiteSpace() {
        return WS_COLLAPSE;
    }

    /**
     * Compares two values: 1, 0 or -1 as the first is greater, equal or less, 2 when they have no
     * order. By default values are only equal or unordered.
     */
    public int compare(AtomicSemanticValue value1, AtomicSemanticValue value2) {
        return value1.equals(value2) ? 0 : 2;
    }

    /**
     * Returns the length of the value for the length facets: characters by default.
     */
    public int getDataLength(SemanticValue value) {
        return value.toString().length();
    }

    /**
     * Returns the number of digits of a decimal value.
     */
    public int getTotalDigits(SemanticValue value) {
        throw new UnsupportedOperationException("totalDigits does not apply to " + value);
    }

    /**
     * Returns the number of fraction digits of a decimal value.
     */
    public int getFractionDigits(SemanticValue value) {
        throw new UnsupportedOperationException("fractionDigits does not apply to " + value);
    }
}
