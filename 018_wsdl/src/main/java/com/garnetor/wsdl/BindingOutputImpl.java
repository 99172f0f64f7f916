/*
 * Holds a binding output's name, extensibility elements and documentation element, set one by one
 * after creation. The protected constructor means outside code gets instances through
 * DefinitionImpl.createBindingOutput().
 */
package com.garnetor.wsdl;

import com.garnetor.wsdl.factory.WSDLFactoryImpl;

import java.util.List;

import javax.wsdl.BindingOutput;
import javax.wsdl.extensions.ExtensibilityElement;

import org.w3c.dom.Element;

/**
 * Output of a binding operation. Extensibility elements, such as soap:body, are appended in call order.
 */
public class BindingOutputImpl implements BindingOutput {
  protected String name;
  protected List extElementList = WSDLFactoryImpl.getList();
  protected Element docEl;

  protected BindingOutputImpl() {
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

  /**
   * Returns the field's own list, so changes a caller makes to it change this output.
   */
  public List getExtensibilityElements() {
    return extElementList;
  }

  public void setDocumentationElement(Element docEl) {
    this.docEl = docEl;
  }

  public Element getDocumentationElement() {
    return docEl;
  }

  /**
   * Shows only the name, so an unnamed output prints as "BindingOutput: name=null".
   */
  public String toString() {
    StringBuffer buffer = new StringBuffer();

    buffer.append("BindingOutput: name=");
    buffer.append(name);

    return buffer.toString();
  }
}
