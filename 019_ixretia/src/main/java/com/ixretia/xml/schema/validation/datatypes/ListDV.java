package com.ixretia.xml.schema.validation.datatypes;

import com.ixretia.xml.schema.validation.AtomicSemanticValue;
import com.ixretia.xml.schema.validation.InvalidDatatypeValueException;
import com.ixretia.xml.schema.validation.SemanticValue;

/**
 * Helper for the values of list types: their length is the number of items.
 */
public class ListDV extends SimpleTypeDV {

    /**
     * The value of a list type: the semantic values of its items.
     */
    public static class ListData implements SemanticValue {

        private final SemanticValue[] items;

        public ListData(SemanticValue[] items) {
            this.items = items;
        }

        public boolean equals(Object other) {
            if (!(other instanceof ListData)) {
                return false;
            }
            SemanticValue[] o = ((ListData) other).items;
            if (o.length != items.length) {
                return false;
            }
            for (int i = 0; i < items.length; i++) {
                if (!items[i].equals(o[i])) {
                    return false;
                }
            }
            return true;
        }

        public int hashCode() {
            int h = items.length;
            for (int i = 0; i < items.length; i++) {
                h = h * 31 + items[i].hashCode();
            }
            return h;
        }

        public String toString() {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < items.length; i++) {
                if (i > 0) {
                    sb.append(' ');
                }
                sb.append(items[i]);
            }
            return sb.toString();
        }
    }

    public short getAllowedFacets() {
        return FACET_LENGTH | FACET_MINLENGTH | FACET_MAXLENGTH | FACET_PATTERN | FACET_ENUMERATION
            | FACET_WHITESPACE;
    }

    /**
     * Not used: list values are built from the values of their items (see SimpleTypeHelper).
     */
    public AtomicSemanticValue getActualValue(String content, XercesValidationContext context)
        throws InvalidDatatypeValueException {
        throw new InvalidDatatypeValueException("a list value is not atomic: " + content);
    }

    /**
     * Returns the number of items.
     */
    public int getDataLength(SemanticValue value) {
        return ((ListData) value).items.length;
    }

    /**
     * Returns the item at the index.
     */
    public SemanticValue getElementAt(SemanticValue value, int index) {
        return ((ListData) value).items[index];
    }
}
