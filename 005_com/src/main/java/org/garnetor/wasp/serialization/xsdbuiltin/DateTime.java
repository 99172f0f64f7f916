/*
 * Holds an XML Schema dateTime: date fields, hour, minute, a BigDecimal second that may carry a
 * fraction, an optional time zone and a negative-year flag. Text is parsed by
 * DateTimeParser.parseDateTime, which calls the validating setParams. A java.util.Date is read
 * through a Calendar and can be rebuilt with toJavaUtilDate. Months pass in zero-based through
 * inputMonth and come out through outputMonth. The single-field setters do at most a range check
 * and skip the date and time validation of setParams.
 */
package org.garnetor.wasp.serialization.xsdbuiltin;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateTime extends DateTimeBase implements Serializable {

    static final long serialVersionUID = 5257946622307480648L;

    private int year, month, day, hour, min;
    private BigDecimal sec;

    public DateTime(int aYear, int aMonth, int aDay, int aHour, int aMin, BigDecimal aSec, TimeZone aTimeZone, boolean aIsNegative)
        throws DateTimeException {
        setParams(aYear, aMonth, aDay, aHour, aMin, aSec, aTimeZone, aIsNegative);
    }

    public DateTime(String dateTime) throws DateTimeException {
        DateTimeParser.parseDateTime(dateTime, this);
    }

    public DateTime(java.util.Date date) {
        setParams(date);
    }

    /**
     * aSec must not be null, because its integer part is read for validation. Only that integer
     * part is checked, so a second of 59.999 is tested as 59. Fields are stored before the checks,
     * so a rejected call still leaves them changed.
     */
    public void setParams(int aYear, int aMonth, int aDay, int aHour, int aMin, BigDecimal aSec, TimeZone aTimeZone, boolean aIsNegative)
        throws DateTimeException {
        super.setParams(aTimeZone);
        year = aYear;
        month = super.inputMonth(aMonth);
        day = aDay;
        hour = aHour;
        min = aMin;
        sec = aSec;
        isNegative = aIsNegative;

        if (!DateTimeUtil.isDateValid(aYear, month, aDay)) {
            throw new DateTimeException();
        }

        if (!DateTimeUtil.isTimeValid(aHour, aMin, aSec.intValue())) {
            throw new DateTimeException();
        }
    }

    public void setParams(java.util.Date date) {
        //set timezone to default timezone, conforms to non-specified
        //timezone as set by new TimeZone()
        super.setDefaultTimeZone();
        // Unlike Date, the zone is not left null, and the calendar reads the instant in the zone
        // the base reports after setDefaultTimeZone.
        Calendar calendar = Calendar.getInstance(super.getTimeZone().toJavaUtilTimeZone());
        calendar.setTime(date);
        year = calendar.get(Calendar.YEAR);
        month = super.inputMonth(calendar.get(Calendar.MONTH));
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        min = calendar.get(Calendar.MINUTE);
        // Seconds and milliseconds are merged and then scaled down three places, e.g. 12 s and 345
        // ms give 12345 and then 12.345.
        int millis = calendar.get(Calendar.SECOND) * 1000;
        millis += calendar.get(Calendar.MILLISECOND);
        sec = new BigDecimal(millis).movePointLeft(3);
        isNegative = calendar.get(Calendar.ERA) == GregorianCalendar.BC;
    }

    public java.util.Date toJavaUtilDate() {
        java.util.TimeZone juTimeZone;
        if (timeZone != null) {
            juTimeZone = timeZone.toJavaUtilTimeZone();
        } else {
            // A missing zone is read as UTC here, whereas Date uses the JVM default zone.
            juTimeZone = java.util.TimeZone.getTimeZone("GMT+00:00");
        }
        GregorianCalendar calendar = new GregorianCalendar(juTimeZone);
        // The calendar takes the whole seconds. The fraction is recovered by shifting three places
        // and keeping the remainder, e.g. 12.345 becomes 12345 and then 345 ms. intValue drops any
        // digits beyond milliseconds.
        calendar.set(year, super.outputMonth(month), day, hour, min, sec.intValue());
        int mSec = sec.movePointRight(3).intValue();
        mSec %= 1000;
        calendar.set(Calendar.MILLISECOND, mSec);
        if (isNegative) {
            calendar.set(Calendar.ERA, GregorianCalendar.BC);
        } else {
            calendar.set(Calendar.ERA, GregorianCalendar.AD);
        }
        return calendar.getTime();
    }

    public String toString() {
        String yearStr = DateTimeUtil.toFourDigitStr(year);
        String monthStr = DateTimeUtil.toTwoDigitStr(month);
        String dayStr = DateTimeUtil.toTwoDigitStr(day);
        String hourStr = DateTimeUtil.toTwoDigitStr(hour);
        String minStr = DateTimeUtil.toTwoDigitStr(min);
        // Called with the BigDecimal second instead of an int, which selects a different overload
        // from the other fields.
        String secStr = DateTimeUtil.toTwoDigitStr(sec);

        String ret = yearStr + "-" + monthStr + "-" + dayStr + "T" + hourStr + ":" + minStr + ":" + secStr;
        if (timeZone != null) {
            ret += timeZone.toString();
        }
        if (isNegative) {
            ret = "-" + ret;
        }
        return ret;
    }

    /**
     * Getter for year property.
     * 
     * @return year
     */
    public int getYear() {
        return year;
    }

    /**
     * Setter for property aYear.
     * 
     * @param aYear New value of year.
     */
    public void setYear(int aYear) {
        year = aYear;
    }

    /**
     * Setter for property aMonth.
     * 
     * @param aMonth New value of month.
     * 
     * @throws RuntimeException when aMonth > 12
     */
    public void setMonth(int aMonth) {
        // Only values above 12 are rejected, with an unchecked RuntimeException rather than
        // DateTimeException, and the value is stored as given.
        if (aMonth > 12) {
            throw new RuntimeException(new StringBuffer().append("Cannot set month to value > 12. Supplied value: ").append(aMonth).toString());
        }
        month = aMonth;
    }

    /**
     * Setter for property aDay.
     * 
     * @param aDay New value of day.
     * 
     * @throws RuntimeException when aDay > 31
     */
    public void setDay(int aDay) {
        // Zero and negative days pass, and the day is not checked against the length of the month.
        if (aDay > 31) {
            throw new RuntimeException(new StringBuffer().append("Cannot set day to value > 31. Supplied value: ").append(aDay).toString());
        }
        day = aDay;
    }

    /**
     * Setter for property aHour.
     * 
     * @param aHour New value of hour.
     */
    public void setHour(int aHour) {
        hour = aHour;
    }

    /**
     * Setter for property aMin.
     * 
     * @param aMin New value of minute.
     */
    public void setMinute(int aMin) {
        min = aMin;
    }

    /**
     * Setter for property aSec.
     * 
     * @param aSec New value of second.
     */
    public void setSecond(BigDecimal aSec) {
        sec = aSec;
    }

    /**
     * Getter for month property.
     * 
     * @return month
     */
    public int getMonth() {
        return super.outputMonth(month);
    }

    /**
     * Getter for day property.
     * 
     * @return day
     */
    public int getDay() {
        return day;
    }

    /**
     * Getter for hour property.
     * 
     * @return hour
     */
    public int getHour() {
        return hour;
    }

    /**
     * Getter for min property.
     * 
     * @return min
     */
    public int getMin() {
        // Alias that reads the same field as getMinute.
        return getMinute();
    }

    /**
     * Getter for minute property.
     * 
     * @return minute
     */
    public int getMinute() {
        return min;
    }

    /**
     * Getter for second property.
     * 
     * @return sec
     */
    public BigDecimal getSec() {
        // Alias that reads the same field as getSecond.
        return getSecond();
    }

    /**
     * Getter for second property.
     * 
     * @return second
     */
    public BigDecimal getSecond() {
        return sec;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DateTime)) return false;

        final DateTime dateTime = (DateTime) o;

        if (day != dateTime.day) return false;
        if (hour != dateTime.hour) return false;
        if (min != dateTime.min) return false;
        if (month != dateTime.month) return false;
        if (year != dateTime.year) return false;
        // sec can be null after setSecond(null), so it is compared null-safely, and hashCode
        // treats it the same way.
        if (sec != null ? !sec.equals(dateTime.sec) : dateTime.sec != null) return false;
        if (!equalsDateTimeBase(dateTime)) return false;

        return true;
    }

    public int hashCode() {
        int result = day;
        result = 29 * result + month;
        result = 29 * result + year;
        result = 29 * result + hour;
        result = 29 * result + min;
        result = 29 * result + (sec != null ? sec.hashCode() : 0);
        result = 29 * result + hashCodeDateTimeBase();
        return result;
    }
}
