/*
 * Holds a schema time value, built either from parts through setParams or by handing itself to
 * DateTimeParser.parseTime with text. toString writes two-digit fields and appends the zone when
 * one is set; equals and hashCode agree on hour, minute, the exact seconds and the base zone and
 * sign.
 */
package org.garnetor.wasp.serialization.xsdbuiltin;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Schema Datatype "time": hour, minute, second (with fraction) and an optional time zone.
 */
public class Time extends DateTimeBase implements Serializable {

    static final long serialVersionUID = -6408371562270184137L;

    private int hour, min;

    private BigDecimal sec;

    public Time(int aHour, int aMin, BigDecimal aSec, TimeZone aTimeZone) throws DateTimeException {
        setParams(aHour, aMin, aSec, aTimeZone);
    }

    public Time(String time) throws DateTimeException {
        DateTimeParser.parseTime(time, this);
    }

    /**
     * Only the whole seconds are range checked.
     */
    public void setParams(int aHour, int aMin, BigDecimal aSec, TimeZone aTimeZone) throws DateTimeException {
        // The fields are stored before the range check, so after a throw this object already holds
        // the rejected values.
        super.setParams(aTimeZone);
        hour = aHour;
        min = aMin;
        sec = aSec;
        // intValue drops the fraction, so seconds of 59.9 are checked as 59 and pass.
        if (!DateTimeUtil.isTimeValid(aHour, aMin, aSec.intValue())) {
            throw new DateTimeException();
        }
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return min;
    }

    public BigDecimal getSecond() {
        return sec;
    }

    public String toString() {
        String ret = DateTimeUtil.toTwoDigitStr(hour) + ":" + DateTimeUtil.toTwoDigitStr(min) + ":"
                + DateTimeUtil.toTwoDigitStr(sec);
        if (timeZone != null) {
            ret += timeZone.toString();
        }
        return ret;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Time)) return false;
        Time time = (Time) o;
        if (hour != time.hour || min != time.min) return false;
        // BigDecimal.equals also compares scale, so seconds of 5.0 and 5.00 make two times
        // unequal; hashCode matches this.
        if (sec != null ? !sec.equals(time.sec) : time.sec != null) return false;
        return equalsDateTimeBase(time);
    }

    public int hashCode() {
        int result = hour;
        result = 29 * result + min;
        result = 29 * result + (sec != null ? sec.hashCode() : 0);
        result = 29 * result + hashCodeDateTimeBase();
        return result;
    }
}
