/*
 * Holds one WSDL port: its name, the binding it refers to, a list of extensibility elements and a
 * documentation element. Every accessor stores or returns references without copying.
 */
package com.garnetor.wsdl;

import com.garnetor.wsdl.factory.WSDLFactoryImpl;

import java.util.List;

import javax.wsdl.Binding;
import javax.wsdl.Port;
import javax.wsdl.extensions.ExtensibilityElement;

import org.w3c.dom.Element;

public class PortImpl implements Port {
  protected String name;
  protected Binding binding;
  protected List extElementList = WSDLFactoryImpl.getList();
  protected Element docEl;

  protected PortImpl() {
  }

  @Override
  public void setName(String name) {
    this.name = name;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public void setBinding(Binding binding) {
    this.binding = binding;
  }

  @Override
  public Binding getBinding() {
    return binding;
  }

  @Override
  public void addExtensibilityElement(ExtensibilityElement extElement) {
    // Elements are appended in call order. Duplicates are not checked.
    extElementList.add(extElement);
  }

  @Override
  public List getExtensibilityElements() {
    // Returns the list field itself, so changes made by a caller show up in this port.
    return extElementList;
  }

  @Override
  public void setDocumentationElement(Element docEl) {
    this.docEl = docEl;
  }

  @Override
  public Element getDocumentationElement() {
    return this.docEl;
  }

  @Override
  public String toString() {
    StringBuffer buffer = new StringBuffer();

    buffer.append("Port: name=");
    buffer.append(name);

    return buffer.toString();
  }
}
