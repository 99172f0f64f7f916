/*
 * Collects an XML page in memory through its XmlWriter, transforms it with a cached stylesheet and
 * sends the result to the real stream. Callers render, then call transform, then flush. Text
 * passed to print or println is dropped, and flush without a prior transform writes zero bytes.
 */
package com.ixretia.web;

import com.garnetor.debug.Category;
import com.ixretia.web.util.XmlWriter;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.TransformerException;

/**
 * Sink that collects the XML document and writes its XSLT-transformed form
 * to the real output on flush.
 *
 */
public class XSLTSink implements Sink {

  static Category cat = Category.getCategory("com.ixretia.web.XSLTSink");

  /**
   * internalBuffer feeds internalDocument with the rendered XML, while bufferedOutput feeds
   * transformedOutput with the transformed bytes.
   */
  private StringWriter internalDocument;
  private BufferedWriter internalBuffer;
  private BufferedOutputStream bufferedOutput;
  private ByteArrayOutputStream transformedOutput;
  private OutputStream realOutput;
  private XmlWriter xmlWriter;  
  private String stylePath;
  private XSLTTransformer transformer;
  
  public XSLTSink(OutputStream out, String stylePath, String dtdURL, XSLTTransformer transformer) throws IOException {

    realOutput = out;    
    
    transformedOutput = new ByteArrayOutputStream();
    bufferedOutput       = new BufferedOutputStream(transformedOutput);

    xmlWriter = new XmlWriter();
    
    internalDocument = new StringWriter();
    internalBuffer = new BufferedWriter(internalDocument);
    // All page content enters through this writer into internalBuffer; the DTD URL is handed to
    // the writer.
    xmlWriter.setOutput(internalBuffer, true, dtdURL);

    this.stylePath = stylePath;
    this.transformer = transformer;
  }


  /**
   * Both print methods ignore their text, so only output made through getXmlWriter is transformed.
   */
  public void print(String text) { }

  public void println(String text) { }

  public XmlWriter getXmlWriter() {
    return xmlWriter;
  }

  public void transform() throws TransformerException {
    try {
      // Closing flushes buffered characters into the StringWriter so the reader sees the whole
      // document; no more XML can be written afterwards.
      internalBuffer.close();
      Reader in = new StringReader(internalDocument.toString());      
      BufferedReader readBuff = new BufferedReader(in);

      // The result lands in the byte buffer, not the real stream.
      transformer.apply(stylePath, in, bufferedOutput);            
      readBuff.close();
      in.close();
    } catch (IOException e) {
      cat.error("IO error", e);
    }
  }

  /**
   * Returns only the text that has already reached the StringWriter.
   */
  public String getDebugInstance() {
    return internalDocument.toString();
  }
  
  public OutputStream getOutputStream() {
    return bufferedOutput;
  }

  public void flush() throws IOException {
    // Closing pushes remaining bytes into the byte array, which is then written to the real stream
    // in one call; the real stream itself is not flushed here.
    bufferedOutput.close();
    realOutput.write(transformedOutput.toByteArray());
  }
  
}
