package com.garnetor.wsdl.extensions;

import com.garnetor.wsdl.util.XmlUtil;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * Default deserializer of the populated registry: any element without a registered deserializer
 * is kept whole as an UnknownExtensibilityElement, e.g. the schemas inside wsdl:types.
 * It extends the javax class, which forwards to this one by name.
 */
public class UnknownExtensionDeserializer extends javax.wsdl.extensions.UnknownExtensionDeserializer {

  public UnknownExtensionDeserializer() {
  }

  /**
   * Keeps the DOM element itself, not a copy. wsdl:required is read when present.
   */
  public ExtensibilityElement unmarshall(Class parentType, QName elementType, Element el, Definition def,
      ExtensionRegistry extReg) throws WSDLException {
    UnknownExtensibilityElement ret = new UnknownExtensibilityElement();
    ret.setElementType(elementType);
    ret.setElement(el);
    String required = XmlUtil.getAttributeNS(el, "http://schemas.xmlsoap.org/wsdl/", "required");
    if (required != null) {
      ret.setRequired(Boolean.valueOf(required));
    }
    return ret;
  }
}
