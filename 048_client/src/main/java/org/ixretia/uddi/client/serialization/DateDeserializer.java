/*
 * Parses xsd:dateTime text in three steps: it cuts off a trailing zone, then a fraction of a
 * second, and parses the rest strictly in that zone, adding the fraction back as milliseconds.
 */
package org.ixretia.uddi.client.serialization;

import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xmlrpc.MessageProcessingException;

/**
 * Reads xsd:dateTime values: yyyy-MM-ddTHH:mm:ss, with optional fraction of a second and an
 * optional zone (Z or +hh:mm); a value without a zone is taken as UTC.
 */
public final class DateDeserializer {

    private DateDeserializer() {
    }

    public static Date deserialize(String value) throws MessageProcessingException {
        String v = value == null ? "" : value.trim();
        String zone = "Z";
        int t = v.indexOf('T');
        // The zone starts at the last Z, + or - found from the T on, so the dashes of the date are
        // never taken; with 2006-01-31T12:00:00.5+02:00, t is 10 and z is 21, giving zone +02:00.
        int z = Math.max(v.indexOf('Z', t), Math.max(v.indexOf('+', t), v.indexOf('-', t)));
        if (t > 0 && z > t) {
            zone = v.substring(z);
            v = v.substring(0, z);
        }
        int millis = 0;
        int dot = v.indexOf('.');
        if (dot > 0) {
            // Padded and cut to three digits: .5 gives 500 ms and .1234 gives 123 ms, so digits
            // past the millisecond are dropped.
            String fraction = (v.substring(dot + 1) + "000").substring(0, 3);
            try {
                millis = Integer.parseInt(fraction);
            } catch (NumberFormatException e) {
                throw new MessageProcessingException("Invalid dateTime value '" + value + "'", e);
            }
            v = v.substring(0, dot);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setLenient(false);
        // Z means UTC; any other zone, such as +02:00, becomes GMT+02:00.
        format.setTimeZone(TimeZone.getTimeZone("Z".equals(zone) ? "UTC" : "GMT" + zone));
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(v, position);
        // Non-lenient parsing rejects dates such as 2006-02-30, and the position check rejects
        // trailing text the pattern did not use.
        if (date == null || position.getIndex() != v.length()) {
            throw new MessageProcessingException("Invalid dateTime value '" + value + "'");
        }
        return new Date(date.getTime() + millis);
    }

    public static Date deserialize(Tokenizer dataTokenizer, Token token)
            throws MessageProcessingException, TokenizerException, IOException {
        return deserialize(StringDeserializer.deserialize(dataTokenizer, token));
    }
}
