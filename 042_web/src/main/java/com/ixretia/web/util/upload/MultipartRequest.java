/*
 * The constructor takes the boundary from the content type, reads the whole body into memory
 * through read, and hands it to parse. parse walks the body from one delimiter to the next,
 * splitting each part into headers and content. A plain field is stored in parameters as UTF-8
 * text. A file part is written to a temporary file in the save directory, recorded in files, and
 * its base name is added as the field's parameter value. The getters then answer from these two
 * maps.
 */
package com.ixretia.web.util.upload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A multipart/form-data request read whole: its fields, and its files saved in a folder. A body
 * longer than the maximal size (when positive) is refused.
 */
public class MultipartRequest {

    /**
     * Insertion order makes getParameterNames list fields in body order. Each value is a List, so
     * a repeated name keeps all its values.
     */
    private Map parameters = new LinkedHashMap();
    /**
     * A later file part with the same field name replaces the earlier entry here, while parameters
     * keeps both base names.
     */
    private Map files = new HashMap();

    public MultipartRequest(MultipartParser parser, String saveDirectory, int maxPostSize) throws IOException {
        String type = parser.getContentType();
        // "boundary=" is 9 characters long. "multipart/form-data; boundary=abc; charset=x" gives
        // "abc".
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            throw new IOException("No boundary in " + type);
        }
        String boundary = type.substring(b + 9).trim();
        int semi = boundary.indexOf(';');
        if (semi >= 0) {
            boundary = boundary.substring(0, semi);
        }
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        // The limit applied is the maxPostSize argument.
        byte[] body = read(parser.getInputStream(), maxPostSize);
        // ISO-8859-1 maps each boundary character to exactly one byte.
        parse(body, ("--" + boundary).getBytes("ISO-8859-1"), new File(saveDirectory));
    }

    private static byte[] read(InputStream in, int max) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
            // Once the total passes max an exception is thrown. With max zero or negative there is
            // no limit.
            if (max > 0 && out.size() > max) {
                throw new IOException("Posted content longer than " + max);
            }
        }
        return out.toByteArray();
    }

    private void parse(byte[] body, byte[] delim, File dir) throws IOException {
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            // A delimiter directly followed by "--" closes the body.
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            // Skips the CRLF that ends the delimiter line.
            start += 2; // CRLF
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
            if (headerEnd < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, "UTF-8");
            int next = indexOf(body, delim, headerEnd + 4);
            if (next < 0) {
                break;
            }
            // The CRLF before the next delimiter belongs to the framing, not the content. With
            // next at 100 the content ends before byte 98.
            int contentEnd = next - 2; // CRLF before the delimiter
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            // Parts without a name are skipped, and a file part with an empty filename adds
            // nothing.
            if (name != null) {
                if (fileName == null) {
                    add(name, new String(body, headerEnd + 4, contentEnd - headerEnd - 4, "UTF-8"));
                } else if (fileName.length() > 0) {
                    // Backslashes become slashes, so a browser path "C:\dir\a b.txt" yields "a
                    // b.txt" and the suffix "-a_b.txt". createTempFile adds a unique part so that
                    // saved names do not clash.
                    String base = new File(fileName.replace('\\', '/')).getName();
                    File f = File.createTempFile("upload", "-" + base.replaceAll("[^A-Za-z0-9._-]", "_"), dir);
                    OutputStream out = new FileOutputStream(f);
                    try {
                        out.write(body, headerEnd + 4, contentEnd - headerEnd - 4);
                    } finally {
                        out.close();
                    }
                    files.put(name, f);
                    add(name, base);
                }
            }
            // The next delimiter starts the next part.
            pos = next;
        }
    }

    private void add(String name, String value) {
        List l = (List) parameters.get(name);
        if (l == null) {
            l = new ArrayList();
            parameters.put(name, l);
        }
        l.add(value);
    }

    private static String attribute(String headers, String attr) {
        String key = attr + "=\"";
        // Only a quoted attribute after "; " matches. Searching "; name=\"" skips "; filename=\""
        // because "file" stands between the "; " and "name".
        int i = headers.indexOf("; " + key);
        if (i < 0) {
            return null;
        }
        i += 2 + key.length();
        int e = headers.indexOf('"', i);
        return e < 0 ? null : headers.substring(i, e);
    }

    /**
     * Returns the first match at or after from, or -1 when there is none or the pattern is longer
     * than what remains.
     */
    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    public String getParameter(String name) {
        List l = (List) parameters.get(name);
        // A repeated name gives its first value.
        return l == null ? null : (String) l.get(0);
    }

    public String[] getParameterValues(String name) {
        List l = (List) parameters.get(name);
        return l == null ? null : (String[]) l.toArray(new String[0]);
    }

    public Enumeration getParameterNames() {
        return Collections.enumeration(parameters.keySet());
    }

    /** The saved file of the field, or null. */
    public File getFile(String name) {
        return (File) files.get(name);
    }
}
