package com.ixretia.xml.schema.validation.datatypes;

import com.ixretia.xml.schema.validation.AtomicSemanticValue;
import com.ixretia.xml.schema.validation.InvalidDatatypeValueException;

public class DateTimeDV extends AbstractDateTimeDV {

    public AtomicSemanticValue getActualValue(String content, XercesValidationContext context) throws InvalidDatatypeValueException {
        try {
            return new DateTimeData(parse(content),this) {
                 public String getTypeName() {
                      return "dateTime";
                 }
            };
        } catch (Exception ex) {
             // Any parse failure is reported as cvc-datatype-valid.1.2.1 with the content and
             // "dateTime".
             throw new InvalidDatatypeValueException("cvc-datatype-valid.1.2.1",new Object[]{content,"dateTime"});
        }

    }

    protected int[] parse( String str) throws SchemaDateTimeException {
        // lexical representation of date/time: CCYY-MM-DDThh:mm:ss
        //     + optional time zone: xxxxxx
        // string length
        int len = str.length();
        // date/time data, in the order of CC YY MM DD hh mm ss ff...f
        //                                                  ff...f > 0  ==>  second fraction exists
        //                                              ff...f = 0  ==>  second fraction does not exist
        int[] date = new int[8];
        // The date part is everything before the first 'T'. Time and time zone are parsed from the
        // character after it to the end.
        int[] timeZone = new int[2];
        // find the 'T'
        int end = indexOf(str, 0, len, 'T');
        // get year, month, day
        getDate(str, 0, end, date);
        // get hour, minute, second and timezone
        getTime (str, end+1, len, date, timeZone);

        // validate and normalize date/time
        validateDateTime(date, timeZone);
        // As for date: only a marker other than 'Z' or 0 triggers normalization with the offset.
        if (date[utc] != 'Z' && date[utc] != 0)
            normalize(date, timeZone);

        return date;
    }

}
