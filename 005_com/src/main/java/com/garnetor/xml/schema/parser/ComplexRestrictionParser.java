/*
 * Fills a Type from a restriction inside complexContent. At most one model group child is parsed
 * into it, attribute and attributeGroup children are added as local declarations, and the base
 * attribute sets the base type. Facets and declared namespaces are applied last.
 */
package com.garnetor.xml.schema.parser;

import com.garnetor.util.ElementHelper;
import com.garnetor.xml.schema.SchemaParserImpl;

import javax.xml.namespace.QName;

import org.garnetor.xml.schema.Attribute;
import org.garnetor.xml.schema.AttributeGroup;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.Type;
import org.w3c.dom.Element;

/**
 * 
 * <p>Deals with <a code>restriction</a> element in complex type, which
 * inherits (and restricts) from base type - complex or primitive.
 * Base type is specified with <a code>base</a> attribute. Restriction
 * element has following content.</p>
 * 
 * <pre>
 *  &lt;restriction base="qname"&gt;
 *    &lt;group&gt;?
 *    &lt;all&gt;?
 *    &lt;choice&gt;?
 *    &lt;sequence&gt;?
 *    &lt;attribute&gt;
 *    &lt;attributeGroup&gt;*
 *  &lt;/restriction&gt;
 * </pre>
 */
public class ComplexRestrictionParser {

  public static void parse(Type parseInto, Element el, SchemaParserImpl parser, SchemaParserParams params)
                            throws SchemaException {
    el.getLocalName();
    String namespaceURI = el.getNamespaceURI();
    Element group = ElementHelper.getChildElementByTagName(el, namespaceURI, "group");
    Element all = ElementHelper.getChildElementByTagName(el, namespaceURI, "all");
    Element choice = ElementHelper.getChildElementByTagName(el, namespaceURI, "choice");
    Element sequence = ElementHelper.getChildElementByTagName(el, namespaceURI, "sequence");
    Element[] attributes = ElementHelper.getChildrenElementsByTagName(el, namespaceURI, "attribute");
    Element[] attributeGroups = ElementHelper.getChildrenElementsByTagName(el, namespaceURI, "attributeGroup");
    
    // Counts the model group children. More than one throws, and zero leaves the content model
    // untouched. Example: a sequence plus a choice gives c = 2 and a SchemaException.
    int c = group != null ? 1 : 0;
    c += all != null ? 1 : 0;
    c += choice != null ? 1 : 0;
    c += sequence != null ? 1 : 0;
    if (c > 1) {
      throw new SchemaException("Only one of <group>, <all>, <choice>, <sequence> allowed in "
                                + ElementHelper.getFullPath(el));
    } else if (group != null) {
      GroupParser.parse(parseInto, group, parser, params);
    } else if (all != null) {
      AllParser.parse(parseInto, all, parser, params);
    } else if (choice != null) {
      ChoiceParser.parse(parseInto, choice, parser, params);
    } else if (sequence != null) {
      SequenceParser.parse(parseInto, sequence, parser, params);
    }

    // special case for SOAP 1.1 encoding arrays without own content
    if ( parseInto.getBaseType() != null && new QName("http://schemas.xmlsoap.org/soap/encoding/", "Array").equals(parseInto.getBaseType().getName()) 
       && (parseInto.getSubconstructs() == null || parseInto.getSubconstructs().length == 0)) {
      parseInto.setKind((short) 35);
      parseInto.setSubconstructs(parseInto.getBaseType().getSubconstructs());
    }

    // Attributes and groups are parsed as non-top-level, so each is a new object carrying only its
    // own declared namespaces; a null lookup result adds nothing.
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

    // The base QName is resolved with chameleon substitution; a missing base leaves the base type
    // null.
    String baseType = ElementHelper.getAttributeNS(el, null, "base");
    org.garnetor.xml.schema.Type baseTypeType;
    if (baseType != null) {
      QName baseName = ElementHelper.getQName(el, baseType);
      baseName = ElementHelper.chameleonQName(baseName, params.chameleonNamespace);
      baseTypeType = parser.getSchemaType(baseName, false);
      // A base of anyType in any of the three schema namespaces is dropped to null and both
      // inheritance flags are cleared, so the type does not point at the root of all types.
      if (Constants.ANY_TYPE.equals(baseName)
        || Constants.ANY_TYPE2000.equals(baseName)
        || Constants.ANY_TYPE1999.equals(baseName)) {
        baseTypeType = null;
        // type is base for all types - avoid this circularity
        parseInto.setInheritedByExtension(false);
        parseInto.setInheritedByRestriction(false);
      }
    } else {
      baseTypeType = null; // no base type
    }
    parseInto.setBaseType(baseTypeType);
    
    Helper.fillFacets(el, parseInto, parser.isParsingFacets());
    parseInto.setPrefixNamespaceMapping(ElementHelper.getDeclaredNamespaces(el, parseInto.getPrefixNamespaceMapping()));
  }
}
