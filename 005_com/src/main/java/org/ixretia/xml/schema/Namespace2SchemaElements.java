package org.ixretia.xml.schema;

import com.garnetor.wsdl.util.WSDLUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.wsdl.Definition;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The xsd:schema elements of a WSDL definition and the definitions it imports, grouped by
 * target namespace ("" for schemas without one).
 */
public class Namespace2SchemaElements {

  private static final String XMLNS_NS = "http://www.w3.org/2000/xmlns/";

  /** Maps a namespace to the List of its schema elements, in document order. */
  private final Map namespaces = new LinkedHashMap();

  private Namespace2SchemaElements() {
  }

  /**
   * Collects the schema elements of the definition and of every definition it imports.
   */
  public static Namespace2SchemaElements newInstance(Definition definition) {
    Namespace2SchemaElements ret = new Namespace2SchemaElements();
    List pairs = WSDLUtil.flatGetSchemas(definition);
    for (int i = 1; i < pairs.size(); i += 2) {
      Element schema = (Element) pairs.get(i);
      if (schema != null) {
        ret.add(schema);
      }
    }
    return ret;
  }

  private void add(Element schema) {
    String ns = schema.getAttribute("targetNamespace");
    List list = (List) namespaces.get(ns);
    if (list == null) {
      list = new ArrayList();
      namespaces.put(ns, list);
    }
    list.add(schema);
  }

  /**
   * Returns the target namespaces that have schema elements.
   */
  public Set getDefinedNamespaces() {
    return namespaces.keySet();
  }

  /**
   * Returns the schema elements of the namespace, an empty list when there are none.
   */
  public List getNamespaceDefinition(String namespace) {
    List list = (List) namespaces.get(namespace);
    return list == null ? new ArrayList() : list;
  }

  /**
   * Returns, for each namespace, one schema element holding all its definitions: a copy of the
   * first schema element of the namespace, with the children of the others appended. The
   * elements of the definition are left unchanged.
   */
  public Map flatten() {
    Map ret = new LinkedHashMap();
    for (Iterator i = namespaces.entrySet().iterator(); i.hasNext();) {
      Map.Entry e = (Map.Entry) i.next();
      List list = (List) e.getValue();
      Element first = (Element) ((Element) list.get(0)).cloneNode(true);
      for (int j = 1; j < list.size(); j++) {
        Element other = (Element) list.get(j);
        // declarations of the other schema element are carried over where the prefix is free
        NamedNodeMap attrs = other.getAttributes();
        for (int k = 0; k < attrs.getLength(); k++) {
          Attr a = (Attr) attrs.item(k);
          if (XMLNS_NS.equals(a.getNamespaceURI()) && !first.hasAttributeNS(XMLNS_NS, a.getLocalName())) {
            first.setAttributeNS(XMLNS_NS, a.getName(), a.getValue());
          }
        }
        for (Node child = other.getFirstChild(); child != null; child = child.getNextSibling()) {
          first.appendChild(first.getOwnerDocument().importNode(child, true));
        }
      }
      ret.put(e.getKey(), first);
    }
    return ret;
  }
}
