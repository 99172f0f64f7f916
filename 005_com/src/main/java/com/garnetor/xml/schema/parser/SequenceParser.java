package com.garnetor.xml.schema.parser;

import com.garnetor.util.ElementHelper;
import com.garnetor.xml.schema.SchemaParserImpl;

import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.Type;
import org.w3c.dom.Element;

/**
 * Parses a <code>sequence</code> model group into a type (kind 35). The occurrence bounds of the
 * group become those of the type; its particles become the subconstructs.
 */
public class SequenceParser {

  public static void parse(Type parseInto, Element el, SchemaParserImpl parser, SchemaParserParams params)
    throws SchemaException {
    parseInto.setKind((short) 35);
    parseParticles(parseInto, el, parser, params);
  }

  /**
   * Reads the occurrence bounds of a model group and adds its particles: elements as members,
   * nested groups as types of their own kind, wildcards as types of kind 39.
   */
  static void parseParticles(Type parseInto, Element el, SchemaParserImpl parser, SchemaParserParams params)
    throws SchemaException {
    Helper.setOccurs(el, parseInto);
    Element[] children = Helper.getContentElements(el);
    for (int i = 0; i < children.length; i++) {
      Element child = children[i];
      String local = child.getLocalName();
      if ("element".equals(local)) {
        parseInto.addSubconstruct(ElementParser.parse(child, parser, params, false));
      } else if ("sequence".equals(local) || "choice".equals(local) || "all".equals(local)
                 || "group".equals(local)) {
        Type sub = new Type();
        if ("sequence".equals(local)) {
          SequenceParser.parse(sub, child, parser, params);
        } else if ("choice".equals(local)) {
          ChoiceParser.parse(sub, child, parser, params);
        } else if ("all".equals(local)) {
          AllParser.parse(sub, child, parser, params);
        } else {
          GroupParser.parse(sub, child, parser, params);
        }
        parseInto.addSubconstruct(sub);
      } else if ("any".equals(local)) {
        Type any = new Type();
        any.setKind((short) 39);
        Helper.setOccurs(child, any);
        Helper.fillFacets(child, any, parser.isParsingFacets());
        parseInto.addSubconstruct(any);
      } else {
        throw new SchemaException("Unexpected <" + local + "> in " + ElementHelper.getFullPath(el));
      }
    }
    Helper.fillFacets(el, parseInto, parser.isParsingFacets());
  }
}
