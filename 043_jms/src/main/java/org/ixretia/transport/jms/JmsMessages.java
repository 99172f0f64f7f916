package org.ixretia.transport.jms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.garnetor.transport.InputMessage;
import org.garnetor.transport.OutputMessage;

/**
 * The transport's messages: a body with headers and a status code, carried in one JMS message
 * (the headers in the property msgHdr as "Name: value" lines, the status in msgSC).
 */
public class JmsMessages {

    private JmsMessages() {
    }

    /** Returns the headers as "Name: value" lines. */
    static String encodeHeaders(Map headers) {
        StringBuffer sb = new StringBuffer();
        for (Iterator i = headers.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            sb.append(e.getKey()).append(": ").append(e.getValue()).append('\n');
        }
        return sb.toString();
    }

    /** Parses "Name: value" lines. */
    static Map decodeHeaders(String text) {
        Map headers = new LinkedHashMap();
        if (text != null) {
            StringTokenizer st = new StringTokenizer(text, "\n");
            while (st.hasMoreTokens()) {
                String line = st.nextToken();
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
        }
        return headers;
    }

    /**
     * A received message: its body, headers and status code.
     */
    static class In extends InputMessage {
        private ByteArrayInputStream body;
        private Map headers;
        private int status;

        In(byte[] data, Map headers, int status) {
            this.body = new ByteArrayInputStream(data == null ? new byte[0] : data);
            this.headers = headers;
            this.status = status;
        }

        public int getStatusCode() {
            return status;
        }

        public Set getHeaderNames() {
            return headers.keySet();
        }

        public String getStringHeader(String name) {
            for (Iterator i = headers.entrySet().iterator(); i.hasNext();) {
                Map.Entry e = (Map.Entry) i.next();
                if (((String) e.getKey()).equalsIgnoreCase(name)) {
                    return (String) e.getValue();
                }
            }
            return null;
        }

        public int read() {
            return body.read();
        }

        public int read(byte[] b, int off, int len) {
            return body.read(b, off, len);
        }

        public int available() {
            return body.available();
        }
    }

    /**
     * A message being written; close hands it on (the request is sent, the reply returned).
     */
    abstract static class Out extends OutputMessage {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        Map headers = new LinkedHashMap();
        int status = 200;
        private boolean closed = false;

        public void setStatusCode(int sc) {
            status = sc;
        }

        public void setStringHeader(String name, String value) {
            headers.put(name, value);
        }

        public void write(int b) {
            body.write(b);
        }

        public void write(byte[] b, int off, int len) {
            body.write(b, off, len);
        }

        public void close() throws IOException {
            if (!closed) {
                closed = true;
                closed();
            }
        }

        /** Called once, on the first close. */
        abstract void closed() throws IOException;
    }
}
