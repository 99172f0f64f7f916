package com.ixretia.web.util.upload;

import java.io.IOException;
import java.io.InputStream;

/**
 * The body of a multipart/form-data request: its content type (with the boundary) and stream.
 */
public abstract class MultipartParser {

    protected int maxSize;

    protected MultipartParser(int maxSize) {
        this.maxSize = maxSize;
    }

    public abstract String getContentType() throws IOException;

    public abstract InputStream getInputStream() throws IOException;

    public int getMaxSize() {
        return maxSize;
    }
}
