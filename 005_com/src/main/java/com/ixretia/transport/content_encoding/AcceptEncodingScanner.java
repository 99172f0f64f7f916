package com.ixretia.transport.content_encoding;

import java.util.StringTokenizer;

/**
 * Reads an Accept-Encoding header value, such as "gzip;q=1.0, identity; q=0.5, *;q=0", and tells
 * which encodings the client accepts.
 */
public class AcceptEncodingScanner {
    private float gzipQuality = -1;
    private float anyQuality = -1;

    /**
     * Parses the header value.
     */
    public AcceptEncodingScanner(String acceptEncoding) {
        StringTokenizer st = new StringTokenizer(acceptEncoding, ",");
        while (st.hasMoreTokens()) {
            String item = st.nextToken().trim();
            float quality = 1;
            int semicolon = item.indexOf(';');
            String coding = semicolon == -1 ? item : item.substring(0, semicolon).trim();
            if (semicolon != -1) {
                String param = item.substring(semicolon + 1).trim();
                if (param.startsWith("q=") || param.startsWith("Q=")) {
                    try {
                        quality = Float.parseFloat(param.substring(2).trim());
                    } catch (NumberFormatException e) {
                        quality = 0;
                    }
                }
            }
            coding = coding.toLowerCase();
            if (coding.equals("gzip") || coding.equals("x-gzip"))
                gzipQuality = quality;
            else if (coding.equals("*"))
                anyQuality = quality;
        }
    }

    /**
     * Tells whether the client accepts gzip: named with a quality above 0, or covered by a "*"
     * with a quality above 0 when gzip is not named.
     */
    public boolean allowsGzipEncoding() {
        if (gzipQuality >= 0)
            return gzipQuality > 0;
        return anyQuality > 0;
    }
}
