/*
 * Wraps an output stream so that header name/value pairs collected by setStringHeader are written
 * ahead of the first body byte. Each write, flush and close first calls flushHeaders. flushHeaders
 * writes the collected headers once through a Headers object and then sets headersWritten, so
 * headers set after that point are never written.
 */
package com.ixretia.wasp.wsrm.feb2005.provider.soapmessage;

import com.garnetor.transport.util.Headers;
import com.garnetor.transport.util.WriteLine;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.garnetor.transport.RawOutputMessage;

class OutputMessage extends RawOutputMessage {

    /**
     * Keys are lower-cased header names, so setting "Content-Type" and then "content-type" keeps
     * only the second value.
     */
    private Map headers;
    private boolean headersWritten = false;

    /**
     * @param fos the output stream
     */
    public OutputMessage(OutputStream fos) {
        super(fos);
        headers = new HashMap();
    }


    public static final String STATUS_CODE = "Status Code";

    public void setStatusCode(int sc) {
    }

    /**
     * Adds a Header to this message.
     *
     * @param name  the name of the header
     * @param value the value of the header
     */
    public void setStringHeader(String name, String value) {
        headers.put(name.toLowerCase(), value);
    }

    public void write(int b) throws IOException {
        flushHeaders();
        super.write(b);
    }

    public void write(byte[] b) throws IOException {
        flushHeaders();
        super.write(b);
    }


    public void write(byte[] b, int off, int len) throws IOException {
        flushHeaders();
        super.write(b, off, len);
    }


    public void flush() throws IOException {
        flushHeaders();
        super.flush();
    }

    public void close() throws IOException {
        // The try/finally closes the wrapped stream even when writing the headers fails.
        try {
            flushHeaders();
        } finally {
            super.close();
        }
    }

    private void flushHeaders() throws IOException {
        if (headersWritten) {
            return;
        }
        Headers myHeaders = new Headers(headers);
        myHeaders.write(new WriteLine(getWrappedStream()));
        headersWritten = true;
    }


}
