/*
 * Wraps an output stream for rendering: text written through print and println is buffered and
 * sent on flush.
 */
package com.ixretia.web;

import com.ixretia.web.renderer.RenderException;
import com.ixretia.web.util.XmlWriter;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

public class OutputStreamSink implements Sink{
    private BufferedOutputStream buff;
    private PrintStream print;
    private XmlWriter xmlWriter;

    public OutputStreamSink (OutputStream out) throws RenderException {
        // print and getOutputStream share this buffer, so their output interleaves in call order.
        buff = new BufferedOutputStream(out);
        print = new PrintStream(buff);
        xmlWriter = new XmlWriter();
        try{
            // The XML writer is attached to the raw stream, not the buffer, so its output does not
            // wait for flush.
            xmlWriter.setOutput(out, true);
        }
        catch(IOException e){
            throw new RenderException("Error while creating sink.", e);
        }
    }

    public void print(String text){
        print.print(text);
    }

    public void println(String text){
        print.println(text);
    }

    public XmlWriter getXmlWriter(){
        return xmlWriter;
    }

    public OutputStream getOutputStream(){
        return buff;
    }

    /**
     * Flushes the buffer only; the XML writer is not flushed here.
     */
    public void flush() throws IOException{
        buff.flush();
    }
}
