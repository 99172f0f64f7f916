package com.ixretia.xml.schema.validation;

/**
 * An atomic value that is represented by its (normalized) string form: two values are equal
 * when their strings are.
 */
public abstract class StringBasedSemanticValue implements AtomicSemanticValue {

    private final String value;

    public StringBasedSemanticValue(String value) {
        this.value = value;
    }

    /**
     * Returns the string form of the value.
     */
    public String getValue() {
        return value;
    }

    public boolean equals(Object other) {
        if (!(other instanceof StringBasedSemanticValue)) {
            return false;
        }
        StringBasedSemanticValue o = (StringBasedSemanticValue) other;
        return value == null ? o.value == null : value.equals(o.value);
    }

    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }

    public String toString() {
        return value;
    }
}
