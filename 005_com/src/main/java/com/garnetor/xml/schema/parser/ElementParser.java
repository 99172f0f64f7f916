/*
 * Turns an element declaration into a Member, and writes a Member back as an element declaration.
 * With a name attribute, parsing builds a new member, which is registered with the parser when
 * top-level. With a ref attribute, it builds an unnamed member that points to the global element;
 * having both or neither is an error. The type comes from a type attribute or an inline type and
 * defaults to anyType. Writing mirrors this order: ref or name, form, nillable and substitution
 * group, then occurrence bounds for local members, then the type by name or inline.
 */
package com.garnetor.xml.schema.parser;

import com.garnetor.debug.Category;
import com.garnetor.util.ElementHelper;
import com.garnetor.xml.schema.SchemaParserImpl;

import java.io.IOException;
import java.util.Set;

import javax.xml.namespace.QName;

import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.Type;
import org.w3c.dom.Element;

/**
 * Parses and writes <code>element</code> declarations, global (registered with the parser) and
 * local (particles of a model group), as members.
 */
public class ElementParser {

  private static final Category cat = Category.getCategory(ElementParser.class.getName());

  public static Member parse(Element el, SchemaParserImpl parser, SchemaParserParams params, boolean topLevel)
    throws SchemaException {
    String localName = ElementHelper.getAttributeNS(el, null, "name");
    QName ref = Helper.getQNameAttribute(el, "ref", params);
    Member ret;
    if (localName != null) {
      if (ref != null) {
        throw new SchemaException("Expecting one of <name> or <ref> attributes, not both. Context : "
                                  + ElementHelper.getFullPath(el));
      }
      // The name gets the target namespace when it is top-level, when form is qualified, or when
      // form is absent and elementFormDefault is qualified. For example, a local element with no
      // form under an unqualified default gets the empty namespace.
      String tn = "";
      String form = ElementHelper.getAttributeNS(el, null, "form");
      if (topLevel || "qualified".equals(form) || (form == null && params.elementFormDefault)) {
        tn = params.targetNamespace;
      }
      QName name = new QName(tn, localName);
      if (topLevel) {
        // A second top-level declaration of the same name is logged and the first member is
        // returned, so the later declaration's type, facets and other attributes are never read.
        if (parser.isDefinedElement(name)) {
          Member existing = parser.getSchemaElement(name, false);
          cat.error("Duplicated definition of element " + existing);
          return existing;
        }
        ret = parser.getSchemaElement(name, true);
      } else {
        ret = new Member(name);
      }
      Type type = Helper.getTypeOf(el, "type", parser, params);
      // With neither a type attribute nor an inline type, the anyType of the element's own schema
      // namespace is used, as chosen by anyTypeFor.
      if (type == null) {
        type = parser.getSchemaType(anyTypeFor(el.getNamespaceURI()), false);
      } else if (type.getName() == null) {
        type.setParent(ret);
      }
      ret.setType(type);
      String nillable = ElementHelper.getAttributeNS(el, null, "nillable");
      // Only the values true and 1 make the member nillable; an absent attribute or any other
      // value gives false.
      ret.setNillable("true".equals(nillable) || "1".equals(nillable));
      QName head = Helper.getQNameAttribute(el, "substitutionGroup", params);
      if (head != null) {
        ret.setSubstitutionGroup(parser.getSubstitutionGroup(head, ret));
      }
    } else if (ref != null) {
      // A reference member has no name of its own; it points to the global element, which is
      // looked up with false.
      ret = new Member();
      ret.setReferencedConstruct(parser.getSchemaElement(ref, false));
    } else {
      throw new SchemaException("Element <name> or <ref> must be present on " + ElementHelper.getFullPath(el));
    }
    // Occurrence bounds are read only for local particles.
    if (!topLevel) {
      Helper.setOccurs(el, ret);
    }
    String javaField = ElementHelper.getAttributeNS(el, Helper.MAPPING_NS, "java-field");
    if (javaField != null) {
      ret.setJavaName(javaField);
    }
    Helper.fillFacets(el, ret, parser.isParsingFacets());
    // Top-level members take their mapping from getAllNamespaces and local ones from
    // getDeclaredNamespaces; each call is passed the member's current mapping.
    if (topLevel) {
      ret.setPrefixNamespaceMapping(ElementHelper.getAllNamespaces(el, ret.getPrefixNamespaceMapping()));
    } else {
      ret.setPrefixNamespaceMapping(ElementHelper.getDeclaredNamespaces(el, ret.getPrefixNamespaceMapping()));
    }
    Helper.setAppInfo(el, ret);
    return ret;
  }

  /**
   * The 2000 and 1999 drafts get their own anyType; any other value, null included, gets the 2001
   * anyType.
   */
  private static QName anyTypeFor(String schemaNamespace) {
    if (Constants.XSD_NS2000.equals(schemaNamespace)) {
      return Constants.ANY_TYPE2000;
    }
    if (Constants.XSD_NS1999.equals(schemaNamespace)) {
      return Constants.ANY_TYPE1999;
    }
    return Constants.ANY_TYPE;
  }

  /**
   * Writes an element declaration: a reference, or the name with its type (by name, or inline
   * when the type is anonymous).
   */
  public static void write(TokenWriter writer, Member member, boolean topLevel, Set importedNamespaces)
    throws IOException, SchemaException {
    writer.enter(Constants.XSD_NS, "element");
    // Facets are written before the form check below, so a stored form facet stops a second form
    // attribute from being written.
    Helper.writeNamespacesAndFacets(writer, member, importedNamespaces);
    Helper.writeExtension(writer, member);
    Member ref = (Member) member.getReferencedConstruct();
    if (ref != null) {
      Helper.writeQNameAttribute(writer, null, "ref", ref.getName());
      // Every namespace referred to is added to importedNamespaces, and SchemaElementParser.write
      // builds its import elements from that set.
      importedNamespaces.add(ref.getName().getNamespaceURI());
    } else {
      QName name = member.getName();
      writer.writeAttribute(null, "name", name.getLocalPart());
      // a local element states its form, unless a form facet was written above
      if (!topLevel && (member.getFacets() == null || !member.getFacets().containsKey(new QName("", "form")))) {
        // An empty or null namespace gives unqualified and anything else gives qualified, which
        // matches how parse derived the name.
        writer.writeAttribute(null, "form", name.getNamespaceURI() == null || name.getNamespaceURI().length() == 0
                              ? "unqualified" : "qualified");
      }
      if (member.isNillable()) {
        writer.writeAttribute(null, "nillable", "true");
      }
      // A substitution group without a name is not written.
      if (member.getSubstitutionGroup() != null && member.getSubstitutionGroup().getName() != null) {
        Helper.writeQNameAttribute(writer, null, "substitutionGroup", member.getSubstitutionGroup().getName());
        importedNamespaces.add(member.getSubstitutionGroup().getName().getNamespaceURI());
      }
    }
    if (!topLevel) {
      Helper.writeOccurs(writer, member);
    }
    // A reference carries no type, because the referenced global element declares it.
    if (ref == null) {
      Type type = member.getType();
      if (type != null) {
        if (type.getName() != null) {
          Helper.writeQNameAttribute(writer, null, "type", type.getName());
          importedNamespaces.add(type.getName().getNamespaceURI());
        } else {
          // An anonymous type is written inline as a child, with false passed for topLevel.
          TypeParser.write(writer, type, importedNamespaces, false);
        }
      }
    }
    writer.leave();
  }
}
