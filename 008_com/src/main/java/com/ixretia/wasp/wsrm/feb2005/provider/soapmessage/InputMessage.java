package com.ixretia.wasp.wsrm.feb2005.provider.soapmessage;

import com.garnetor.transport.util.Headers;
import com.garnetor.transport.util.ReadLine;

import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

import org.garnetor.transport.RawInputMessage;
import org.garnetor.util.RuntimeWrappedException;

/**
 * InputMessage is a custom implementation of RawInputMessage,
 * that parses headers Mime style.
 */
class InputMessage extends RawInputMessage {
    /**
     * Headers are parsed once, lazily, on the first call to any accessor or stream method. Body
     * reads therefore start right after the header block.
     */
    private boolean headersRead = false;
    private Headers myHeaders;

    /**
     * @param inputStream the input stream
     */

    public InputMessage(InputStream inputStream) {
        super(inputStream);
    }

    /**
     * This format has no status line, so this always returns 0.
     */
    public int getStatusCode() throws IOException {
        return 0;
    }

    /**
     * Returns a Set of all header names of this message.
     *
     * @return a set of header names returned as strings
     */
    public Set getHeaderNames() throws IOException {
        readHeaders();
        return myHeaders.getNames();
    }

    /**
     * Returns a header's value.
     *
     * @param name the name of the header
     * @return a string containing the header's value
     */
    public String getStringHeader(String name) throws IOException {
        readHeaders();
        // Lower-cases the name to match OutputMessage, which stores header names lower-cased.
        return myHeaders.get(name.toLowerCase());
    }


    public int read() throws IOException {
        readHeaders();
        int read = super.read();
        return (read);
    }

    public int read(byte[] b) throws IOException {
        readHeaders();
        int i = super.read(b);
        return (i);
    }

    public int read(byte[] b, int off, int len) throws IOException {
        readHeaders();
        int i = super.read(b, off, len);
        return (i);
    }

    public long skip(long n) throws IOException {
        readHeaders();
        return (super.skip(n));
    }

    public int available() throws IOException {
        readHeaders();
        return (super.available());
    }


    public void close() throws IOException {
        try {
            readHeaders();
        } finally {
            super.close();
        }
    }

    /**
     * mark, reset and markSupported cannot throw IOException. A failure to read the headers here
     * surfaces as RuntimeWrappedException from readHeaders.
     */
    public void mark(int readlimit) {
        readHeaders();
        super.mark(readlimit);
    }


    public void reset() throws IOException {
        readHeaders();
        super.reset();
    }


    public boolean markSupported() {
        readHeaders();
        return super.markSupported();
    }

    /**
     * If reading fails, headersRead stays false. The next call then tries again from the current
     * stream position.
     */
    private void readHeaders() {
        if (headersRead) {
            return;
        }
        myHeaders = new Headers(2);
        try {
            myHeaders.read(new ReadLine(getWrappedStream()));
        } catch (IOException e) {
            throw new RuntimeWrappedException("Unable to read headers", e);
        }
        headersRead = true;
    }

}
