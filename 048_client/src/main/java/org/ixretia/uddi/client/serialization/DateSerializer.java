/*
 * Formats a date as xsd:dateTime text in UTC with three-digit milliseconds and a literal Z, such
 * as 2006-01-31T12:00:00.000Z, and writes it through StringSerializer as element content or
 * attribute.
 */
package org.ixretia.uddi.client.serialization;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.MessageCreatingException;

/**
 * Writes xsd:dateTime values, in UTC with milliseconds (2006-01-31T12:00:00.000Z).
 */
public final class DateSerializer {

    private DateSerializer() {
    }

    static String format(Date value) {
        // A new SimpleDateFormat on each call, as that class is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(value);
    }

    public static void serialize(TokenWriter dataWriter, Date value, String namespace, String localName)
            throws MessageCreatingException {
        StringSerializer.serialize(dataWriter, format(value), namespace, localName);
    }

    public static void serializeAttribute(TokenWriter dataWriter, Date value, String namespace, String localName)
            throws MessageCreatingException {
        // A null date writes no attribute.
        if (value != null) {
            StringSerializer.serializeAttribute(dataWriter, format(value), namespace, localName);
        }
    }
}
