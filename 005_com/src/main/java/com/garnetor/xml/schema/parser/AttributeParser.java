/*
 * Builds Attribute objects from schema attribute elements and writes them back out as attribute
 * tokens. parse handles the name/ref choice and works out the attribute's namespace from form,
 * attributeFormDefault and topLevel. It hands named declarations to parseDefinition for their
 * type, then fills facets, the namespace mapping, a fallback type, the java-field name and app
 * info. write emits either a ref or a name with a named or inline type, and records the namespaces
 * it uses in importedNamespaces.
 */
package com.garnetor.xml.schema.parser;

import com.garnetor.debug.Category;
import com.garnetor.util.ElementHelper;
import com.garnetor.xml.schema.SchemaParserImpl;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.schema.Attribute;
import org.garnetor.xml.schema.SchemaException;
import org.w3c.dom.Element;

/**
 * Helper class for parsing DOM document and filling structure of Attribute 
 */
public class AttributeParser {
  
  private static final Category cat = Category.getCategory("com.garnetor.cml.schema.parser.TopLevelAttributeParser");
  
  /**
   * Fallback types named "string" in three schema namespaces; parse picks the one whose namespace
   * matches the attribute element's own namespace.
   */
  private static final QName ANYSIMPLETYPE_QNAME2001 = new QName("http://www.w3.org/2001/XMLSchema", "string");
  private static final QName ANYSIMPLETYPE_QNAME2000 = new QName("http://www.w3.org/2000/10/XMLSchema", "string");
  private static final QName ANYSIMPLETYPE_QNAME1999 = new QName("http://www.w3.org/1999/XMLSchema", "string");

  /**
   * Parse attribute from specified element
   * @param el parsed element
   * @param parser SchemaParserImpl where schema is being parsed
   * @param params parsing params
   * @param topLevel indication whether attribute is being parsed from structural context
   * of top level element. That is span of it's namespaces declarations, <a code>form</a>
   * attribute default value and whether to include in parsed structure (if it is global element)
   */
  public static Attribute parse(Element el, SchemaParserImpl parser, SchemaParserParams params, boolean topLevel)
    throws SchemaException {
    String namespaceURI = el.getNamespaceURI();
    // Optional java-field attribute from the mapping namespace; when present it becomes the Java
    // name of the result near the end, for both the name and ref forms.
    String java_field = ElementHelper.getAttributeNS(el, "http://vendor.example/mapping/", "java-field");
    Attribute ret = null;
    String localName = ElementHelper.getAttributeNS(el, null, "name");
    String ref = ElementHelper.getAttributeNS(el, null, "ref");
    if (localName != null) {
      if (ref != null) {
        throw new SchemaException("Expecting one of <name> or <ref> attributes, not both. " +
          "Context : " + ElementHelper.getFullPath(el));
      }
      // An explicit form of "qualified" gives the target namespace, and any other explicit form
      // gives none. With no form, the target namespace applies when attributeFormDefault is set or
      // the attribute is top level. Example: a local attribute with no form and
      // attributeFormDefault false keeps tn null, so the QName gets the empty namespace, and write
      // later turns that into form="unqualified".
      String tn = null;
      String form = ElementHelper.getAttribute(el, "form");
      if (form == null) {
        if (params.attributeFormDefault || topLevel) {
          tn = params.targetNamespace;
        }
      }
      else if ("qualified".equals(form)) {
        tn = params.targetNamespace;
      }
      QName name = new QName(tn, localName);
      // A second top-level definition of the same name is logged, and the already registered
      // attribute is returned as is, so this element's facets, namespaces and type are not
      // applied.
      if (topLevel && parser.isDefinedAttribute(name)) {
        Attribute attribute = parser.getAttribute(name, false);
        cat.error("Duplicated definition of attribute " + attribute);
        return attribute;
      }
      ret = parseDefinition(name, el, parser, params, topLevel);
    }
    else if (ref != null) { //don't allow name attribute
      // A ref yields a fresh Attribute that only points at the referenced global declaration,
      // looked up after chameleon namespace substitution.
      ret = new Attribute();
      QName refName = ElementHelper.getQName(el, ref);
      refName = ElementHelper.chameleonQName(refName, params.chameleonNamespace);
      ret.setReferencedConstruct(parser.getAttribute(refName, false));
    }
    else {
      throw new SchemaException("Attribute <name> or <ref> must be present on " + ElementHelper.getFullPath(el));
    }

    // Facets and the namespace mapping apply to both the name and ref results; top-level
    // attributes use getAllNamespaces and nested ones use getDeclaredNamespaces, each given the
    // current mapping.
    Helper.fillFacets(el, ret, parser.isParsingFacets());
    if (topLevel) {
      ret.setPrefixNamespaceMapping(ElementHelper.getAllNamespaces(el, ret.getPrefixNamespaceMapping()));
    }
    else {
      ret.setPrefixNamespaceMapping(ElementHelper.getDeclaredNamespaces(el, ret.getPrefixNamespaceMapping()));
    }

    //check whether attribute has a type, if not, fill in the schema's string type
    if (ret.getType() == null && ret.getReferencedConstruct() == null) {
      // Defaults to the 2001 QName; the 2000 or 1999 variant is used only when the element's
      // namespace equals that schema namespace.
      QName anySimpleTypeQName = ANYSIMPLETYPE_QNAME2001;
      if (ANYSIMPLETYPE_QNAME2000.getNamespaceURI().equals(namespaceURI)) {
        anySimpleTypeQName = ANYSIMPLETYPE_QNAME2000;
      }
      else if (ANYSIMPLETYPE_QNAME1999.getNamespaceURI().equals(namespaceURI)) {
        anySimpleTypeQName = ANYSIMPLETYPE_QNAME1999;
      }
      ret.setType(parser.getSchemaType(anySimpleTypeQName, false));
    }
    
    if (java_field != null) {
      ret.setJavaName(java_field);
    }
    Helper.setAppInfo(el, ret);
    return ret;
  }
  
  /**
   * Top-level names go through parser.getAttribute with true, so the parser holds the instance;
   * local names get a new Attribute. The type comes from exactly one source: the type attribute
   * after chameleon substitution, an inline simpleType parsed into a new Type whose parent is this
   * attribute, or anySimpleType when neither is present. Having both throws SchemaException.
   */
  private static Attribute parseDefinition(QName name, Element el, SchemaParserImpl parser, SchemaParserParams params, boolean topLevel) throws SchemaException {
    String namespaceURI = el.getNamespaceURI();
    Attribute returnedAttr;
    if (topLevel) {
      returnedAttr = parser.getAttribute(name, true);
    }
    else {
      returnedAttr = new Attribute(name);
    }
    String type = ElementHelper.getAttributeNS(el, null, "type");
    String java_field = ElementHelper.getAttributeNS(el, "http://vendor.example/mapping/", "java-field");
    Element simpleType = ElementHelper.getChildElementByTagName(el, namespaceURI, "simpleType");
    if (type != null && simpleType != null) {
      throw new SchemaException("Attribute's type should be defined using attribute <type> or element <simpleType>, not both. " +
        "Context : " + ElementHelper.getFullPath(el));
    }
    org.garnetor.xml.schema.Type typeType;
    if (type != null) {
      QName typeName = ElementHelper.getQName(el, type);
      typeName = ElementHelper.chameleonQName(typeName, params.chameleonNamespace);
      typeType = parser.getSchemaType(typeName, false);
    }
    else if (simpleType != null) {
      typeType = new org.garnetor.xml.schema.Type();
      SimpleTypeParser.parse(typeType, simpleType, parser, params, false);
      typeType.setParent(returnedAttr);
    }
    else {  // per spec: if type + simpleType absent, then default type = anySimpleType
      typeType = parser.getSchemaType(Constants.ANY_SIMPLE_TYPE, false);
    }
    returnedAttr.setType(typeType);

    if (java_field != null) {
      returnedAttr.setJavaName(java_field);
    }
    return returnedAttr;
  }
  
  /**
   * Writes each attribute in order; a null array writes nothing.
   */
  public static void write(TokenWriter writer, Attribute[] attributes, Set importedNamespaces) throws IOException, SchemaException {
    if (attributes == null) {
      return;
    }
    for (int i = 0; i < attributes.length; i++) {
      write(writer, attributes[i], importedNamespaces);
    }
  }

  /**
   * For a non-reference, a form facet is forced into the attribute's facet map first, and the map
   * is created and stored if absent, so writing changes the object. A name with an empty namespace
   * gives "unqualified" and any other name gives "qualified". A ref writes only the ref QName and
   * adds its namespace to importedNamespaces. Otherwise the local name is written, and a named
   * type goes out as a QName attribute while an anonymous type is written inline.
   */
  public static void write(TokenWriter writer, Attribute attr, Set importedNamespaces) throws IOException, SchemaException {
    writer.enter("http://www.w3.org/2001/XMLSchema", "attribute");
    Attribute ref = (Attribute)attr.getReferencedConstruct();
    QName name = attr.getName();
    if (ref == null) {
      Map facets = attr.getFacets();
      if (facets == null) {
        facets = new HashMap(7);
        attr.setFacets(facets);
      }
      if (name != null && name.getNamespaceURI().equals("")) {
        facets.put(new QName(null, "form"), "unqualified");
      }
      else {
        facets.put(new QName(null, "form"), "qualified");
      }
    }
    Helper.writeNamespacesAndFacets(writer, attr, importedNamespaces);
    Helper.writeExtension(writer, attr);
    if (ref != null) {
      Helper.writeQNameAttribute(writer, null, "ref", ref.getName());
      importedNamespaces.add(ref.getName().getNamespaceURI());
    }
    else {
      writer.writeAttribute(null, "name", attr.getName().getLocalPart());
      org.garnetor.xml.schema.Type type = attr.getType();
      if (type != null) {
        if (type.getName() != null) {
          Helper.writeQNameAttribute(writer, null, "type", type.getName());
        }
        else {
          TypeParser.write(writer, type, importedNamespaces, false);
        }
      }
    }
    writer.leave();
  }
}
