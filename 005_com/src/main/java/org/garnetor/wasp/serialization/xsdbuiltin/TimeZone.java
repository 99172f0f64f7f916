package org.garnetor.wasp.serialization.xsdbuiltin;

import java.io.Serializable;
import java.util.SimpleTimeZone;

/**
 * Time zone of a schema date/time value, an offset from UTC in hours and minutes (both negative
 * west of UTC). It is written as "Z" for UTC, else as "+hh:mm" or "-hh:mm".
 */
public class TimeZone implements Serializable {

    static final long serialVersionUID = -2561346917234786612L;

    private int hours;

    private int minutes;

    /**
     * Creates the zone of the current offset of the default time zone of the JVM.
     */
    public TimeZone() {
        int offset = java.util.TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        hours = offset / 60;
        minutes = offset % 60;
    }

    /**
     * Creates a zone of the given offset.
     *
     * @param hours the hours of the offset, negative west of UTC
     * @param minutes the minutes of the offset, with the sign of the hours
     */
    public TimeZone(int hours, int minutes) {
        this.hours = hours;
        this.minutes = minutes;
    }

    /**
     * Returns the hours of the offset.
     *
     * @return the hours, negative west of UTC
     */
    public int getHours() {
        return hours;
    }

    /**
     * Returns the minutes of the offset.
     *
     * @return the minutes, with the sign of the hours
     */
    public int getMinutes() {
        return minutes;
    }

    /**
     * Returns a java.util.TimeZone of the same fixed offset.
     *
     * @return the zone
     */
    public java.util.TimeZone toJavaUtilTimeZone() {
        return new SimpleTimeZone((hours * 60 + minutes) * 60000, "GMT" + offsetString());
    }

    public String toString() {
        if (hours == 0 && minutes == 0) {
            return "Z";
        }
        return offsetString();
    }

    private String offsetString() {
        int offset = hours * 60 + minutes;
        String sign = offset < 0 ? "-" : "+";
        offset = Math.abs(offset);
        return sign + DateTimeUtil.toTwoDigitStr(offset / 60) + ":" + DateTimeUtil.toTwoDigitStr(offset % 60);
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TimeZone)) {
            return false;
        }
        TimeZone other = (TimeZone) o;
        return hours * 60 + minutes == other.hours * 60 + other.minutes;
    }

    public int hashCode() {
        return hours * 60 + minutes;
    }
}
