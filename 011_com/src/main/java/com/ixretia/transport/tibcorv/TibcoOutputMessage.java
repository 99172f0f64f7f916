package com.ixretia.transport.tibcorv;

import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.garnetor.transport.OutputMessage;

/**
 * A request sent over Rendezvous: its headers become fields of every chunk message, its body
 * goes through the (chunking) stream, and closing it sends the last chunk.
 */
public class TibcoOutputMessage extends OutputMessage {
    private OutputStream stream;
    private Map headers = new LinkedHashMap();

    public TibcoOutputMessage(OutputStream stream) {
        this.stream = stream;
        if (stream instanceof ChunkedOutputStreamOverTibco) {
            ((ChunkedOutputStreamOverTibco) stream).setHeadersMap(headers);
        }
    }

    /** Messages over Rendezvous carry no status. */
    public void setStatusCode(int sc) {
    }

    /** Header names are sent in lower case, as the receiving side reads them. */
    public void setStringHeader(String name, String value) {
        headers.put(name.toLowerCase(), value);
    }

    public void write(int b) throws IOException {
        stream.write(b);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        stream.write(b, off, len);
    }

    public void flush() throws IOException {
        stream.flush();
    }

    public void close() throws IOException {
        stream.close();
    }
}
