/*
 * Discards every byte written to it, and nothing is sent. close only records that the stream is
 * closed, and writes after close are still accepted and dropped.
 */
package com.ixretia.transport.tibcorv;

import com.garnetor.debug.Category;

import java.io.IOException;
import java.io.OutputStream;

/**
 * NullOutputStream class does not actually send any message on the Tibco network.
 *
 */
public class NullOutputStream extends OutputStream {

    private static final Category log = Category.getCategory(NullOutputStream.class.getName());

    private String subject;
    boolean closed = false;

    public NullOutputStream(String subject) {
        this.subject = subject;
    }

    public void write(int b) throws IOException {
    }

    /**
     * Repeated calls do nothing further, since the flag simply stays true.
     */
    public void close() throws IOException {
        if (!closed) {
            closed = true;
        }
    }
}
