/*
 * A lexical token for the date and time parser: a DateTimeTokenType with its matched text, which
 * toInt and toBigDecimal convert on demand.
 */
package org.garnetor.wasp.serialization.xsdbuiltin;

import java.io.Serializable;
import java.math.BigDecimal;

class DateTimeToken implements Serializable {

    static final long serialVersionUID = -8497793255342514212L;

    public DateTimeTokenType type;
    /**
     * Defaults to the empty string, on which both converters throw NumberFormatException.
     */
    public String value = "";

    public DateTimeToken(DateTimeTokenType aType) {
        type = aType;
    }

    public DateTimeToken(DateTimeTokenType aType, String aValue) {
        type = aType;
        value = aValue;
    }

    public void setValue(String aValue) {
        value = aValue;
    }

    public int toInt() throws NumberFormatException {
        // Integer.valueOf accepts leading zeros, so "0044" gives 44.
        return Integer.valueOf(value).intValue();
    }

    public BigDecimal toBigDecimal() throws NumberFormatException {
        return new BigDecimal(value);
    }

    public String toString() {
        return value;
    }
}
