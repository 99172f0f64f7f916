/*
 * Sets kind 38 on the target type and reuses SequenceParser.parseParticles, so a choice collects
 * its particles the same way a sequence does and differs only in kind.
 */
package com.garnetor.xml.schema.parser;

import com.garnetor.xml.schema.SchemaParserImpl;

import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.Type;
import org.w3c.dom.Element;

/**
 * Parses a <code>choice</code> model group into a type (kind 38).
 */
public class ChoiceParser {

  public static void parse(Type parseInto, Element el, SchemaParserImpl parser, SchemaParserParams params)
    throws SchemaException {
    parseInto.setKind((short) 38);
    SequenceParser.parseParticles(parseInto, el, parser, params);
  }
}
