package org.garnetor.wasp.serialization.xsdbuiltin;

import java.io.Serializable;

/**
 * Common part of the schema date/time values: the optional time zone and the sign of the year.
 * Months are kept one-based (1 to 12) inside and are zero-based (as in java.util.Calendar) at
 * the interface.
 */
public abstract class DateTimeBase implements Serializable {

    static final long serialVersionUID = 2935187542297411326L;

    /**
     * The time zone, or null when the value has none.
     */
    protected TimeZone timeZone;

    /**
     * Whether the year is negative (before the common era).
     */
    protected boolean isNegative;

    /**
     * Sets the time zone.
     *
     * @param aTimeZone the zone, or null for none
     */
    protected void setParams(TimeZone aTimeZone) {
        timeZone = aTimeZone;
    }

    /**
     * Sets the time zone to the current offset of the JVM's default zone.
     */
    protected void setDefaultTimeZone() {
        timeZone = new TimeZone();
    }

    /**
     * Returns the time zone.
     *
     * @return the zone, or null when the value has none
     */
    public TimeZone getTimeZone() {
        return timeZone;
    }

    /**
     * Converts a zero-based month into the one-based month kept inside.
     */
    protected int inputMonth(int month) {
        return month + 1;
    }

    /**
     * Converts a one-based month kept inside into a zero-based one.
     */
    protected int outputMonth(int month) {
        return month - 1;
    }

    /**
     * Compares the time zone and the sign with another value.
     */
    protected boolean equalsDateTimeBase(DateTimeBase other) {
        if (isNegative != other.isNegative) {
            return false;
        }
        return timeZone != null ? timeZone.equals(other.timeZone) : other.timeZone == null;
    }

    /**
     * Hash code of the time zone and the sign, consistent with equalsDateTimeBase.
     */
    protected int hashCodeDateTimeBase() {
        return 29 * (timeZone != null ? timeZone.hashCode() : 0) + (isNegative ? 1 : 0);
    }
}
