package com.ixretia.persistence.tablemodel;

import java.io.Serializable;

/**
 * Java type of a column whose values the database generates (an identity / auto-increment key).
 */
public class Identity implements Serializable {

    private long value;

    public Identity(long value) {
        this.value = value;
    }

    public long longValue() {
        return value;
    }

    public boolean equals(Object o) {
        return o instanceof Identity && ((Identity) o).value == value;
    }

    public int hashCode() {
        return (int) (value ^ (value >>> 32));
    }

    public String toString() {
        return String.valueOf(value);
    }
}
