/*
 * Holds a port type output's optional name, its message and documentation, set separately.
 * Instances come from DefinitionImpl.createOutput(), since the constructor is protected.
 */
package com.garnetor.wsdl;

import javax.wsdl.Output;
import javax.wsdl.Message;

import org.w3c.dom.Element;

/**
 * Output of a port type operation: an optional name and the message it carries.
 */
public class OutputImpl implements Output {
  protected String name;
  protected Message message;
  protected Element docEl;

  protected OutputImpl() {
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setMessage(Message message) {
    this.message = message;
  }

  public Message getMessage() {
    return message;
  }

  public void setDocumentationElement(Element docEl) {
    this.docEl = docEl;
  }

  public Element getDocumentationElement() {
    return docEl;
  }

  /**
   * The message's QName is added only when a message is set, so an output without one prints just
   * "Output: name=...".
   */
  public String toString() {
    StringBuffer buffer = new StringBuffer();

    buffer.append("Output: name=");
    buffer.append(name);
    if (message != null) {
      buffer.append(" message=");
      buffer.append(message.getQName());
    }

    return buffer.toString();
  }
}
