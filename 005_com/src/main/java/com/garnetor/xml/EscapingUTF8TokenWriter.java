/*
 * Wraps another TokenWriter and forwards every call to it unchanged, except that attribute values
 * and text content pass through escape() first. Element names, namespaces, prefixes and values
 * given to writeXmlAttribute reach the wrapped writer untouched.
 */
package com.garnetor.xml;

import java.io.IOException;

import org.garnetor.xml.TokenWriter;

public class EscapingUTF8TokenWriter implements TokenWriter {

  private TokenWriter writer;

  /**
   * A null writer is rejected at once rather than failing on the first forwarded call.
   */
  public EscapingUTF8TokenWriter(TokenWriter writer) {
    if(writer != null) 
      this.writer = writer;
    else 
    throw new RuntimeException("No TokenWriter is available.");
  }

  public void flush() throws IOException {
    writer.flush();
  }

  public void enter(String namespace, String name)
  throws IOException, IllegalStateException {
    writer.enter(namespace, name);
  }

  public void writeAttribute(String namespace, String name, String value)
  throws IOException, IllegalStateException {
    writer.writeAttribute(namespace, name, escape(value));
  }

  public void writeXmlAttribute(String name, String value)
  throws IOException, IllegalStateException {
    writer.writeXmlAttribute(name, value);
  }

  public void writeContent(String content)
  throws IOException, IllegalStateException {
    writer.writeContent(escape(content));
  }

  public void leave()
  throws IOException, IllegalStateException {
    writer.leave();
  }


  public String getPrefixForNamespace(String namespace)
    throws IOException, IllegalStateException {
    return writer.getPrefixForNamespace(namespace);
  }

  public void setPrefixForNamespace(String prefix, String namespace)
    throws IOException, IllegalStateException {
    writer.setPrefixForNamespace(prefix, namespace);
  }


  /**
   * NUL characters become spaces, then every literal "&#0;" reference is dropped, since NUL is not
   * allowed in XML 1.0. For example, "x&#0;y" becomes "xy". Null passes through as null.
   */
  private String escape(String s) {

    if(s == null) return null;

    // NUL characters are turned into spaces before the scan, so only the literal five-character
    // reference remains to remove.
    s = s.replace((char)0, ' ');

    StringBuffer sb = new StringBuffer(s.length());

    int i = 0;
    int s_i = 0;
    String toBeReplaced = "&#0;"; 

    i = s.indexOf(toBeReplaced, s_i);
    // Copies the text between matches and jumps past each match. Example: "a&#0;&#0;b" appends
    // "a", then an empty piece, then "b", giving "ab".
    while(i >= 0) {
      sb.append(s.substring(s_i, i));
      s_i = i + toBeReplaced.length();
      i = s.indexOf(toBeReplaced, s_i);
    }
    sb.append(s.substring(s_i));

    return sb.toString();
  }

}
