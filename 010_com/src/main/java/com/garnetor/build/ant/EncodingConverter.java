package com.garnetor.build.ant;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * Converts a text stream from one character encoding to another.
 */
public class EncodingConverter {

    /**
     * Reads the whole input in the input encoding and writes it in the output encoding. Both
     * streams are closed at the end.
     */
    public static void convert(InputStream in, String inEncoding, OutputStream out, String outEncoding)
            throws IOException {
        Reader reader = null;
        Writer writer = null;
        try {
            reader = new InputStreamReader(in, inEncoding);
            writer = new OutputStreamWriter(out, outEncoding);
            char[] buf = new char[4096];
            int n;
            while ((n = reader.read(buf)) != -1) {
                writer.write(buf, 0, n);
            }
            writer.flush();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                } else {
                    in.close();
                }
            } finally {
                if (writer != null) {
                    writer.close();
                } else {
                    out.close();
                }
            }
        }
    }
}
