package com.garnetor.xml.schema.parser;

import org.garnetor.transport.client.Endpoint;

/**
 * Settings of the schema document being parsed, handed down to every parser of its parts.
 */
public class SchemaParserParams {

  /** The target namespace of the document ("" for none). */
  public String targetNamespace;

  /**
   * The namespace unqualified references are moved into when the document was included into a
   * schema with another target namespace (chameleon include), or null.
   */
  public String chameleonNamespace;

  /** Tells that local elements are qualified by default (elementFormDefault="qualified"). */
  public boolean elementFormDefault;

  /** Tells that local attributes are qualified by default (attributeFormDefault="qualified"). */
  public boolean attributeFormDefault;

  /** Where the document was read from, for resolving relative locations; may be null. */
  public Endpoint schemaLocation;
}
