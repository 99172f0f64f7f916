/*
 * Reads a schema element in one pass. The built-in types are defined first. The settings of the
 * schema element are then gathered into a SchemaParserParams shared by every child parser, and
 * each top-level child is dispatched by its local name. Imports are queued in the parser by
 * location, while includes and redefines are parsed at once into this document's target namespace.
 * Writing works the other way for one namespace: definitions are written into a new schema
 * element, and import elements for the namespaces they referred to are put in front.
 */
package com.garnetor.xml.schema.parser;

import com.garnetor.util.ElementHelper;
import com.garnetor.xml.Writer2Element;
import com.garnetor.xml.schema.SchemaImpl;
import com.garnetor.xml.schema.SchemaParserImpl;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.namespace.QName;

import org.garnetor.transport.client.Endpoint;
import org.garnetor.xml.schema.Attribute;
import org.garnetor.xml.schema.AttributeGroup;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.SimpleTypeListExtension;
import org.garnetor.xml.schema.Type;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Parses a whole <code>schema</code> element into the parser's schema and writes the
 * definitions of one namespace back as a schema element. The built-in types of the XML Schema
 * namespaces are defined in the parser before the first document is read.
 */
public class SchemaElementParser {

  /** Built-in simple types as name, base type pairs, each after its base. */
  private static final String[][] BUILT_INS = {
    {"string", "anySimpleType"}, {"boolean", "anySimpleType"}, {"decimal", "anySimpleType"},
    {"float", "anySimpleType"}, {"double", "anySimpleType"}, {"duration", "anySimpleType"},
    {"dateTime", "anySimpleType"}, {"time", "anySimpleType"}, {"date", "anySimpleType"},
    {"gYearMonth", "anySimpleType"}, {"gYear", "anySimpleType"}, {"gMonthDay", "anySimpleType"},
    {"gDay", "anySimpleType"}, {"gMonth", "anySimpleType"}, {"hexBinary", "anySimpleType"},
    {"base64Binary", "anySimpleType"}, {"anyURI", "anySimpleType"}, {"QName", "anySimpleType"},
    {"NOTATION", "anySimpleType"}, {"normalizedString", "string"}, {"token", "normalizedString"},
    {"language", "token"}, {"NMTOKEN", "token"}, {"Name", "token"}, {"NCName", "Name"},
    {"ID", "NCName"}, {"IDREF", "NCName"}, {"ENTITY", "NCName"}, {"integer", "decimal"},
    {"nonPositiveInteger", "integer"}, {"negativeInteger", "nonPositiveInteger"}, {"long", "integer"},
    {"int", "long"}, {"short", "int"}, {"byte", "short"}, {"nonNegativeInteger", "integer"},
    {"unsignedLong", "nonNegativeInteger"}, {"unsignedInt", "unsignedLong"},
    {"unsignedShort", "unsignedInt"}, {"unsignedByte", "unsignedShort"},
    {"positiveInteger", "nonNegativeInteger"}
  };

  /** Built-in list types as name, item type pairs. */
  private static final String[][] BUILT_IN_LISTS = {
    {"NMTOKENS", "NMTOKEN"}, {"IDREFS", "IDREF"}, {"ENTITIES", "ENTITY"}
  };

  /**
   * Built-ins are defined in each of these namespaces, so a reference such as anyType resolves in
   * whichever of them a schema uses.
   */
  private static final String[] SCHEMA_NAMESPACES = {
    Constants.XSD_NS, Constants.XSD_NS2000, Constants.XSD_NS1999
  };

  /**
   * Parses the schema element found at schemaLocation. targetNamespace, when given, is the
   * namespace of a schema element without one (the definitions are then chameleon-included into
   * it).
   */
  public static void parse(Element el, SchemaParserImpl parser, Endpoint schemaLocation, String targetNamespace,
                           SchemaImpl schema) throws SchemaException {
    if (!"schema".equals(el.getLocalName())) {
      throw new SchemaException("Expecting <schema> element, not " + ElementHelper.getFullPath(el));
    }
    // This runs for every document, but a namespace whose anyType already exists is skipped
    // inside, so each namespace is defined once.
    defineBuiltIns(parser);
    SchemaParserParams params = new SchemaParserParams();
    String tns = ElementHelper.getAttributeNS(el, null, "targetNamespace");
    // A schema with no targetNamespace of its own takes the one supplied by an include.
    // chameleonNamespace makes getQNameAttribute move unqualified QName values into it, so
    // type="foo" in such a file, included into urn:a, resolves to foo in urn:a.
    if (tns == null && targetNamespace != null) {
      tns = targetNamespace;
      params.chameleonNamespace = targetNamespace;
    }
    // Without any namespace the empty string is used, so names built from it are unqualified
    // rather than null.
    params.targetNamespace = tns == null ? "" : tns;
    params.elementFormDefault = "qualified".equals(ElementHelper.getAttributeNS(el, null, "elementFormDefault"));
    params.attributeFormDefault = "qualified".equals(ElementHelper.getAttributeNS(el, null, "attributeFormDefault"));
    params.schemaLocation = schemaLocation;
    // This document's own location is passed to needsToBeParsed before its children are read;
    // parseInclude uses the same method to decide whether an included location still has to be
    // parsed.
    if (schemaLocation != null) {
      parser.needsToBeParsed(schemaLocation);
    }

    Element[] children = Helper.getContentElements(el);
    for (int i = 0; i < children.length; i++) {
      Element child = children[i];
      String local = child.getLocalName();
      if ("import".equals(local)) {
        parseImport(child, parser, params);
      } else if ("include".equals(local) || "redefine".equals(local)) {
        parseInclude(child, parser, params);
      } else if ("complexType".equals(local)) {
        // Global types and groups are obtained from the parser by name with true and then filled
        // by their parser, so the object the parser holds is the one that gets filled.
        Type type = parser.getSchemaType(globalName(child, params), true);
        TypeParser.parse(type, child, parser, params, true);
      } else if ("simpleType".equals(local)) {
        Type type = parser.getSchemaType(globalName(child, params), true);
        SimpleTypeParser.parse(type, child, parser, params, true);
      } else if ("element".equals(local)) {
        ElementParser.parse(child, parser, params, true);
      } else if ("attribute".equals(local)) {
        AttributeParser.parse(child, parser, params, true);
      } else if ("attributeGroup".equals(local)) {
        AttributeGroupParser.parse(child, parser, params, true);
      } else if ("group".equals(local)) {
        Type group = parser.getSchemaGroup(globalName(child, params), true);
        GroupParser.parse(group, child, parser, params);
      }
      // notation has no model counterpart
    }
  }

  /**
   * Global names always use params.targetNamespace, which may be the chameleon one set above; a
   * definition without a name is an error.
   */
  private static QName globalName(Element el, SchemaParserParams params) throws SchemaException {
    String name = ElementHelper.getAttributeNS(el, null, "name");
    if (name == null) {
      throw new SchemaException("Attribute <name> must be present on " + ElementHelper.getFullPath(el));
    }
    return new QName(params.targetNamespace, name);
  }

  /* an import with a location is queued; one without is resolved by namespace when needed */
  private static void parseImport(Element el, SchemaParserImpl parser, SchemaParserParams params)
    throws SchemaException {
    String ns = ElementHelper.getAttributeNS(el, null, "namespace");
    String location = ElementHelper.getAttributeNS(el, null, "schemaLocation");
    // Nothing is queued for an import without a schemaLocation or for an XML Schema namespace,
    // whose types are built in. Otherwise the location, resolved against this document's location,
    // is queued with its namespace.
    if (location == null || Constants.isSchemaNamespace(ns)) {
      return;
    }
    parser.addImport(resolve(params.schemaLocation, location), ns);
  }

  /* an included document is parsed at once into the target namespace of this one */
  private static void parseInclude(Element el, SchemaParserImpl parser, SchemaParserParams params)
    throws SchemaException {
    String location = ElementHelper.getAttributeNS(el, null, "schemaLocation");
    if (location == null) {
      throw new SchemaException("Attribute <schemaLocation> must be present on " + ElementHelper.getFullPath(el));
    }
    // The included document is given this targetNamespace, so an include with no namespace becomes
    // chameleon.
    Endpoint endpoint = resolve(params.schemaLocation, location);
    if (parser.needsToBeParsed(endpoint)) {
      parser.parseImmediatelly(endpoint, params.targetNamespace);
    }
  }

  private static Endpoint resolve(Endpoint base, String location) throws SchemaException {
    try {
      // Without a base, the location string is used as it is; otherwise it is resolved relative to
      // the base. A malformed URL becomes a SchemaException.
      return base == null ? new Endpoint(location) : new Endpoint(base, location);
    } catch (MalformedURLException e) {
      throw new SchemaException("Invalid schema location " + location, e);
    }
  }

  /**
   * Defines the built-in types of the XML Schema namespaces in the parser, once: anyType,
   * anySimpleType and the simple types (kind 16, derived as in the specification), and the
   * built-in list types (kind 17).
   */
  private static void defineBuiltIns(SchemaParserImpl parser) throws SchemaException {
    for (int n = 0; n < SCHEMA_NAMESPACES.length; n++) {
      String ns = SCHEMA_NAMESPACES[n];
      QName anyTypeName = new QName(ns, "anyType");
      // anyType stands for the whole namespace: when it exists, the rest of that namespace's
      // built-ins are not defined again.
      if (parser.isDefinedType(anyTypeName)) {
        continue;
      }
      // anyType is mixed, with one wildcard subconstruct of kind 39 allowing from 0 to unbounded
      // occurrences, where -1 means unbounded as in Helper.setOccurs.
      Type anyType = parser.getSchemaType(anyTypeName, true);
      anyType.setKind((short) 35);
      anyType.setMixed(true);
      Type wildcard = new Type();
      wildcard.setKind((short) 39);
      wildcard.setMinOccurs(0);
      wildcard.setMaxOccurs(-1);
      anyType.addSubconstruct(wildcard);

      Type anySimpleType = parser.getSchemaType(new QName(ns, "anySimpleType"), true);
      anySimpleType.setKind((short) 16);
      anySimpleType.setBaseType(anyType);
      // Bases are looked up with false, which relies on BUILT_INS listing each type after its
      // base. For example, int names long, the entry just before it, and long names integer, which
      // comes earlier.
      for (int i = 0; i < BUILT_INS.length; i++) {
        Type t = parser.getSchemaType(new QName(ns, BUILT_INS[i][0]), true);
        t.setKind((short) 16);
        t.setBaseType(parser.getSchemaType(new QName(ns, BUILT_INS[i][1]), false));
        t.setInheritedByRestriction(true);
      }
      // The lists are defined after the loop above, so their item types NMTOKEN, IDREF and ENTITY
      // already exist when they are looked up.
      for (int i = 0; i < BUILT_IN_LISTS.length; i++) {
        Type t = parser.getSchemaType(new QName(ns, BUILT_IN_LISTS[i][0]), true);
        t.setKind((short) 17);
        t.setExtension(SimpleTypeListExtension.NAME,
                       new SimpleTypeListExtension(parser.getSchemaType(new QName(ns, BUILT_IN_LISTS[i][1]), false)));
      }
    }
  }

  /**
   * Writes the definitions of the namespace as a schema element owned by the document, with
   * imports of the other namespaces it refers to (collected in importedNamespaces). Returns null
   * for the XML Schema namespaces, whose types are built in.
   */
  public static Element write(String namespaceURI, Document doc, Set importedNamespaces, SchemaImpl schema)
    throws SchemaException {
    if (Constants.isSchemaNamespace(namespaceURI)) {
      return null;
    }
    String tns = namespaceURI == null ? "" : namespaceURI;
    Writer2Element writer = new Writer2Element(doc);
    try {
      writer.enter(Constants.XSD_NS, "schema");
      writer.setPrefixForNamespace("xsd", Constants.XSD_NS);
      if (tns.length() > 0) {
        writer.writeAttribute(null, "targetNamespace", tns);
        writer.setPrefixForNamespace("tns", tns);
      }
      writer.writeAttribute(null, "elementFormDefault", "qualified");
      // Sections are written in a fixed order: attribute groups, attributes, groups, types, then
      // elements. Each writer adds the namespaces it refers to into importedNamespaces.
      for (Iterator i = schema.getAttributeGroups(tns); i.hasNext();) {
        AttributeGroupParser.write(writer, (AttributeGroup) i.next(), importedNamespaces);
      }
      for (Iterator i = schema.getAttributes(tns); i.hasNext();) {
        AttributeParser.write(writer, (Attribute) i.next(), importedNamespaces);
      }
      for (Iterator i = schema.getGroups(tns); i.hasNext();) {
        writeGroup(writer, (Type) i.next(), importedNamespaces);
      }
      for (Iterator i = schema.getTypes(tns); i.hasNext();) {
        TypeParser.write(writer, (Type) i.next(), importedNamespaces, true);
      }
      for (Iterator i = schema.getElements(tns); i.hasNext();) {
        ElementParser.write(writer, (Member) i.next(), true, importedNamespaces);
      }
      writer.leave();
    } catch (IOException e) {
      throw new SchemaException(e);
    }
    Element ret = (Element) writer.getRootElements().get(0);
    // imports come first in a schema
    Set imports = new TreeSet();
    // Only namespaces that need an import are kept: not empty, not this schema's own namespace,
    // not an XML Schema namespace and not the xml namespace. The TreeSet sorts them and drops
    // duplicates.
    for (Iterator i = importedNamespaces.iterator(); i.hasNext();) {
      String ns = (String) i.next();
      if (ns != null && ns.length() > 0 && !ns.equals(tns) && !Constants.isSchemaNamespace(ns)
          && !"http://www.w3.org/XML/1998/namespace".equals(ns)) {
        imports.add(ns);
      }
    }
    // Each import is inserted before the same original first child, so the imports keep their
    // sorted order ahead of the definitions. With a and b, a goes in front of first, then b goes
    // between a and first. If there is no first child, they are appended.
    Node first = ret.getFirstChild();
    String prefix = ret.getPrefix();
    for (Iterator i = imports.iterator(); i.hasNext();) {
      Element imp = doc.createElementNS(Constants.XSD_NS, prefix == null ? "import" : prefix + ":import");
      imp.setAttributeNS(null, "namespace", (String) i.next());
      ret.insertBefore(imp, first);
    }
    return ret;
  }

  private static void writeGroup(Writer2Element writer, Type group, Set importedNamespaces)
    throws IOException, SchemaException {
    writer.enter(Constants.XSD_NS, "group");
    writer.writeAttribute(null, "name", group.getName().getLocalPart());
    // a group definition has no occurrence bounds of its own
    Type content = (Type) group.clone();
    content.setMinOccurs(1);
    content.setMaxOccurs(1);
    TypeParser.writeModelGroup(writer, content, importedNamespaces, true);
    writer.leave();
  }
}
