/*
 * Holds a binding input's name, extensibility elements and documentation element, set one by one
 * after creation. The protected constructor means outside code gets instances through
 * DefinitionImpl.createBindingInput().
 */
package com.garnetor.wsdl;

import com.garnetor.wsdl.factory.WSDLFactoryImpl;

import java.util.List;

import javax.wsdl.BindingInput;
import javax.wsdl.extensions.ExtensibilityElement;

import org.w3c.dom.Element;

/**
 * Input of a binding operation. Extensibility elements, such as soap:body, are appended in call order.
 */
public class BindingInputImpl implements BindingInput {
  protected String name;
  protected List extElementList = WSDLFactoryImpl.getList();
  protected Element docEl;

  protected BindingInputImpl() {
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
   * Returns the field's own list, so changes a caller makes to it change this input.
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
   * Shows only the name, so an unnamed input prints as "BindingInput: name=null".
   */
  public String toString() {
    StringBuffer buffer = new StringBuffer();

    buffer.append("BindingInput: name=");
    buffer.append(name);

    return buffer.toString();
  }
}
