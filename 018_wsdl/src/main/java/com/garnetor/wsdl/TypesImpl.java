/*
 * Holds a WSDL types section as an ordered list of extensibility elements plus a documentation
 * element. Neither value is copied.
 */
package com.garnetor.wsdl;

import com.garnetor.wsdl.factory.WSDLFactoryImpl;

import java.util.List;

import javax.wsdl.Types;
import javax.wsdl.extensions.ExtensibilityElement;

import org.w3c.dom.Element;

public class TypesImpl implements Types {
  protected List extElementList = WSDLFactoryImpl.getList();
  protected Element docEl;

  protected TypesImpl() {
  }

  @Override
  public void setDocumentationElement(Element docEl) {
    this.docEl = docEl;
  }

  @Override
  public Element getDocumentationElement() {
    return docEl;
  }

  @Override
  public void addExtensibilityElement(ExtensibilityElement extElement) {
    extElementList.add(extElement);
  }

  /**
   * Returns the list field itself, so changes made by a caller alter this section.
   */
  @Override
  public List getExtensibilityElements() {
    return extElementList;
  }

  @Override
  public String toString() {
    StringBuffer buffer = new StringBuffer();

    // The text is always the same constant, because no contents are appended.
    buffer.append("Types: ");

    return buffer.toString();
  }

}
