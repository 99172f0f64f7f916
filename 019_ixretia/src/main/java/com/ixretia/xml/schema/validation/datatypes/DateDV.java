package com.ixretia.xml.schema.validation.datatypes;

import com.ixretia.xml.schema.validation.AtomicSemanticValue;
import com.ixretia.xml.schema.validation.InvalidDatatypeValueException;

public class DateDV extends DateTimeDV {

    public AtomicSemanticValue getActualValue(String content, XercesValidationContext context) throws InvalidDatatypeValueException {
        // only parsing
        try {
            return new DateTimeData(parse(content),this) {
                 public String getTypeName() {
                      return "date";
                 }
            };
        } catch (Exception ex) {
             // Any failure during parsing, including runtime exceptions, becomes the same
             // cvc-datatype-valid.1.2.1 error carrying the content and "date".
             throw new InvalidDatatypeValueException("cvc-datatype-valid.1.2.1",new Object[]{content,"date"});
        }

    }

    /**
     * parse date
     *
     * @param str The lexical representation of date.
     * @exception SchemaDateTimeException Invalid date value.
     */
    protected int[] parse( String str) throws SchemaDateTimeException
    {
        // lexical representation of date: CCYY-MM-DD
        //     + optional time zone: xxxxxx
        // string length
        int len = str.length();
        // date/time data, in the order of CC YY MM DD hh mm ss ff...f
        //                                                  ff...f > 0  ==>  second fraction exists
        //                                              ff...f = 0  ==>  second fraction does not exist
        int[] date = new int[8];
        int[] timeZone = new int[2];
        // getDate returns the index just past the date part. Time-zone parsing starts there and
        // also rejects trailing characters.
        int end = getDate (str, 0, len, date);

        // get optional time zone. Also check the correctness of the end of literal.
        parseTimeZone(str, end, len, date, timeZone);

        // validate and normalize date/time
        validateDateTime(date, timeZone);
        // date[utc] holds the time-zone marker. Only values other than 'Z' or 0 are normalized with
        // the parsed offset.
        if (date[utc] != 'Z' && date[utc] != 0)
            normalize(date, timeZone);
        return date;
    }

    protected String dateToString (int[] data) {
        StringBuffer message = new StringBuffer(25);
        // CCYY-MM-DD
        append(message, data[CY], 4);
        message.append('-');
        append(message, data[M], 2);
        message.append('-');
        append(message, data[D], 2);
        // Appends the time-zone marker as a character after the date fields.
        append(message, (char)data[utc], 0);
        return message.toString();
    }

}
