package org.garnetor.wasp.serialization.xsdbuiltin;

import java.io.IOException;
import java.io.Reader;

/**
 * Splits date/time text into tokens. The caller says which token type it expects next; the
 * manager reads the longest run of characters the type allows (up to its end character and
 * maximum length) and checks its length and mandatory character.
 */
class TokenManager {

    /**
     * The whole text.
     */
    protected String text;

    /**
     * Index of the next character to read.
     */
    protected int position;

    /**
     * Reads the whole text from the reader.
     */
    public TokenManager(Reader reader) throws IOException {
        StringBuffer sb = new StringBuffer();
        char[] buf = new char[64];
        int n;
        while ((n = reader.read(buf)) != -1) {
            sb.append(buf, 0, n);
        }
        text = sb.toString().trim();
    }

    /**
     * Tells whether any text is left.
     */
    public boolean hasNextToken() {
        return position < text.length();
    }

    /**
     * Tells whether a token of the given type comes next, without reading it.
     */
    public boolean checkNextToken(DateTimeTokenType type) {
        return scan(type) > 0;
    }

    /**
     * Reads the next token, which must be of the given type. The designator letter of a
     * duration part is not part of the token's value, and a decimal comma becomes a point.
     */
    public DateTimeToken getNextToken(DateTimeTokenType type) throws DateTimeException {
        int length = scan(type);
        if (length <= 0) {
            throw new DateTimeException("unexpected text at position " + position + " of '" + text + "'");
        }
        String value = text.substring(position, position + length);
        position += length;
        if (type.mandatoryChar != -1) {
            value = value.substring(0, value.length() - 1);
        }
        return new DateTimeToken(type, value.replace(',', '.'));
    }

    /**
     * Returns the length of the token of the given type at the current position, or 0 when
     * there is none.
     */
    private int scan(DateTimeTokenType type) {
        int end = position;
        while (end < text.length() && end - position < type.getMaxLength() && type.isValidChar(text.charAt(end))) {
            end++;
            if (type.endChar != -1 && type.isTerminatingChar(text.charAt(end - 1))) {
                break;
            }
        }
        int length = end - position;
        if (length < type.getMinLength()) {
            return 0;
        }
        if (type.mandatoryChar != -1 && text.charAt(end - 1) != type.mandatoryChar) {
            return 0;
        }
        return length;
    }
}
