package com.ixretia.xml.schema.validation.datatypes;

import com.ixretia.xml.schema.validation.AtomicSemanticValue;

/**
 * Base of the date and time types. A value is kept as an int array: year, month, day, hour,
 * minute, second, milliseconds and the time zone marker ('Z' for UTC, 0 for none; values with an
 * offset are normalized to UTC). The helpers parse the parts of the lexical forms.
 */
public abstract class AbstractDateTimeDV extends SimpleTypeDV {

    protected static final int CY = 0;
    protected static final int M = 1;
    protected static final int D = 2;
    protected static final int h = 3;
    protected static final int m = 4;
    protected static final int s = 5;
    protected static final int ms = 6;
    protected static final int utc = 7;

    protected static final int hh = 0;
    protected static final int mm = 1;

    public short getAllowedFacets() {
        return ORDERED_FACETS;
    }

    /**
     * Parses the lexical form into the value array.
     */
    protected abstract int[] parse(String str) throws SchemaDateTimeException;

    /**
     * Compares two dates: both with a time zone or both without are ordered field by field; a
     * value with a time zone and one without have no order (2).
     */
    public int compare(AtomicSemanticValue value1, AtomicSemanticValue value2) {
        if (!(value1 instanceof DateTimeData) || !(value2 instanceof DateTimeData)) {
            return 2;
        }
        int[] d1 = ((DateTimeData) value1).getData();
        int[] d2 = ((DateTimeData) value2).getData();
        if ((d1[utc] == 0) != (d2[utc] == 0)) {
            return 2;
        }
        for (int i = CY; i <= ms; i++) {
            if (d1[i] != d2[i]) {
                return d1[i] < d2[i] ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Parses CCYY-MM-DD starting at start (the year may be negative or longer than four digits)
     * and returns the index after the day.
     */
    protected int getDate(String buffer, int start, int end, int[] date) throws SchemaDateTimeException {
        int i = getYearMonth(buffer, start, end, date);
        if (i >= end || buffer.charAt(i) != '-') {
            throw new SchemaDateTimeException("CCYY-MM must be followed by '-' in " + buffer);
        }
        date[D] = parseInt(buffer, i + 1, i + 3);
        return i + 3;
    }

    /**
     * Parses CCYY-MM starting at start and returns the index after the month.
     */
    protected int getYearMonth(String buffer, int start, int end, int[] date) throws SchemaDateTimeException {
        int i = start;
        if (i < end && buffer.charAt(i) == '-') {
            i++;
        }
        int yearEnd = indexOf(buffer, i, end, '-');
        if (yearEnd < 0 || yearEnd - i < 4) {
            throw new SchemaDateTimeException("year must have at least four digits in " + buffer);
        }
        if (yearEnd - i > 4 && buffer.charAt(i) == '0') {
            throw new SchemaDateTimeException("leading zero in a year of more than four digits in " + buffer);
        }
        date[CY] = parseInt(buffer, i, yearEnd);
        if (start < end && buffer.charAt(start) == '-') {
            date[CY] = -date[CY];
        }
        date[M] = parseInt(buffer, yearEnd + 1, yearEnd + 3);
        return yearEnd + 3;
    }

    /**
     * Parses hh:mm:ss with an optional fraction of seconds from start, then the optional time
     * zone up to end.
     */
    protected void getTime(String buffer, int start, int end, int[] data, int[] timeZone)
        throws SchemaDateTimeException {
        if (start + 8 > end || buffer.charAt(start + 2) != ':' || buffer.charAt(start + 5) != ':') {
            throw new SchemaDateTimeException("time must be hh:mm:ss in " + buffer);
        }
        data[h] = parseInt(buffer, start, start + 2);
        data[m] = parseInt(buffer, start + 3, start + 5);
        data[s] = parseInt(buffer, start + 6, start + 8);
        int i = start + 8;
        if (i < end && buffer.charAt(i) == '.') {
            int fracStart = ++i;
            while (i < end && Character.isDigit(buffer.charAt(i))) {
                i++;
            }
            if (i == fracStart) {
                throw new SchemaDateTimeException("missing fraction of seconds in " + buffer);
            }
            // milliseconds: the first three digits, padded
            String frac = buffer.substring(fracStart, Math.min(i, fracStart + 3));
            while (frac.length() < 3) {
                frac += "0";
            }
            data[ms] = Integer.parseInt(frac);
        }
        parseTimeZone(buffer, i, end, data, timeZone);
    }

    /**
     * Parses the optional time zone (Z, +hh:mm or -hh:mm) from start, which must reach end.
     */
    protected void parseTimeZone(String buffer, int start, int end, int[] date, int[] timeZone)
        throws SchemaDateTimeException {
        if (start >= end) {
            return;
        }
        char c = buffer.charAt(start);
        if (c == 'Z') {
            if (start + 1 != end) {
                throw new SchemaDateTimeException("characters after the time zone in " + buffer);
            }
            date[utc] = 'Z';
        } else if (c == '+' || c == '-') {
            if (start + 6 != end || buffer.charAt(start + 3) != ':') {
                throw new SchemaDateTimeException("time zone must be [+-]hh:mm in " + buffer);
            }
            date[utc] = c;
            timeZone[hh] = parseInt(buffer, start + 1, start + 3);
            timeZone[mm] = parseInt(buffer, start + 4, start + 6);
        } else {
            throw new SchemaDateTimeException("unexpected characters after the value in " + buffer);
        }
    }

    /**
     * Checks the ranges of the fields and of the time zone.
     */
    protected void validateDateTime(int[] data, int[] timeZone) throws SchemaDateTimeException {
        if (data[CY] == 0) {
            throw new SchemaDateTimeException("the year 0000 is not allowed");
        }
        if (data[M] < 1 || data[M] > 12) {
            throw new SchemaDateTimeException("month out of range");
        }
        if (data[D] < 1 || data[D] > maxDayInMonthFor(data[CY], data[M])) {
            throw new SchemaDateTimeException("day out of range");
        }
        if (data[h] > 23 || data[h] < 0) {
            if (!(data[h] == 24 && data[m] == 0 && data[s] == 0 && data[ms] == 0)) {
                throw new SchemaDateTimeException("hour out of range");
            }
        }
        if (data[m] < 0 || data[m] > 59) {
            throw new SchemaDateTimeException("minute out of range");
        }
        if (data[s] < 0 || data[s] > 60) {
            throw new SchemaDateTimeException("second out of range");
        }
        if (timeZone[hh] > 14 || timeZone[hh] < 0 || timeZone[mm] < 0 || timeZone[mm] > 59
            || (timeZone[hh] == 14 && timeZone[mm] != 0)) {
            throw new SchemaDateTimeException("time zone out of range");
        }
    }

    /**
     * Moves a value with a time zone offset to UTC.
     */
    protected void normalize(int[] date, int[] timeZone) {
        int sign = date[utc] == '-' ? 1 : -1;
        date[m] += sign * timeZone[mm];
        date[h] += sign * timeZone[hh];
        while (date[m] < 0) {
            date[m] += 60;
            date[h]--;
        }
        while (date[m] > 59) {
            date[m] -= 60;
            date[h]++;
        }
        while (date[h] < 0) {
            date[h] += 24;
            addDays(date, -1);
        }
        while (date[h] > 23) {
            date[h] -= 24;
            addDays(date, 1);
        }
        date[utc] = 'Z';
    }

    private void addDays(int[] date, int days) {
        date[D] += days;
        if (date[D] < 1) {
            date[M]--;
            if (date[M] < 1) {
                date[M] = 12;
                date[CY]--;
                if (date[CY] == 0) {
                    date[CY] = -1;
                }
            }
            date[D] = maxDayInMonthFor(date[CY], date[M]);
        } else if (date[D] > maxDayInMonthFor(date[CY], date[M])) {
            date[D] = 1;
            date[M]++;
            if (date[M] > 12) {
                date[M] = 1;
                date[CY]++;
                if (date[CY] == 0) {
                    date[CY] = 1;
                }
            }
        }
    }

    /**
     * Returns the number of days of the month (February by the leap year rules).
     */
    protected int maxDayInMonthFor(int year, int month) {
        if (month == 4 || month == 6 || month == 9 || month == 11) {
            return 30;
        }
        if (month == 2) {
            // the year before year 1 (-1) is a leap year like year 0 of the proleptic calendar
            int y = year < 0 ? year + 1 : year;
            return (y % 4 == 0 && (y % 100 != 0 || y % 400 == 0)) ? 29 : 28;
        }
        return 31;
    }

    /**
     * Returns the index of the character between start and end, or -1.
     */
    protected int indexOf(String buffer, int start, int end, char ch) {
        for (int i = start; i < end; i++) {
            if (buffer.charAt(i) == ch) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Parses the digits between start and end.
     */
    protected int parseInt(String buffer, int start, int end) throws SchemaDateTimeException {
        if (start >= end || end > buffer.length()) {
            throw new SchemaDateTimeException("missing digits in " + buffer);
        }
        int value = 0;
        for (int i = start; i < end; i++) {
            char c = buffer.charAt(i);
            if (c < '0' || c > '9') {
                throw new SchemaDateTimeException("'" + c + "' is not a digit in " + buffer);
            }
            value = value * 10 + (c - '0');
        }
        return value;
    }

    /**
     * Appends the value with at least nch digits; with nch 0 the value is a time zone marker
     * character, appended unless it is 0.
     */
    protected void append(StringBuffer message, int value, int nch) {
        if (nch == 0) {
            if (value != 0) {
                message.append((char) value);
            }
            return;
        }
        if (value < 0) {
            message.append('-');
            value = -value;
        }
        String digits = Integer.toString(value);
        for (int i = digits.length(); i < nch; i++) {
            message.append('0');
        }
        message.append(digits);
    }

    /**
     * Returns the canonical form CCYY-MM-DDThh:mm:ss[.fff][Z] of the value.
     */
    protected String dateToString(int[] date) {
        StringBuffer message = new StringBuffer(30);
        append(message, date[CY], 4);
        message.append('-');
        append(message, date[M], 2);
        message.append('-');
        append(message, date[D], 2);
        message.append('T');
        append(message, date[h], 2);
        message.append(':');
        append(message, date[m], 2);
        message.append(':');
        append(message, date[s], 2);
        if (date[ms] != 0) {
            message.append('.');
            append(message, date[ms], 3);
        }
        append(message, date[utc], 0);
        return message.toString();
    }
}
