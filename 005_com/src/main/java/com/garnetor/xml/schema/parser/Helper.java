package com.garnetor.xml.schema.parser;

import com.garnetor.util.ElementHelper;
import com.garnetor.xml.schema.SchemaParserImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.schema.RepeatableSchemaConstruct;
import org.garnetor.xml.schema.SchemaConstruct;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.Type;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Shared steps of the schema parsers and writers: the extra attributes ("facets") of a
 * construct, its appinfo, occurrence bounds, Java mapping attributes and QName valued
 * attributes.
 */
public class Helper {

  /** The namespace of the Java mapping attributes (java-field). */
  public static final String MAPPING_NS = "http://vendor.example/mapping/";

  /**
   * Attributes the parsers read into the model themselves; the writers write them back, so they
   * are not kept as facets.
   */
  private static final Set STRUCTURAL = new HashSet();

  static {
    String[] names = {"name", "ref", "type", "base", "minOccurs", "maxOccurs", "nillable", "abstract",
                      "mixed", "substitutionGroup", "itemType", "memberTypes", "targetNamespace",
                      "elementFormDefault", "attributeFormDefault", "namespace", "schemaLocation"};
    for (int i = 0; i < names.length; i++) {
      STRUCTURAL.add(names[i]);
    }
  }

  /**
   * Records the other attributes of the element (use, default, fixed, form, wsdl:arrayType ...)
   * in the facets of the construct, keyed by QName. Without facet parsing only the attributes in
   * a namespace are kept. Namespace declarations and the Java mapping attributes are skipped.
   */
  public static void fillFacets(Element el, SchemaConstruct construct, boolean parsingFacets) {
    NamedNodeMap attrs = el.getAttributes();
    for (int i = 0; i < attrs.getLength(); i++) {
      Attr a = (Attr) attrs.item(i);
      String name = a.getName();
      if (name.equals("xmlns") || name.startsWith("xmlns:")) {
        continue;
      }
      String ns = a.getNamespaceURI();
      String local = a.getLocalName() != null ? a.getLocalName() : name;
      if (ns == null || ns.length() == 0) {
        if (!parsingFacets || STRUCTURAL.contains(local)) {
          continue;
        }
        ns = "";
      } else if (MAPPING_NS.equals(ns)) {
        continue;
      }
      Map facets = construct.getFacets();
      if (facets == null) {
        facets = new HashMap(7);
        construct.setFacets(facets);
      }
      facets.put(new QName(ns, local), a.getValue());
    }
  }

  /**
   * Keeps the appinfo elements of the annotation of the element on the construct.
   */
  public static void setAppInfo(Element el, SchemaConstruct construct) {
    Element annotation = ElementHelper.getChildElementByTagName(el, el.getNamespaceURI(), "annotation");
    if (annotation == null) {
      return;
    }
    Element[] infos = ElementHelper.getChildrenElementsByTagName(annotation, el.getNamespaceURI(), "appinfo");
    if (infos.length > 0) {
      construct.setAppInfos(infos);
    }
  }

  /**
   * Reads minOccurs and maxOccurs ("unbounded" gives -1) of the element into the construct.
   */
  public static void setOccurs(Element el, RepeatableSchemaConstruct construct) throws SchemaException {
    String min = ElementHelper.getAttributeNS(el, null, "minOccurs");
    String max = ElementHelper.getAttributeNS(el, null, "maxOccurs");
    try {
      if (min != null) {
        construct.setMinOccurs(Integer.parseInt(min.trim()));
      }
      if (max != null) {
        max = max.trim();
        construct.setMaxOccurs("unbounded".equals(max) ? -1 : Integer.parseInt(max));
      }
    } catch (NumberFormatException e) {
      throw new SchemaException("Invalid occurrence bound in " + ElementHelper.getFullPath(el));
    }
  }

  /**
   * Resolves a QName valued attribute of the element, moving an unqualified name into the
   * chameleon namespace; null when the attribute is absent.
   */
  public static QName getQNameAttribute(Element el, String name, SchemaParserParams params) throws SchemaException {
    String value = ElementHelper.getAttributeNS(el, null, name);
    if (value == null) {
      return null;
    }
    try {
      return ElementHelper.chameleonQName(ElementHelper.getQName(el, value), params.chameleonNamespace);
    } catch (IllegalArgumentException e) {
      throw new SchemaException(e.getMessage() + " in " + ElementHelper.getFullPath(el));
    }
  }

  /**
   * Returns the type named by the type attribute (or by the attribute given), the type of the
   * inline simple or complex type child, or null when there is neither.
   */
  public static Type getTypeOf(Element el, String attrName, SchemaParserImpl parser, SchemaParserParams params)
    throws SchemaException {
    QName typeName = getQNameAttribute(el, attrName, params);
    String ns = el.getNamespaceURI();
    Element simpleType = ElementHelper.getChildElementByTagName(el, ns, "simpleType");
    Element complexType = ElementHelper.getChildElementByTagName(el, ns, "complexType");
    if (typeName != null) {
      if (simpleType != null || complexType != null) {
        throw new SchemaException("Type given both by attribute <" + attrName + "> and inline in "
                                  + ElementHelper.getFullPath(el));
      }
      return parser.getSchemaType(typeName, false);
    }
    if (simpleType != null) {
      Type t = new Type();
      SimpleTypeParser.parse(t, simpleType, parser, params, false);
      return t;
    }
    if (complexType != null) {
      Type t = new Type();
      TypeParser.parse(t, complexType, parser, params, false);
      return t;
    }
    return null;
  }

  /**
   * Returns the child elements of the element, annotations left out.
   */
  public static Element[] getContentElements(Element el) {
    List ret = new ArrayList();
    for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n.getNodeType() == Node.ELEMENT_NODE && !"annotation".equals(n.getLocalName())) {
        ret.add(n);
      }
    }
    return (Element[]) ret.toArray(new Element[ret.size()]);
  }

  /**
   * Writes the namespace declarations kept on the construct (the default namespace left out)
   * and its facets as attributes.
   */
  public static void writeNamespacesAndFacets(TokenWriter writer, SchemaConstruct construct, Set importedNamespaces)
    throws IOException {
    Map mapping = construct.getPrefixNamespaceMapping();
    if (mapping != null) {
      for (Iterator i = mapping.entrySet().iterator(); i.hasNext();) {
        Map.Entry e = (Map.Entry) i.next();
        String prefix = (String) e.getKey();
        String ns = (String) e.getValue();
        if (prefix != null && prefix.length() > 0 && ns != null && ns.length() > 0
            && !"xml".equals(prefix)) {
          writer.setPrefixForNamespace(prefix, ns);
        }
      }
    }
    Map facets = construct.getFacets();
    if (facets != null) {
      for (Iterator i = facets.entrySet().iterator(); i.hasNext();) {
        Map.Entry e = (Map.Entry) i.next();
        QName name = (QName) e.getKey();
        String ns = name.getNamespaceURI();
        writer.writeAttribute(ns == null || ns.length() == 0 ? null : ns, name.getLocalPart(), (String) e.getValue());
      }
    }
  }

  /**
   * Writes the Java mapping attributes of the construct (java-field for its Java name).
   */
  public static void writeExtension(TokenWriter writer, SchemaConstruct construct) throws IOException {
    if (construct.getJavaName() != null) {
      writer.writeAttribute(MAPPING_NS, "java-field", construct.getJavaName());
    }
  }

  /**
   * Writes the occurrence bounds when they differ from 1.
   */
  public static void writeOccurs(TokenWriter writer, RepeatableSchemaConstruct construct) throws IOException {
    if (construct.getMinOccurs() != 1) {
      writer.writeAttribute(null, "minOccurs", Integer.toString(construct.getMinOccurs()));
    }
    if (construct.getMaxOccurs() != 1) {
      writer.writeAttribute(null, "maxOccurs",
                            construct.getMaxOccurs() < 0 ? "unbounded" : Integer.toString(construct.getMaxOccurs()));
    }
  }

  /**
   * Writes an attribute whose value is the QName, with a prefix declared for its namespace.
   */
  public static void writeQNameAttribute(TokenWriter writer, String namespace, String name, QName value)
    throws IOException {
    String ns = value.getNamespaceURI();
    String prefix = (ns == null || ns.length() == 0) ? "" : writer.getPrefixForNamespace(ns);
    writer.writeAttribute(namespace, name,
                          prefix.length() == 0 ? value.getLocalPart() : prefix + ":" + value.getLocalPart());
  }
}
