/*
 * Holds one message part: its name, the schema element or type naming its content, extension
 * attributes and documentation. Each value is set separately, and nothing here makes the element
 * and the type exclude each other, so both can be set. Instances come from
 * DefinitionImpl.createPart(), since the constructor is protected, and MessageImpl.addPart keys
 * the part by getName() at the time it is added.
 */
package com.garnetor.wsdl;

import com.garnetor.wsdl.factory.WSDLFactoryImpl;

import java.util.Map;

import javax.wsdl.Part;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * Message part, typed either by a schema element or by a schema type. Extension attributes are
 * keyed by their QName.
 */
public class PartImpl implements Part {
  protected String name;
  protected QName elementName;
  protected QName typeName;
  protected Map extensionAttributes = WSDLFactoryImpl.getMap();
  protected Element docEl;

  protected PartImpl() {
  }

  /**
   * MessageImpl keys parts by the name they had when added, so renaming a part already added
   * leaves it under its old key.
   */
  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setElementName(QName elementName) {
    this.elementName = elementName;
  }

  public QName getElementName() {
    return elementName;
  }

  public void setTypeName(QName typeName) {
    this.typeName = typeName;
  }

  public QName getTypeName() {
    return typeName;
  }

  /**
   * A null value removes the attribute.
   */
  public void setExtensionAttribute(QName name, QName value) {
    if (value != null) {
      extensionAttributes.put(name, value);
    } else {
      extensionAttributes.remove(name);
    }
  }

  public QName getExtensionAttribute(QName name) {
    return (QName) extensionAttributes.get(name);
  }

  /**
   * Returns the field's own map, so changes a caller makes to it change this part.
   */
  public Map getExtensionAttributes() {
    return extensionAttributes;
  }

  public void setDocumentationElement(Element docEl) {
    this.docEl = docEl;
  }

  public Element getDocumentationElement() {
    return docEl;
  }

  /**
   * Element and type each appear only when set: a part named "p" with only element {urn:a}e prints
   * "Part: name=p elementName={urn:a}e", the QName printed in its "{namespace}local" form.
   */
  public String toString() {
    StringBuffer buffer = new StringBuffer();

    buffer.append("Part: name=");
    buffer.append(name);
    if (elementName != null) {
      buffer.append(" elementName=");
      buffer.append(elementName);
    }
    if (typeName != null) {
      buffer.append(" typeName=");
      buffer.append(typeName);
    }

    return buffer.toString();
  }
}
