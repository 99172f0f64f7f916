package org.garnetor.wasp.serialization.xsdbuiltin;

import java.io.IOException;
import java.io.Reader;

/**
 * A token manager that can give back the token read last, so that it is read again.
 */
class PushbackTokenManager extends TokenManager {

    public PushbackTokenManager(Reader reader) throws IOException {
        super(reader);
    }

    /**
     * Gives back a token just read by getNextToken.
     */
    public void pushBack(DateTimeToken token) {
        position -= token.value.length() + (token.type.mandatoryChar != -1 ? 1 : 0);
    }
}
