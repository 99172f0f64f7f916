/*
 * Fills a Type from a restriction under simpleContent. It resolves the simple base, sets kind 19
 * and adds local attribute and attributeGroup declarations. Finally it collects the remaining
 * child elements as restriction facets, stored as a SimpleTypeFacetsExtension. Unlike the
 * extension parser, it sets no inheritance flag.
 */
package com.garnetor.xml.schema.parser;

import com.garnetor.util.ElementHelper;
import com.garnetor.xml.schema.SchemaParserImpl;

import java.util.HashSet;
import java.util.Set;

import javax.xml.namespace.QName;

import org.garnetor.xml.schema.Attribute;
import org.garnetor.xml.schema.AttributeGroup;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.SimpleTypeFacetsExtension;
import org.garnetor.xml.schema.Type;
import org.w3c.dom.Element;

/**
 * 
 * <p>Deals with XML Schema 2001 <a code>restriction</a> element in complex type
 * with simple content. It has following content :</p>
 * 
 * <pre>
 *  &lt;restriction base="qname"&gt;
 *    &lt;!-- facets definitions --&gt;
 *  &lt;/restriction&gt;
 * </pre>
 */
public class ComplexSimpleRestrictionParser {

  // child elements which are not restriction facets
  private static final Set IGNORED_TAGS = new HashSet() {
    {
      // Passed to getRestrictionFacets, so annotation, the inline base simpleType and the
      // attribute declarations already handled above are kept out of the facet extension.
      this.add("annotation");
      this.add("simpleType");
      this.add("attribute");
      this.add("attributeGroup");
      this.add("anyAttribute");
    }
  };

  public static void parse(Type parseInto, Element el, SchemaParserImpl parser, SchemaParserParams params) throws SchemaException {

    String namespaceURI = el.getNamespaceURI();
    String baseType = ElementHelper.getAttributeNS(el, null, "base");
    Element simpleType = ElementHelper.getChildElementByTagName(el, namespaceURI, "simpleType");
    // Base and inline simpleType are mutually exclusive. With neither, anySimpleType is the base,
    // and a base QName goes through chameleon substitution first.
    if (baseType != null && simpleType != null) {
      throw new SchemaException("Restriction should be defined using attribute <base> or element <simpleType>, not both. Context : " + ElementHelper.getFullPath(el));
    }
    org.garnetor.xml.schema.Type baseTypeType;
    if (baseType != null) {
      QName baseName = ElementHelper.getQName(el, baseType);
      baseName = ElementHelper.chameleonQName(baseName, params.chameleonNamespace);
      baseTypeType = parser.getSchemaType(baseName, false);
    } else if (simpleType != null) {
      baseTypeType = new org.garnetor.xml.schema.Type();
      SimpleTypeParser.parse(baseTypeType, simpleType, parser, params, false);
    } else { // per spec: if base + simpleType absent, then default base = anySimpleType
      baseTypeType = parser.getSchemaType(Constants.ANY_SIMPLE_TYPE, false);
    }
    parseInto.setBaseType(baseTypeType);
    parseInto.setKind((short) 19);

    Helper.fillFacets(el, parseInto, parser.isParsingFacets());
    parseInto.setPrefixNamespaceMapping(ElementHelper.getDeclaredNamespaces(el, parseInto.getPrefixNamespaceMapping()));

    Element[] attributes = ElementHelper.getChildrenElementsByTagName(el, namespaceURI, "attribute");
    Element[] attributeGroups = ElementHelper.getChildrenElementsByTagName(el, namespaceURI, "attributeGroup");
    
    // Each child is parsed as non-top-level, giving new objects rather than registered globals; a
    // null lookup result adds nothing.
    if (attributes != null) {
      for (int i = 0; i < attributes.length; i++) {
        Attribute attr = AttributeParser.parse(attributes[i], parser, params, false);
        parseInto.addAttribute(attr);
      }
    }
    if (attributeGroups != null) {
      for (int i = 0; i < attributeGroups.length; i++) {
        AttributeGroup attr = AttributeGroupParser.parse(attributeGroups[i], parser, params, false);
        parseInto.addAttributeGroup(attr);
      }
    }
    
    Helper.fillFacets(el, parseInto, parser.isParsingFacets());
    parseInto.setPrefixNamespaceMapping(ElementHelper.getDeclaredNamespaces(el, parseInto.getPrefixNamespaceMapping()));

    // Facets are read after the base and attributes are in place. A null result stores no
    // extension, so any extension already held under that key is left as it was.
    SimpleTypeFacetsExtension fext = SimpleTypeRestrictionParser.getRestrictionFacets(parseInto, el, IGNORED_TAGS);
    if (fext != null) {
      parseInto.setExtension("SimpleTypeFacetsExtension", fext);
    }
  }
}
