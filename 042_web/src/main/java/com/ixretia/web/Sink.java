/*
 * Output target of a page's rendering: text by print and println, XML by the XmlWriter, or raw
 * bytes by the stream.
 */
package com.ixretia.web;

import com.ixretia.web.util.XmlWriter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Where a page is rendered to.
 */
public interface Sink {

    public void print(String text);

    public void println(String text);

    public XmlWriter getXmlWriter();

    public OutputStream getOutputStream();

    public void flush() throws IOException;
}
