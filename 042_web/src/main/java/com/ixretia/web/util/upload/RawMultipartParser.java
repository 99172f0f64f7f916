package com.ixretia.web.util.upload;

import java.io.IOException;
import java.io.InputStream;

import org.garnetor.transport.InputMessage;

/**
 * The multipart body of a request received by the product's own transport.
 */
public class RawMultipartParser extends MultipartParser {

    private InputMessage in;

    public RawMultipartParser(InputMessage in, int maxSize) {
        super(maxSize);
        this.in = in;
    }

    public String getContentType() throws IOException {
        return in.getContentType();
    }

    public InputStream getInputStream() {
        return in;
    }
}
