/*
 * Builds an inbound message locally from a status code, an optional content type, optional body
 * text and an optional related message ID, with headers held in a map rather than read from the
 * wire. The body stream wraps the text's bytes, or an empty array when no text is given.
 */
package com.ixretia.transport.tibcorv;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.garnetor.transport.RawInputMessage;

/**
 * Special inbound message that puts string content inside a stream, and body of message
 * is this stream.
 *
 */
public class SimpleMessage extends RawInputMessage {

    private static String STATUS_CODE = "status-code";
    private static String CONTENT_TYPE = "content-type";

    private Map headers = new HashMap();

    public SimpleMessage(String errorMessage, int sc, String contentType, String messageID) {
        super(null);
        headers.put(STATUS_CODE, String.valueOf(sc));
        if (contentType != null) {
            headers.put(CONTENT_TYPE, contentType);
        }
        if (errorMessage != null) {
            // getBytes uses the platform default charset.
            setWrappedStream(new ByteArrayInputStream(errorMessage.getBytes()));
        } else {
            setWrappedStream(new ByteArrayInputStream(new byte[0]));
        }
        if (messageID != null) {
            headers.put("relates-to", messageID);
        }
    }

    /**
     * Returns -1 only when the header is absent. The constructor always stores String.valueOf(sc),
     * so sc 500 is stored as "500" and parsed back to 500.
     */
    public int getStatusCode() throws IOException {
        String value = getStringHeader(STATUS_CODE);
        if (value == null) {
            return -1;
        } else {
            return Integer.parseInt(value);
        }
    }

    public Set getHeaderNames() throws IOException {
        return headers.keySet();
    }

    /**
     * The name is lower-cased before lookup. Every key stored here is lower case, so
     * "Content-Type" still finds the content type.
     */
    public String getStringHeader(String name) throws IOException {
        return (String)headers.get(name.toLowerCase());
    }

}
