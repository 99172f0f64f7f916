/*
 * Holds a WSDL binding fault's name, its extensibility elements and its documentation element in
 * plain mutable fields, behind the BindingFault getters and setters, with no checks.
 */
package com.garnetor.wsdl;

import com.garnetor.wsdl.factory.WSDLFactoryImpl;

import java.util.List;

import javax.wsdl.BindingFault;
import javax.wsdl.extensions.ExtensibilityElement;

import org.w3c.dom.Element;

/**
 * Fault of a binding operation. Extensibility elements, such as soap:fault, are appended in call order.
 */
public class BindingFaultImpl implements BindingFault {
  protected String name;
  /**
   * The list is created along with the object, so adding never meets a null list.
   * getExtensibilityElements returns this very list, so a caller's changes to it alter the fault.
   */
  protected List extElementList = WSDLFactoryImpl.getList();
  protected Element docEl;

  protected BindingFaultImpl() {
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void addExtensibilityElement(ExtensibilityElement extElement) {
    extElementList.add(extElement);
  }

  public List getExtensibilityElements() {
    return extElementList;
  }

  public void setDocumentationElement(Element docEl) {
    this.docEl = docEl;
  }

  public Element getDocumentationElement() {
    return docEl;
  }

  public String toString() {
    StringBuffer buffer = new StringBuffer();

    buffer.append("BindingFault: name=");
    buffer.append(name);

    return buffer.toString();
  }
}
