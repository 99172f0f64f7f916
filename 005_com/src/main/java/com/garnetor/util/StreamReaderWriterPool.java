package com.garnetor.util;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PushbackInputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

/**
 * Hands out character readers over input streams and UTF-8 writers over output streams. The
 * objects are not reused: a reader or writer stays bound to its stream, so release only ends its
 * use (a released writer is flushed).
 */
public class StreamReaderWriterPool {

    private StreamReaderWriterPool() {
    }

    /**
     * Returns a reader decoding the stream with the given encoding.
     */
    public static Reader getInputStreamReader(InputStream in, String encoding) throws UnsupportedEncodingException {
        return new InputStreamReader(in, encoding);
    }

    /**
     * Returns a reader decoding the stream as UTF-8.
     */
    public static Reader getInputStreamUTF8Reader(InputStream in) throws UnsupportedEncodingException {
        return new InputStreamReader(in, "UTF-8");
    }

    /**
     * Returns a reader decoding as UTF-8 the byte firstByte, already read from the stream, followed
     * by the rest of the stream. A firstByte of -1 (end of stream) is not put back.
     */
    public static Reader getInputStreamUTF8Reader(InputStream in, int firstByte) throws IOException {
        if (firstByte == -1) {
            return getInputStreamUTF8Reader(in);
        }
        PushbackInputStream pin = new PushbackInputStream(in, 1);
        pin.unread(firstByte);
        return getInputStreamUTF8Reader(pin);
    }

    /**
     * Ends the use of a reader obtained here; null is accepted.
     */
    public static void releaseInputStreamUTFReader(Reader reader) {
        // readers are bound to their stream and are not kept for reuse
    }

    /**
     * Returns a buffered writer encoding as UTF-8 into the stream.
     */
    public static Writer getOutputStreamUTFWriter(OutputStream out) throws UnsupportedEncodingException {
        return new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
    }

    /**
     * Flushes a writer obtained here and ends its use; the stream is not closed.
     */
    public static void releaseOutputStreamUTFWriter(Writer writer) throws IOException {
        if (writer != null) {
            writer.flush();
        }
    }
}
