package com.garnetor.xml.schema.parser;

import javax.xml.namespace.QName;

/**
 * Names of the XML Schema namespaces and of their ur-types.
 */
public final class Constants {

  /** The XML Schema namespace. */
  public static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";

  /** The XML Schema namespace of the 2000/10 draft. */
  public static final String XSD_NS2000 = "http://www.w3.org/2000/10/XMLSchema";

  /** The XML Schema namespace of the 1999 draft. */
  public static final String XSD_NS1999 = "http://www.w3.org/1999/XMLSchema";

  public static final QName ANY_TYPE = new QName(XSD_NS, "anyType");

  public static final QName ANY_TYPE2000 = new QName(XSD_NS2000, "anyType");

  public static final QName ANY_TYPE1999 = new QName(XSD_NS1999, "anyType");

  public static final QName ANY_SIMPLE_TYPE = new QName(XSD_NS, "anySimpleType");

  public static final QName ANY_SIMPLE_TYPE2000 = new QName(XSD_NS2000, "anySimpleType");

  public static final QName ANY_SIMPLE_TYPE1999 = new QName(XSD_NS1999, "anySimpleType");

  private Constants() {
  }

  /**
   * Tells whether the namespace is one of the XML Schema namespaces.
   */
  public static boolean isSchemaNamespace(String namespaceURI) {
    return XSD_NS.equals(namespaceURI) || XSD_NS2000.equals(namespaceURI) || XSD_NS1999.equals(namespaceURI);
  }
}
