/*
 * Sets kind 37 on the target type, then lets SequenceParser.parseParticles fill that same type
 * with the particles of the all element.
 */
package com.garnetor.xml.schema.parser;

import com.garnetor.xml.schema.SchemaParserImpl;

import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.Type;
import org.w3c.dom.Element;

/**
 * Parses an <code>all</code> model group into a type (kind 37).
 */
public class AllParser {

  public static void parse(Type parseInto, Element el, SchemaParserImpl parser, SchemaParserParams params)
    throws SchemaException {
    parseInto.setKind((short) 37);
    SequenceParser.parseParticles(parseInto, el, parser, params);
  }
}
