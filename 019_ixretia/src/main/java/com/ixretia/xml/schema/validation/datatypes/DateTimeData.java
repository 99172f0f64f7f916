package com.ixretia.xml.schema.validation.datatypes;

import com.ixretia.xml.schema.validation.AtomicSemanticValue;

/**
 * The value of a date or time type: the field array of AbstractDateTimeDV and the helper that
 * made it, which compares and prints it. Subclasses name the type.
 */
public abstract class DateTimeData implements AtomicSemanticValue {

    private final int[] data;

    private final AbstractDateTimeDV dv;

    public DateTimeData(int[] data, AbstractDateTimeDV dv) {
        this.data = data;
        this.dv = dv;
    }

    /**
     * Returns the fields of the value.
     */
    public int[] getData() {
        return data;
    }

    public boolean equals(Object other) {
        return other instanceof DateTimeData && dv.compare(this, (DateTimeData) other) == 0;
    }

    public int hashCode() {
        int hash = 0;
        for (int i = 0; i < data.length; i++) {
            hash = hash * 31 + data[i];
        }
        return hash;
    }

    public String toString() {
        return dv.dateToString(data);
    }
}
