/*
 * Turns XML Schema date and time lexical forms into the xsdbuiltin value objects. Each parse
 * method reads the text through a TokenManager. It asks for a token of an expected
 * DateTimeTokenType, tests optional parts with checkNextToken before consuming them, converts
 * numeric tokens and hands the values to the target's setParams. Months are passed on zero-based
 * by subtracting one. A trailing time zone is read by the shared getTimeZone helper. Any
 * exception, from tokenizing, number conversion or validation in setParams, is replaced by a
 * DateTimeException with the message "incorrect format".
 */
package org.garnetor.wasp.serialization.xsdbuiltin;

import java.io.StringReader;
import java.math.BigDecimal;

import org.ixretia.logging.Category;

class DateTimeParser {

    private final static Category log = Category.getCategory(DateTimeParser.class.toString());

    /**
     * A leading minus marks a negative year, e.g. "2004-03-15+01:00" yields year 2004, month 2,
     * day 15 and a zone of +1 h 0 min with minusSign false.
     */
    public static void parseDate(String date, Date dateObj) throws DateTimeException {
        try {
            TokenManager tokenManager = new TokenManager(new StringReader(date));
            boolean minusSign = false;
            if (tokenManager.checkNextToken(DateTimeTokenType.MINUS_SIGN)) {
                tokenManager.getNextToken(DateTimeTokenType.MINUS_SIGN);
                minusSign = true;
            }
            int year = tokenManager.getNextToken(DateTimeTokenType.YEAR).toInt();
            tokenManager.getNextToken(DateTimeTokenType.MINUS_SIGN);
            int month = tokenManager.getNextToken(DateTimeTokenType.MONTH).toInt();
            tokenManager.getNextToken(DateTimeTokenType.MINUS_SIGN);
            int day = tokenManager.getNextToken(DateTimeTokenType.DAY).toInt();
            TimeZone timeZone = getTimeZone(tokenManager);
            dateObj.setParams(year, month - 1, day, timeZone, minusSign);
        } catch (Exception xcp) {
            throw new DateTimeException("incorrect format");
        }
    }

    /**
     * A time has no sign and no date part, e.g. "10:30:15.5" yields 10, 30 and a BigDecimal of
     * 15.5.
     */
    public static void parseTime(String time, Time timeObj) throws DateTimeException {
        try {
            TokenManager tokenManager = new TokenManager(new StringReader(time));
            int hour = tokenManager.getNextToken(DateTimeTokenType.HOUR).toInt();
            tokenManager.getNextToken(DateTimeTokenType.COLON);
            int min = tokenManager.getNextToken(DateTimeTokenType.MIN).toInt();
            tokenManager.getNextToken(DateTimeTokenType.COLON);
            BigDecimal sec = tokenManager.getNextToken(DateTimeTokenType.SEC).toBigDecimal();
            TimeZone timeZone = getTimeZone(tokenManager);
            timeObj.setParams(hour, min, sec, timeZone);
        } catch (Exception xcp) {
            throw new DateTimeException("incorrect format");
        }
    }

    /**
     * Runs the parseDate sequence, then the TIME_SEPARATOR token, then the parseTime sequence.
     */
    public static void parseDateTime(String dateTime, DateTime dateTimeObj) throws DateTimeException {
        try {
            TokenManager tokenManager = new TokenManager(new StringReader(dateTime));
            boolean minusSign = false;
            if (tokenManager.checkNextToken(DateTimeTokenType.MINUS_SIGN)) {
                tokenManager.getNextToken(DateTimeTokenType.MINUS_SIGN);
                minusSign = true;
            }
            int year = tokenManager.getNextToken(DateTimeTokenType.YEAR).toInt();
            tokenManager.getNextToken(DateTimeTokenType.MINUS_SIGN);
            int month = tokenManager.getNextToken(DateTimeTokenType.MONTH).toInt();
            tokenManager.getNextToken(DateTimeTokenType.MINUS_SIGN);
            int day = tokenManager.getNextToken(DateTimeTokenType.DAY).toInt();
            tokenManager.getNextToken(DateTimeTokenType.TIME_SEPARATOR);
            int hour = tokenManager.getNextToken(DateTimeTokenType.HOUR).toInt();
            tokenManager.getNextToken(DateTimeTokenType.COLON);
            int min = tokenManager.getNextToken(DateTimeTokenType.MIN).toInt();
            tokenManager.getNextToken(DateTimeTokenType.COLON);
            BigDecimal sec = tokenManager.getNextToken(DateTimeTokenType.SEC).toBigDecimal();
            TimeZone timeZone = getTimeZone(tokenManager);
            dateTimeObj.setParams(year, month - 1, day, hour, min, sec, timeZone, minusSign);
        } catch (Exception xcp) {
            throw new DateTimeException("incorrect format");
        }
    }

    /**
     * Accepts "--MM" and the older "--MM--" form. A minus after the month is ambiguous: it can end
     * "--MM--" or be the sign of an offset. It is therefore read as a PLUSMINUS_SIGN token and
     * pushed back when no second minus follows. For example, in "--05-05:00" the minus returns to
     * the stream and getTimeZone reads an offset of -5 h 0 min.
     */
    public static void parseGMonth(String gMonth, GMonth gMonthObj) throws DateTimeException {
        try {
            PushbackTokenManager tokenManager = new PushbackTokenManager(new StringReader(gMonth));
            tokenManager.getNextToken(DateTimeTokenType.MINUS_SIGN);
            tokenManager.getNextToken(DateTimeTokenType.MINUS_SIGN);
            int month = tokenManager.getNextToken(DateTimeTokenType.MONTH).toInt();
            if (tokenManager.checkNextToken(DateTimeTokenType.MINUS_SIGN)) {
                DateTimeToken minusToken = tokenManager.getNextToken(DateTimeTokenType.PLUSMINUS_SIGN);
                if (tokenManager.checkNextToken(DateTimeTokenType.MINUS_SIGN)) {
                    tokenManager.getNextToken(DateTimeTokenType.MINUS_SIGN);
                    // The warning is suppressed when GMonth.useXmlSchema2001gMonth is set.
                    if (!GMonth.useXmlSchema2001gMonth) {
                        log.warn("gMonth format --MM-- is not valid in the latest XML Schema specification. To disable this warning use \"-Dssj.xmlschema2001.gmonth=true\".");
                    }
                } else {
                    tokenManager.pushBack(minusToken);
                }
            }
            TimeZone timeZone = getTimeZone(tokenManager);
            gMonthObj.setParams(month - 1, timeZone);
        } catch (Exception xcp) {
            throw new DateTimeException("incorrect format");
        }
    }

    /**
     * Only a year with an optional leading minus and an optional zone, e.g. "2004" gives 2004 with
     * a null zone.
     */
    public static void parseGYear(String gYear, GYear gYearObj) throws DateTimeException {
        try {
            TokenManager tokenManager = new TokenManager(new StringReader(gYear));
            boolean minusSign = false;
            if (tokenManager.checkNextToken(DateTimeTokenType.MINUS_SIGN)) {
                tokenManager.getNextToken(DateTimeTokenType.MINUS_SIGN);
                minusSign = true;
            }
            int year = tokenManager.getNextToken(DateTimeTokenType.YEAR).toInt();
            TimeZone timeZone = getTimeZone(tokenManager);
            gYearObj.setParams(year, timeZone, minusSign);
        } catch (Exception xcp) {
            throw new DateTimeException("incorrect format");
        }
    }

    /**
     * Year, minus, month, with the month passed on zero-based, e.g. "2004-03" passes 2004 and 2.
     */
    public static void parseGYearMonth(String gYearMonth, GYearMonth gYearMonthObj) throws DateTimeException {
        try {
            TokenManager tokenManager = new TokenManager(new StringReader(gYearMonth));
            boolean minusSign = false;
            if (tokenManager.checkNextToken(DateTimeTokenType.MINUS_SIGN)) {
                tokenManager.getNextToken(DateTimeTokenType.MINUS_SIGN);
                minusSign = true;
            }
            int year = tokenManager.getNextToken(DateTimeTokenType.YEAR).toInt();
            tokenManager.getNextToken(DateTimeTokenType.MINUS_SIGN);
            int month = tokenManager.getNextToken(DateTimeTokenType.MONTH).toInt();
            TimeZone timeZone = getTimeZone(tokenManager);
            gYearMonthObj.setParams(year, month - 1, timeZone, minusSign);
        } catch (Exception xcp) {
            throw new DateTimeException("incorrect format");
        }
    }

    /**
     * Three minus tokens must precede the day, as in "---15".
     */
    public static void parseGDay(String gDay, GDay gDayObj) throws DateTimeException {
        try {
            TokenManager tokenManager = new TokenManager(new StringReader(gDay));
            tokenManager.getNextToken(DateTimeTokenType.MINUS_SIGN);
            tokenManager.getNextToken(DateTimeTokenType.MINUS_SIGN);
            tokenManager.getNextToken(DateTimeTokenType.MINUS_SIGN);
            int day = tokenManager.getNextToken(DateTimeTokenType.DAY).toInt();
            TimeZone timeZone = getTimeZone(tokenManager);
            gDayObj.setParams(day, timeZone);
        } catch (Exception xcp) {
            throw new DateTimeException("incorrect format");
        }
    }

    /**
     * Two minus tokens, month, minus, day, e.g. "--03-15" passes 2 and 15.
     */
    public static void parseGMonthDay(String gMonthDay, GMonthDay gMonthDayObj) throws DateTimeException {
        try {
            TokenManager tokenManager = new TokenManager(new StringReader(gMonthDay));
            tokenManager.getNextToken(DateTimeTokenType.MINUS_SIGN);
            tokenManager.getNextToken(DateTimeTokenType.MINUS_SIGN);
            int month = tokenManager.getNextToken(DateTimeTokenType.MONTH).toInt();
            tokenManager.getNextToken(DateTimeTokenType.MINUS_SIGN);
            int day = tokenManager.getNextToken(DateTimeTokenType.DAY).toInt();
            TimeZone timeZone = getTimeZone(tokenManager);
            gMonthDayObj.setParams(month - 1, day, timeZone);
        } catch (Exception xcp) {
            throw new DateTimeException("incorrect format");
        }
    }

    /**
     * Every component after the designator is optional and defaults to zero. Hour, minute and
     * second are looked for only after the time separator. No month shift and no zone apply here.
     * For example, "-P1Y2DT3.5S" gives minusSign true, year 1, month 0, day 2, hour 0, min 0, sec
     * 3.5.
     */
    public static void parseDuration(String duration, Duration durationObj) throws DateTimeException {
        try {
            TokenManager tokenManager = new TokenManager(new StringReader(duration));
            boolean minusSign = false;
            if (tokenManager.checkNextToken(DateTimeTokenType.MINUS_SIGN)) {
                tokenManager.getNextToken(DateTimeTokenType.MINUS_SIGN);
                minusSign = true;
            }
            tokenManager.getNextToken(DateTimeTokenType.DURATION_DESIGN);
            int year = 0;
            if (tokenManager.checkNextToken(DateTimeTokenType.DURATION_YEAR)) {
                year = tokenManager.getNextToken(DateTimeTokenType.DURATION_YEAR).toInt();
            }
            int month = 0;
            if (tokenManager.checkNextToken(DateTimeTokenType.DURATION_MONTH)) {
                month = tokenManager.getNextToken(DateTimeTokenType.DURATION_MONTH).toInt();
            }
            int day = 0;
            if (tokenManager.checkNextToken(DateTimeTokenType.DURATION_DAY)) {
                day = tokenManager.getNextToken(DateTimeTokenType.DURATION_DAY).toInt();
            }
            int hour = 0;
            int min = 0;
            BigDecimal sec = new BigDecimal("0");
            if (tokenManager.checkNextToken(DateTimeTokenType.TIME_SEPARATOR)) {
                tokenManager.getNextToken(DateTimeTokenType.TIME_SEPARATOR);
                if (tokenManager.checkNextToken(DateTimeTokenType.DURATION_HOUR)) {
                    hour = tokenManager.getNextToken(DateTimeTokenType.DURATION_HOUR).toInt();
                }
                if (tokenManager.checkNextToken(DateTimeTokenType.DURATION_MIN)) {
                    min = tokenManager.getNextToken(DateTimeTokenType.DURATION_MIN).toInt();
                }
                if (tokenManager.checkNextToken(DateTimeTokenType.DURATION_SEC)) {
                    sec = tokenManager.getNextToken(DateTimeTokenType.DURATION_SEC).toBigDecimal();
                }
            }
            durationObj.setParams(year, month, day, hour, min, sec, minusSign);
        } catch (Exception xcp) {
            throw new DateTimeException("incorrect format");
        }
    }

    /**
     * Returns null at the end of the text, and also when what follows is not a complete offset: a
     * missing hour, colon or minute after the sign gives null rather than an error. A UTC token
     * gives a zero offset. For a minus sign both parts are negated, e.g. "-05:30" gives
     * TimeZone(-5, -30).
     */
    private static TimeZone getTimeZone(TokenManager tokenManager) throws Exception {
        if (!tokenManager.hasNextToken()) {
            return null;
        } else if (tokenManager.checkNextToken(DateTimeTokenType.UTC_TIMEZONE)) {
            return new TimeZone(0, 0);
        } else if (!tokenManager.checkNextToken(DateTimeTokenType.PLUSMINUS_SIGN)) {
            return null;
        }
        DateTimeToken sign = tokenManager.getNextToken(DateTimeTokenType.PLUSMINUS_SIGN);
        if (!tokenManager.checkNextToken(DateTimeTokenType.HOUR)) {
            return null;
        }
        DateTimeToken hour = tokenManager.getNextToken(DateTimeTokenType.HOUR);
        if (!tokenManager.checkNextToken(DateTimeTokenType.COLON)) {
            return null;
        }
        tokenManager.getNextToken(DateTimeTokenType.COLON);
        if (!tokenManager.checkNextToken(DateTimeTokenType.MIN)) {
            return null;
        }
        DateTimeToken min = tokenManager.getNextToken(DateTimeTokenType.MIN);
        int h = hour.toInt();
        int m = min.toInt();
        // The sign is decided by the token's text, so any other sign text counts as positive.
        if (sign.toString().equals("-")) {
            h = -h;
            m = -m;
        }
        return new TimeZone(h, m);
    }
}
