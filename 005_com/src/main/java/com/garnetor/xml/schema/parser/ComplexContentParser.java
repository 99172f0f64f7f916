/*
 * Parses a complexContent element into an existing Type: it sets kind 35 as the default, delegates
 * to the restriction or extension parser, then adds facets, the mixed flag and the element's
 * declared namespaces.
 */
package com.garnetor.xml.schema.parser;

import com.garnetor.util.ElementHelper;
import com.garnetor.xml.schema.SchemaParserImpl;

import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.Type;
import org.w3c.dom.Element;

/**
 * 
 * <p>Deals with <a code>complexContent</a> element. It has following content,
 * from which <a code>mixed</a> attribute is important here.</p>
 * 
 * <pre>
 *   &lt;complexType abstract="yes|true" block="xxx" name="ncname" name="ncname" id="xx" mixed="yes|true"&gt;
 *     &lt;complexContent&gt;
 *       &lt;restriction|extension base="qname" id="xx"/&gt;
 *         ...
 *         &lt;/restriction|extension&gt;
 *     &lt;/complexContent&gt;
 *   &lt;/complexType&gt;
 * </pre>
 */
public class ComplexContentParser {
  
  public static void parse(Type parseInto, Element el, SchemaParserImpl parser, SchemaParserParams params) throws SchemaException {
    String namespaceURI = el.getNamespaceURI();
    // Set before delegating, so a sub-parser that sets its own kind overrides this value.
    parseInto.setKind((short) 35); // default type

    Element restriction = ElementHelper.getChildElementByTagName(el, namespaceURI, "restriction");
    Element extension = ElementHelper.getChildElementByTagName(el, namespaceURI, "extension");

    // Exactly one of restriction or extension must be present; having both or neither throws
    // SchemaException.
    if (restriction != null) {
      if (extension != null) {
        throw new SchemaException(
          "Can not have both <restriction> and <extension> in " + ElementHelper.getFullPath(el));
      }
      ComplexRestrictionParser.parse(parseInto, restriction, parser, params);
    }
    else if (extension != null) {
      ComplexExtensionParser.parse(parseInto, extension, parser, params);
    }
    else {
      throw new SchemaException(
        "One of <restriction> or <extension> must be present in " + ElementHelper.getFullPath(el));
    }

    Helper.fillFacets(el, parseInto, parser.isParsingFacets());
    String mixed = ElementHelper.getAttribute(el, "mixed");
    // Only "yes" or "true" set mixed; "false", any other value or a missing attribute leaves the
    // existing mixed flag unchanged.
    if ("yes".equals(mixed) || "true".equals(mixed)) {
      parseInto.setMixed(true);
    }
    parseInto.setPrefixNamespaceMapping(ElementHelper.getDeclaredNamespaces(el, parseInto.getPrefixNamespaceMapping()));
  }
}
