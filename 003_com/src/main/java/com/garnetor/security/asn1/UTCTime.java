/*
 * Represents an ASN.1 UTCTime as ASCII text in the contents of a primitive element with tag number
 * 0x17. Instances are built from the current GMT time shifted by a number of hours, from a given
 * string, or by decoding. getTime returns the text and getDate parses it back into a Date. The
 * offset constructor writes ten digits and a Z with no seconds, while getDate accepts that form
 * and the form with seconds, followed by either a Z or a numeric zone offset.
 */
package com.garnetor.security.asn1;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.garnetor.security.util.RuntimeWrappedException;

public class UTCTime extends Primitive
{
    public UTCTime ()
    {
        tagNum = 0x17;
    }

    public UTCTime (int offset)
    {
        Calendar cal = Calendar.getInstance (TimeZone.getTimeZone ("GMT"));
        // The offset is in hours and may be negative; Calendar.add carries into the date, so plus
        // one hour at 23:30 gives 00:30 of the next day.
        cal.add (Calendar.HOUR_OF_DAY, offset);

        tagNum = 0x17;

        StringBuffer now = new StringBuffer ();
        // Keeps the last two digits of the four-digit year, and the month is shifted by one
        // because Calendar months start at zero.
        now.append (String.valueOf (cal.get (Calendar.YEAR)).substring (2, 4));
        append (now, cal.get (Calendar.MONTH) + 1);
        append (now, cal.get (Calendar.DATE));
        append (now, cal.get (Calendar.HOUR_OF_DAY));
        append (now, cal.get (Calendar.MINUTE));
        // No seconds are written, so the text is ten digits plus Z, the form that getDate parses
        // in its case 10 branch.
        now.append ("Z");
        try {
            contents = now.toString ().getBytes ("US-ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeWrappedException (e);
        }
    }

    public UTCTime (String value)
    {
        tagNum = 0x17;

        try {
            contents = value.getBytes ("US-ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeWrappedException (e);
        }
    }

    public static Asn1 decode (int tag, InputStream encoded, int length[])
            throws Asn1Exception
    {
        Asn1 retval = new UTCTime ();

        length[0] += retval.doDecode (tag, encoded);

        return retval;
    }

    public String getTime ()
    {
        try {
            return new String (contents, "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeWrappedException (e);
        }
    }

    public Date getDate ()
    {
        String utc;
        try {
            utc = new String (contents, "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeWrappedException (e);
        }
        int pos = 0;
        Calendar cal = null;

        // pos is both the index of the zone marker and the number of digits before it; Z is
        // checked first, then a plus sign, then a minus sign.
        if ((pos = utc.indexOf ('Z')) != -1) {
            cal = Calendar.getInstance (TimeZone.getTimeZone ("GMT"));
        } else if ((pos = utc.indexOf ('+')) != -1 ||
                (pos = utc.indexOf ('-')) != -1) {
            // The offset suffix becomes a zone id, so a suffix of -0500 gives GMT-0500.
            TimeZone timeZone = TimeZone.getTimeZone ("GMT" + utc.substring (pos));
            cal = Calendar.getInstance (timeZone);
        } else
            return null;

        int year, month, date, hour, minute, second;

        // Only 10 and 12 digit forms set fields; at any other position the calendar keeps the
        // current time it was created with, and that is returned.
        switch (pos) {
        default:
            break;
        case 10:
            year = java.lang.Integer.parseInt (utc.substring (0, 2));
            // Two-digit years above 50 are placed in the 1900s and 50 or below in the 2000s.
            if (year > 50)
                year += 1900;
            else
                year += 2000;
            month = java.lang.Integer.parseInt (utc.substring (2, 4)) - 1;
            date = java.lang.Integer.parseInt (utc.substring (4, 6));
            hour = java.lang.Integer.parseInt (utc.substring (6, 8));
            minute = java.lang.Integer.parseInt (utc.substring (8, 10));
            cal.set (year, month, date, hour, minute, 0);
            // The calendar starts at the current instant, so milliseconds must be cleared or they
            // would leak into the parsed time.
            cal.set (Calendar.MILLISECOND, 0);
            break;

        case 12:
            year = java.lang.Integer.parseInt (utc.substring (0, 2));
            if (year > 50)
                year += 1900;
            else
                year += 2000;
            month = java.lang.Integer.parseInt (utc.substring (2, 4)) - 1;
            date = java.lang.Integer.parseInt (utc.substring (4, 6));
            hour = java.lang.Integer.parseInt (utc.substring (6, 8));
            minute = java.lang.Integer.parseInt (utc.substring (8, 10));
            second = java.lang.Integer.parseInt (utc.substring (10, 12));
            cal.set (year, month, date, hour, minute, second);
            cal.set (Calendar.MILLISECOND, 0);
            break;
        }
        return cal.getTime ();
    }

    /**
     * Pads values below ten to two characters, so 7 becomes 07 and the fixed-width layout holds.
     */
    private static void append (StringBuffer sb, int number)
    {
        if (number < 10)
            sb.append ("0" + number);
        else
            sb.append (number);
    }
}
