package com.garnetor.wsdl;

import com.garnetor.wsdl.factory.WSDLFactoryImpl;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Message;
import javax.wsdl.Part;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * Parts are keyed by name, and the order in which they were added is kept for
 * getOrderedParts(null). Adding a part with an existing name replaces it in place.
 */
public class MessageImpl implements Message {
  protected QName name;
  protected Map parts = WSDLFactoryImpl.getMap();
  protected List additionOrderOfParts = WSDLFactoryImpl.getList();
  protected Element docEl;
  protected boolean isUndefined = true;

  protected MessageImpl() {
  }

  public void setQName(QName name) {
    this.name = name;
  }

  public QName getQName() {
    return name;
  }

  public void addPart(Part part) {
    // A null part throws NullPointerException.
    String partName = part.getName();
    if (parts.put(partName, part) == null) {
      additionOrderOfParts.add(partName);
    }
  }

  public Part getPart(String name) {
    return (Part) parts.get(name);
  }

  public Map getParts() {
    return parts;
  }

  /**
   * A null order gives every part in the order added. Otherwise the parts are returned in the
   * order of the given names, and names of no part are skipped.
   */
  public List getOrderedParts(List partOrder) {
    List ret = WSDLFactoryImpl.getList();
    Iterator names = (partOrder != null) ? partOrder.iterator() : additionOrderOfParts.iterator();
    while (names.hasNext()) {
      Part part = (Part) parts.get(names.next());
      if (part != null) {
        ret.add(part);
      }
    }
    return ret;
  }

  public void setDocumentationElement(Element docEl) {
    this.docEl = docEl;
  }

  public Element getDocumentationElement() {
    return docEl;
  }

  public void setUndefined(boolean isUndefined) {
    this.isUndefined = isUndefined;
  }

  public boolean isUndefined() {
    return isUndefined;
  }

  public String toString() {
    StringBuffer buffer = new StringBuffer();

    buffer.append("Message: name=");
    buffer.append(name);

    return buffer.toString();
  }
}
