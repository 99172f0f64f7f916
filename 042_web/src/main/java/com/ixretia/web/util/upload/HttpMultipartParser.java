/*
 * Feeds a servlet request to MultipartParser, passing its content type and body stream straight
 * through; the size limit is kept by the superclass.
 */
package com.ixretia.web.util.upload;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;

/**
 * The multipart body of a request received by a servlet.
 */
public class HttpMultipartParser extends MultipartParser {

    private HttpServletRequest request;

    public HttpMultipartParser(HttpServletRequest request, int maxSize) {
        super(maxSize);
        this.request = request;
    }

    public String getContentType() {
        return request.getContentType();
    }

    public InputStream getInputStream() throws IOException {
        return request.getInputStream();
    }
}
