package com.ixretia.web.webbean;

import com.ixretia.web.Context;

import java.io.InputStream;

/**
 * A file sent as the whole response: the stream it is initialized with, under a file name.
 */
public class Download extends WebBeanImpl {

    private String fileName;
    private String contentType = "application/octet-stream";

    public Download(Context context) {
        super(context);
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /** The content. */
    public InputStream getInputStream() {
        return (InputStream) getPropertyObject();
    }
}
