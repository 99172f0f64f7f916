package com.ixretia.web.util;

import java.io.UnsupportedEncodingException;

/**
 * Request parameter values: read as ISO-8859-1 by a servlet container, they are decoded again in
 * the request's encoding; without an encoding (the product's own transport decodes them) they
 * stay as they are.
 */
public class RequestHelper {

    public static String[] changeEncoding(String[] values, String encoding) {
        if (values == null) {
            return new String[] {null};
        }
        if (encoding == null) {
            return (String[]) values.clone();
        }
        String[] res = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            String v = values[i];
            if (v == null) {
                continue;
            }
            try {
                boolean latin = true;
                for (int j = 0; j < v.length(); j++) {
                    if (v.charAt(j) > 0xff) {
                        latin = false;
                        break;
                    }
                }
                res[i] = latin ? new String(v.getBytes("ISO-8859-1"), encoding) : v;
            } catch (UnsupportedEncodingException e) {
                res[i] = v;
            }
        }
        return res;
    }
}
