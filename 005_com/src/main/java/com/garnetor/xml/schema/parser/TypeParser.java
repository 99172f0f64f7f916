/*
 * Parses complexType elements into Types and writes any Type back as a complexType, or as a
 * simpleType through SimpleTypeParser. parse reads the abstract and mixed flags and then takes
 * simple content, complex content or a direct model group with attributes, in that order of
 * preference. Afterwards it runs the same closing steps as SimpleTypeParser, plus an optional Java
 * field name from the mapping namespace. write decides through isSimple which element to emit, and
 * writeModelGroup walks the subconstructs recursively, writing Members through ElementParser.
 * Every writer gathers the namespaces of the names it refers to in importedNamespaces.
 */
package com.garnetor.xml.schema.parser;

import com.garnetor.util.ElementHelper;
import com.garnetor.xml.schema.SchemaParserImpl;

import java.io.IOException;
import java.util.Set;

import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.SchemaConstruct;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.Type;
import org.w3c.dom.Element;

/**
 * Parses <code>complexType</code> definitions into types and writes any type back as a
 * complexType or simpleType element.
 */
public class TypeParser {

  /**
   * Parses the complexType element into the type: simple content (kind 19), complex content
   * (derived from a base type) or a model group of its own (kind 35 when it has none), with its
   * attributes.
   */
  public static void parse(Type parseInto, Element el, SchemaParserImpl parser, SchemaParserParams params,
                           boolean topLevel) throws SchemaException {
    String ns = el.getNamespaceURI();
    String isAbstract = ElementHelper.getAttributeNS(el, null, "abstract");
    // "true" and "1" are the two true forms of xsd:boolean; a missing or other value makes the
    // type not abstract.
    parseInto.setAbstract("true".equals(isAbstract) || "1".equals(isAbstract));
    String mixed = ElementHelper.getAttributeNS(el, null, "mixed");
    // Mixed is only ever switched on here, never cleared, so a flag already set on the type is
    // kept.
    if ("true".equals(mixed) || "1".equals(mixed)) {
      parseInto.setMixed(true);
    }
    Element simpleContent = ElementHelper.getChildElementByTagName(el, ns, "simpleContent");
    Element complexContent = ElementHelper.getChildElementByTagName(el, ns, "complexContent");
    if (simpleContent != null) {
      Element restriction = ElementHelper.getChildElementByTagName(simpleContent, ns, "restriction");
      Element extension = ElementHelper.getChildElementByTagName(simpleContent, ns, "extension");
      if (restriction != null) {
        parseInto.setInheritedByRestriction(true);
        ComplexSimpleRestrictionParser.parse(parseInto, restriction, parser, params);
      } else if (extension != null) {
        ComplexSimpleExtensionParser.parse(parseInto, extension, parser, params);
      } else {
        throw new SchemaException("One of <restriction> or <extension> must be present in "
                                  + ElementHelper.getFullPath(simpleContent));
      }
    } else if (complexContent != null) {
      // Only a restriction child sets inheritedByRestriction here; the rest of complex content is
      // left to ComplexContentParser.
      if (ElementHelper.getChildElementByTagName(complexContent, ns, "restriction") != null) {
        parseInto.setInheritedByRestriction(true);
      }
      ComplexContentParser.parse(parseInto, complexContent, parser, params);
    } else {
      // Kind 35 is the default for a type built from its own particles; a sequence, choice, all or
      // group child is parsed into this same type, so that parser sets the kind and occurrence
      // bounds, and a later group child overwrites an earlier one's. Children with other local
      // names, such as annotation, are skipped without error.
      parseInto.setKind((short) 35);
      Element[] children = Helper.getContentElements(el);
      for (int i = 0; i < children.length; i++) {
        String local = children[i].getLocalName();
        if ("sequence".equals(local)) {
          SequenceParser.parse(parseInto, children[i], parser, params);
        } else if ("choice".equals(local)) {
          ChoiceParser.parse(parseInto, children[i], parser, params);
        } else if ("all".equals(local)) {
          AllParser.parse(parseInto, children[i], parser, params);
        } else if ("group".equals(local)) {
          GroupParser.parse(parseInto, children[i], parser, params);
        } else if ("attribute".equals(local)) {
          parseInto.addAttribute(AttributeParser.parse(children[i], parser, params, false));
        } else if ("attributeGroup".equals(local)) {
          parseInto.addAttributeGroup(AttributeGroupParser.parse(children[i], parser, params, false));
        }
      }
    }
    // A java-field attribute in the mapping namespace replaces the Java name of the type.
    String javaField = ElementHelper.getAttributeNS(el, Helper.MAPPING_NS, "java-field");
    if (javaField != null) {
      parseInto.setJavaName(javaField);
    }
    Helper.fillFacets(el, parseInto, parser.isParsingFacets());
    if (topLevel) {
      parseInto.setPrefixNamespaceMapping(ElementHelper.getAllNamespaces(el, parseInto.getPrefixNamespaceMapping()));
    } else {
      parseInto.setPrefixNamespaceMapping(ElementHelper.getDeclaredNamespaces(el, parseInto.getPrefixNamespaceMapping()));
    }
    Helper.setAppInfo(el, parseInto);
  }

  /**
   * Tells whether the type is written as a simpleType: the simple kinds, and kind 19 without
   * attributes when not derived by extension from a complex type.
   */
  private static boolean isSimple(Type type) {
    // Kind 19 is simple only while the base chain stays simple: with no attributes and a base of
    // kind 16 it is simple, but with a base of kind 19 that has an attribute it is not; the
    // recursion stops at a null base or at a kind other than 19.
    short kind = type.getKind();
    if (kind == 16 || kind == 17 || kind == 18 || kind == 20) {
      return true;
    }
    if (kind != 19) {
      return false;
    }
    if ((type.getAttributes() != null && type.getAttributes().length > 0)
        || (type.getAttributeGroups() != null && type.getAttributeGroups().length > 0)
        || type.isInheritedByExtension()) {
      return false;
    }
    Type base = type.getBaseType();
    return base == null || isSimple(base);
  }

  /**
   * Writes the type definition; a global one carries its name.
   */
  public static void write(TokenWriter writer, Type type, Set importedNamespaces, boolean topLevel)
    throws IOException, SchemaException {
    // The simple check comes first, so a simpleType element is written for these kinds whatever
    // they carry.
    if (isSimple(type)) {
      SimpleTypeParser.write(writer, type, importedNamespaces, topLevel);
      return;
    }
    writer.enter(Constants.XSD_NS, "complexType");
    Helper.writeNamespacesAndFacets(writer, type, importedNamespaces);
    Helper.writeExtension(writer, type);
    if (topLevel && type.getName() != null) {
      writer.writeAttribute(null, "name", type.getName().getLocalPart());
    }
    if (type.isAbstract()) {
      writer.writeAttribute(null, "abstract", "true");
    }
    if (type.isMixed()) {
      writer.writeAttribute(null, "mixed", "true");
    }
    Type base = type.getBaseType();
    // Kind 19 reaching this point has attributes, an extension derivation or a complex base, so it
    // is written as simple content.
    if (type.getKind() == 19) {
      writer.enter(Constants.XSD_NS, "simpleContent");
      // Any derivation not flagged as extension is written as a restriction.
      writer.enter(Constants.XSD_NS, type.isInheritedByExtension() ? "extension" : "restriction");
      writeBase(writer, base, importedNamespaces);
      writeAttributes(writer, type, importedNamespaces);
      writer.leave();
      writer.leave();
    } else if (base != null) {
      writer.enter(Constants.XSD_NS, "complexContent");
      writer.enter(Constants.XSD_NS, type.isInheritedByExtension() ? "extension" : "restriction");
      writeBase(writer, base, importedNamespaces);
      writeModelGroup(writer, type, importedNamespaces, false);
      writeAttributes(writer, type, importedNamespaces);
      writer.leave();
      writer.leave();
    } else {
      writeModelGroup(writer, type, importedNamespaces, false);
      writeAttributes(writer, type, importedNamespaces);
    }
    writer.leave();
  }

  private static void writeBase(TokenWriter writer, Type base, Set importedNamespaces) throws IOException {
    if (base != null && base.getName() != null) {
      Helper.writeQNameAttribute(writer, null, "base", base.getName());
      importedNamespaces.add(base.getName().getNamespaceURI());
    } else {
      // A null or anonymous base is written as anyType; unlike SimpleTypeParser, no anonymous base
      // is written inline.
      Helper.writeQNameAttribute(writer, null, "base", Constants.ANY_TYPE);
    }
  }

  private static void writeAttributes(TokenWriter writer, Type type, Set importedNamespaces)
    throws IOException, SchemaException {
    AttributeParser.write(writer, type.getAttributes(), importedNamespaces);
    AttributeGroupParser.write(writer, type.getAttributeGroups(), importedNamespaces);
  }

  /**
   * Writes the model group of the type (its subconstructs), a group reference or a wildcard. The
   * occurrence bounds of a type are those of its model group; a nested group (nested set) is
   * written even when empty.
   */
  static void writeModelGroup(TokenWriter writer, Type type, Set importedNamespaces, boolean nested)
    throws IOException, SchemaException {
    short kind = type.getKind();
    // Kind 36 is a group reference: written as group ref with its bounds, and skipped silently
    // when the referenced construct is missing or unnamed.
    if (kind == 36) {
      SchemaConstruct ref = type.getReferencedConstruct();
      if (ref == null || ref.getName() == null) {
        return;
      }
      writer.enter(Constants.XSD_NS, "group");
      Helper.writeQNameAttribute(writer, null, "ref", ref.getName());
      importedNamespaces.add(ref.getName().getNamespaceURI());
      Helper.writeOccurs(writer, type);
      writer.leave();
      return;
    }
    // Kind 39 is a wildcard, written as an any element with its own namespaces, facets and bounds.
    if (kind == 39) {
      writer.enter(Constants.XSD_NS, "any");
      Helper.writeNamespacesAndFacets(writer, type, importedNamespaces);
      Helper.writeOccurs(writer, type);
      writer.leave();
      return;
    }
    SchemaConstruct[] subconstructs = type.getSubconstructs();
    // An empty top-level group is omitted, while a nested one is still written, so an empty inner
    // choice stays a particle of its parent.
    if (!nested && (subconstructs == null || subconstructs.length == 0)) {
      return;
    }
    // Kind 37 is written as all and 38 as choice; 35 and every other kind as sequence.
    String group = kind == 37 ? "all" : kind == 38 ? "choice" : "sequence";
    writer.enter(Constants.XSD_NS, group);
    Helper.writeOccurs(writer, type);
    for (int i = 0; subconstructs != null && i < subconstructs.length; i++) {
      SchemaConstruct sc = subconstructs[i];
      // Types recurse as nested groups; a subconstruct that is neither a Member nor a Type is
      // skipped.
      if (sc instanceof Member) {
        ElementParser.write(writer, (Member) sc, false, importedNamespaces);
      } else if (sc instanceof Type) {
        writeModelGroup(writer, (Type) sc, importedNamespaces, true);
      }
    }
    writer.leave();
  }
}
