/*
 * Holds an XML Schema date as year, month, day, an optional time zone and a negative-year flag,
 * and converts it to and from text and java.util.Date. Text goes through DateTimeParser.parseDate,
 * which calls back setParams. The integer form is checked by DateTimeUtil.isDateValid, which
 * throws DateTimeException when the date is invalid. Months enter zero-based through inputMonth
 * and leave through outputMonth, while toString prints the stored field directly.
 */
package org.garnetor.wasp.serialization.xsdbuiltin;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class Date extends DateTimeBase implements Serializable {

    static final long serialVersionUID = 8617049208158174855L;

    private int year, month, day;

    public Date(int aYear, int aMonth, int aDay, TimeZone aTimeZone, boolean aIsNegative) throws DateTimeException {
        setParams(aYear, aMonth, aDay, aTimeZone, aIsNegative);
    }

    public Date(String date) throws DateTimeException {
        DateTimeParser.parseDate(date, this);
    }

    public Date(java.util.Date date) {
        setParams(date);
    }

    /**
     * Callers pass a zero-based month, e.g. the parser turns "2004-03-15" into 2004, 2, 15. The
     * zone goes to the base class first, and all fields are assigned before the validity check, so
     * a rejected call still leaves the new values stored.
     */
    public void setParams(int aYear, int aMonth, int aDay, TimeZone aTimeZone, boolean aIsNegative) throws DateTimeException {
        super.setParams(aTimeZone);
        year = aYear;
        month = super.inputMonth(aMonth);
        day = aDay;
        isNegative = aIsNegative;

        if (!DateTimeUtil.isDateValid(year, month, day)) {
            throw new DateTimeException();
        }
    }

    /**
     * Reads the fields in the JVM default zone and leaves timeZone null. Because toJavaUtilDate
     * falls back to the same default zone for null, both directions use one zone. A BC era sets
     * isNegative.
     */
    public void setParams(java.util.Date date) {
        //leave the timezone unspecified
        timeZone = null;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        year = calendar.get(Calendar.YEAR);
        month = super.inputMonth(calendar.get(Calendar.MONTH));
        day = calendar.get(Calendar.DAY_OF_MONTH);
        isNegative = calendar.get(Calendar.ERA) == GregorianCalendar.BC;
    }

    public java.util.Date toJavaUtilDate() {
        java.util.TimeZone juTimeZone;
        if (timeZone != null) {
            juTimeZone = timeZone.toJavaUtilTimeZone();
        } else {
            juTimeZone = java.util.TimeZone.getDefault();
        }
        GregorianCalendar calendar = new GregorianCalendar(juTimeZone);
        // Hours, minutes, seconds and milliseconds are zeroed, so the result is midnight of that
        // day in the chosen zone.
        calendar.set(year, super.outputMonth(month), day, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (isNegative) {
            calendar.set(Calendar.ERA, GregorianCalendar.BC);
        } else {
            calendar.set(Calendar.ERA, GregorianCalendar.AD);
        }
        return calendar.getTime();
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return super.outputMonth(month);
    }

    public int getDay() {
        return day;
    }

    public String toString() {
        String yearStr = DateTimeUtil.toFourDigitStr(year);
        String monthStr = DateTimeUtil.toTwoDigitStr(month);
        String dayStr = DateTimeUtil.toTwoDigitStr(day);

        String ret = yearStr + "-" + monthStr + "-" + dayStr;
        if (timeZone != null) {
            ret += timeZone.toString();
        }
        // The sign is added last so it precedes the whole text, zone included.
        if (isNegative) {
            ret = "-" + ret;
        }
        return ret;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = super.inputMonth(month);
    }

    public void setDay(int day) {
        this.day = day;
    }

    /**
     * Compares the stored fields and then the base-class state through equalsDateTimeBase.
     * hashCode mixes the same fields, so equal values hash alike.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Date)) return false;

        final Date date = (Date) o;

        if (day != date.day) return false;
        if (month != date.month) return false;
        if (year != date.year) return false;
        if (!equalsDateTimeBase(date)) return false;

        return true;
    }

    public int hashCode() {
        int result = day;
        result = 29 * result + month;
        result = 29 * result + year;
        result = 29 * result + hashCodeDateTimeBase();
        return result;
    }
}
