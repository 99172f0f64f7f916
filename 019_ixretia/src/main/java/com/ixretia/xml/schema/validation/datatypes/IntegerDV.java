package com.ixretia.xml.schema.validation.datatypes;

import com.ixretia.xml.schema.validation.AtomicSemanticValue;
import com.ixretia.xml.schema.validation.InvalidDatatypeValueException;
import com.ixretia.xml.schema.validation.SemanticValue;
import com.ixretia.xml.schema.validation.StringBasedSemanticValue;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * The integer types (integer, long, int, short, byte, the unsigned and the signed-range ones):
 * values are whole numbers within the bounds of the type, compared numerically with other
 * numbers.
 */
public class IntegerDV extends SimpleTypeDV {

    private final String typeName;

    private final BigInteger min;

    private final BigInteger max;

    /**
     * Creates the helper of the named type; min and max are its bounds, null for none.
     */
    public IntegerDV(String typeName, BigInteger min, BigInteger max) {
        this.typeName = typeName;
        this.min = min;
        this.max = max;
    }

    public short getAllowedFacets() {
        return FACET_PATTERN | FACET_ENUMERATION | FACET_MAXINCLUSIVE | FACET_MAXEXCLUSIVE
            | FACET_MININCLUSIVE | FACET_MINEXCLUSIVE | FACET_TOTALDIGITS | FACET_FRACTIONDIGITS
            | FACET_WHITESPACE;
    }

    public AtomicSemanticValue getActualValue(String content, XercesValidationContext context)
        throws InvalidDatatypeValueException {
        BigInteger value;
        try {
            String s = content.startsWith("+") ? content.substring(1) : content;
            if (s.length() == 0 || s.startsWith("+")) {
                throw new NumberFormatException(content);
            }
            value = new BigInteger(s);
        } catch (NumberFormatException e) {
            throw new InvalidDatatypeValueException("cvc-datatype-valid.1.2.1", new Object[] {content, typeName});
        }
        if ((min != null && value.compareTo(min) < 0) || (max != null && value.compareTo(max) > 0)) {
            throw new InvalidDatatypeValueException("cvc-datatype-valid.1.2.1", new Object[] {content, typeName});
        }
        final String name = typeName;
        return new StringBasedSemanticValue(value.toString()) {
            public String getTypeName() {
                return name;
            }
        };
    }

    /**
     * Compares numerically when both values are numbers (integers or decimals); otherwise 2.
     */
    public int compare(AtomicSemanticValue value1, AtomicSemanticValue value2) {
        try {
            int r = new BigDecimal(value1.toString()).compareTo(new BigDecimal(value2.toString()));
            return r < 0 ? -1 : (r > 0 ? 1 : 0);
        } catch (NumberFormatException e) {
            return 2;
        }
    }

    public int getTotalDigits(SemanticValue value) {
        String s = value.toString();
        return s.startsWith("-") ? s.length() - 1 : s.length();
    }

    public int getFractionDigits(SemanticValue value) {
        return 0;
    }

    /**
     * Returns the int value of an integer facet value (length, totalDigits ...).
     */
    public int getIValue(Object facetValue) {
        return new BigInteger(facetValue.toString()).intValue();
    }
}
