/*
 * Fills a type from a group element. A ref makes it kind 36, pointing to the named group looked up
 * with false, and carrying the element's occurrence bounds. Otherwise the group's model group is
 * parsed into the type.
 */
package com.garnetor.xml.schema.parser;

import com.garnetor.util.ElementHelper;
import com.garnetor.xml.schema.SchemaParserImpl;

import javax.xml.namespace.QName;

import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.Type;
import org.w3c.dom.Element;

/**
 * Parses a <code>group</code> element. A reference makes the type a group reference (kind 36)
 * pointing to the named group; a definition parses its model group into the type.
 */
public class GroupParser {

  public static void parse(Type parseInto, Element el, SchemaParserImpl parser, SchemaParserParams params)
    throws SchemaException {
    QName ref = Helper.getQNameAttribute(el, "ref", params);
    if (ref != null) {
      parseInto.setKind((short) 36);
      parseInto.setReferencedConstruct(parser.getSchemaGroup(ref, false));
      Helper.setOccurs(el, parseInto);
      return;
    }
    String ns = el.getNamespaceURI();
    // The children are checked in the fixed order sequence, choice, all, not in document order.
    // Only the first one found is parsed and any others are ignored.
    Element sequence = ElementHelper.getChildElementByTagName(el, ns, "sequence");
    Element choice = ElementHelper.getChildElementByTagName(el, ns, "choice");
    Element all = ElementHelper.getChildElementByTagName(el, ns, "all");
    if (sequence != null) {
      SequenceParser.parse(parseInto, sequence, parser, params);
    } else if (choice != null) {
      ChoiceParser.parse(parseInto, choice, parser, params);
    } else if (all != null) {
      AllParser.parse(parseInto, all, parser, params);
    } else {
      throw new SchemaException("Group without <sequence>, <choice> or <all> in " + ElementHelper.getFullPath(el));
    }
    // Namespaces and appinfo are kept only for definitions, because the ref branch returns before
    // reaching them.
    parseInto.setPrefixNamespaceMapping(ElementHelper.getAllNamespaces(el, parseInto.getPrefixNamespaceMapping()));
    Helper.setAppInfo(el, parseInto);
  }
}
