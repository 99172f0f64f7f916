/*
 * Parses a simpleType element into a Type and writes such a Type back as a simpleType element.
 * parse takes the first of restriction, list or union it finds, in that order, and sets the kind
 * with a facets extension, a list extension or member subconstructs. It then runs steps shared by
 * every branch: kind 16 for a global restriction in the schema namespace, facets, prefix mappings
 * and appinfo. write picks list, union or restriction content from the kind and writes anonymous
 * item, member or base types inline by calling itself. It adds the namespace of each named type it
 * refers to into importedNamespaces, so the caller can import those namespaces.
 */
package com.garnetor.xml.schema.parser;

import com.garnetor.util.ElementHelper;
import com.garnetor.xml.schema.SchemaParserImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import javax.xml.namespace.QName;

import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.schema.Facet;
import org.garnetor.xml.schema.SchemaConstruct;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.SimpleTypeEnumExtension;
import org.garnetor.xml.schema.SimpleTypeFacetsExtension;
import org.garnetor.xml.schema.SimpleTypeListExtension;
import org.garnetor.xml.schema.Type;
import org.w3c.dom.Element;

/**
 * Parses and writes <code>simpleType</code> definitions. A restriction gives kind 19 (20 when it
 * enumerates values) with its facets in a SimpleTypeFacetsExtension; a list gives kind 17 with a
 * SimpleTypeListExtension; a union gives kind 18 with the member types as subconstructs. The
 * global simple types of the XML Schema namespace are built-in types (kind 16).
 */
public class SimpleTypeParser {

  /**
   * Local names that getRestrictionFacets skips, so an annotation or an inline base simpleType
   * under restriction is not read as a facet; every other element child goes to FacetFactory.
   */
  private static final Set IGNORED_TAGS = new HashSet();

  static {
    IGNORED_TAGS.add("annotation");
    IGNORED_TAGS.add("simpleType");
  }

  public static void parse(Type parseInto, Element el, SchemaParserImpl parser, SchemaParserParams params,
                           boolean topLevel) throws SchemaException {
    String ns = el.getNamespaceURI();
    // The three children are looked up in the namespace of the simpleType element itself; a
    // simpleType with none of them ends in the exception of the last branch.
    Element restriction = ElementHelper.getChildElementByTagName(el, ns, "restriction");
    Element list = ElementHelper.getChildElementByTagName(el, ns, "list");
    Element union = ElementHelper.getChildElementByTagName(el, ns, "union");
    if (restriction != null) {
      Type base = Helper.getTypeOf(restriction, "base", parser, params);
      if (base == null) {
        throw new SchemaException("Restriction without base type in " + ElementHelper.getFullPath(restriction));
      }
      parseInto.setBaseType(base);
      parseInto.setInheritedByRestriction(true);
      parseInto.setKind((short) 19);
      // Null comes back when the restriction has no facet children, and then neither extension is
      // set and the kind stays 19.
      SimpleTypeFacetsExtension facets = SimpleTypeRestrictionParser.getRestrictionFacets(parseInto, restriction,
                                                                                         IGNORED_TAGS);
      if (facets != null) {
        parseInto.setExtension(SimpleTypeFacetsExtension.NAME, facets);
        Set enumeration = facets.getFacets(Facet.Enumeration.NAME);
        if (enumeration != null) {
          // Enumerated values raise the kind from 19 to 20; each value is keyed by its Java name
          // when one is set, else by its lexical value, so value "red" without a Java name is
          // added as ("red", "red").
          parseInto.setKind((short) 20);
          SimpleTypeEnumExtension values = new SimpleTypeEnumExtension();
          for (Iterator i = enumeration.iterator(); i.hasNext();) {
            Facet.Enumeration e = (Facet.Enumeration) i.next();
            values.addValue(e.getJavaName() != null ? e.getJavaName() : e.getValue(), e.getValue());
          }
          parseInto.setExtension(SimpleTypeEnumExtension.NAME, values);
        }
      }
      // Facets are read here from the restriction element and again below from the simpleType
      // element, both into the same type.
      Helper.fillFacets(restriction, parseInto, parser.isParsingFacets());
    } else if (list != null) {
      Type item = Helper.getTypeOf(list, "itemType", parser, params);
      if (item == null) {
        throw new SchemaException("List without item type in " + ElementHelper.getFullPath(list));
      }
      parseInto.setKind((short) 17);
      parseInto.setExtension(SimpleTypeListExtension.NAME, new SimpleTypeListExtension(item));
    } else if (union != null) {
      List members = new ArrayList();
      String memberTypes = ElementHelper.getAttributeNS(union, null, "memberTypes");
      if (memberTypes != null) {
        // StringTokenizer splits on whitespace, so memberTypes="xs:int tns:code" gives two
        // members, each resolved against the prefixes in scope at the union and then moved into
        // the chameleon namespace.
        for (StringTokenizer st = new StringTokenizer(memberTypes); st.hasMoreTokens();) {
          QName qn = ElementHelper.chameleonQName(ElementHelper.getQName(union, st.nextToken()),
                                                  params.chameleonNamespace);
          members.add(parser.getSchemaType(qn, false));
        }
      }
      // Inline member types are appended after the named ones, so the member order is the named
      // members first, then the inline ones in document order.
      Element[] inline = ElementHelper.getChildrenElementsByTagName(union, ns, "simpleType");
      for (int i = 0; i < inline.length; i++) {
        Type t = new Type();
        parse(t, inline[i], parser, params, false);
        // Only inline members get this type as parent; named members are shared types looked up
        // through the parser.
        t.setParent(parseInto);
        members.add(t);
      }
      parseInto.setKind((short) 18);
      parseInto.setSubconstructs((SchemaConstruct[]) members.toArray(new SchemaConstruct[members.size()]));
    } else {
      throw new SchemaException("One of <restriction>, <list> or <union> must be present in "
                                + ElementHelper.getFullPath(el));
    }
    // Only a named global kind 19 in the schema namespace becomes built-in; an enumerated (20),
    // list (17) or union (18) type there keeps its kind.
    if (topLevel && parseInto.getName() != null && Constants.isSchemaNamespace(parseInto.getName().getNamespaceURI())
        && parseInto.getKind() == 19) {
      parseInto.setKind((short) 16);
    }
    Helper.fillFacets(el, parseInto, parser.isParsingFacets());
    // Global types take getAllNamespaces of the element and inline ones getDeclaredNamespaces,
    // both starting from the mapping the type already has.
    if (topLevel) {
      parseInto.setPrefixNamespaceMapping(ElementHelper.getAllNamespaces(el, parseInto.getPrefixNamespaceMapping()));
    } else {
      parseInto.setPrefixNamespaceMapping(ElementHelper.getDeclaredNamespaces(el, parseInto.getPrefixNamespaceMapping()));
    }
    Helper.setAppInfo(el, parseInto);
  }

  /**
   * Writes the simple type definition of the type (kinds 16 to 20).
   */
  public static void write(TokenWriter writer, Type type, Set importedNamespaces, boolean topLevel)
    throws IOException, SchemaException {
    // Every enter is matched by a leave, the last one closing this simpleType.
    writer.enter(Constants.XSD_NS, "simpleType");
    Helper.writeNamespacesAndFacets(writer, type, importedNamespaces);
    Helper.writeExtension(writer, type);
    if (topLevel && type.getName() != null) {
      writer.writeAttribute(null, "name", type.getName().getLocalPart());
    }
    switch (type.getKind()) {
    case 17: {
      SimpleTypeListExtension ext = (SimpleTypeListExtension) type.getExtension(SimpleTypeListExtension.NAME);
      writer.enter(Constants.XSD_NS, "list");
      // A missing list extension or item type leaves an empty list element; a named item becomes
      // the itemType attribute and an anonymous one is written inline.
      Type item = ext == null ? null : ext.getItemType();
      if (item != null && item.getName() != null) {
        Helper.writeQNameAttribute(writer, null, "itemType", item.getName());
        importedNamespaces.add(item.getName().getNamespaceURI());
      } else if (item != null) {
        write(writer, item, importedNamespaces, false);
      }
      writer.leave();
      break;
    }
    case 18: {
      writer.enter(Constants.XSD_NS, "union");
      SchemaConstruct[] members = type.getSubconstructs();
      StringBuffer names = new StringBuffer();
      List anonymous = new ArrayList();
      for (int i = 0; members != null && i < members.length; i++) {
        QName qn = members[i].getName();
        if (qn == null) {
          anonymous.add(members[i]);
          continue;
        }
        String ns = qn.getNamespaceURI();
        // Members without a namespace are written unprefixed; for example, an xs:int member and a
        // local "code" member give memberTypes="xs:int code", with the anonymous members written
        // as nested simpleTypes after that attribute.
        String prefix = ns == null || ns.length() == 0 ? "" : writer.getPrefixForNamespace(ns);
        importedNamespaces.add(ns);
        if (names.length() > 0) {
          names.append(' ');
        }
        names.append(prefix.length() == 0 ? qn.getLocalPart() : prefix + ":" + qn.getLocalPart());
      }
      if (names.length() > 0) {
        writer.writeAttribute(null, "memberTypes", names.toString());
      }
      for (int i = 0; i < anonymous.size(); i++) {
        write(writer, (Type) anonymous.get(i), importedNamespaces, false);
      }
      writer.leave();
      break;
    }
    // Kinds 16, 19, 20 and any other kind are written as a restriction.
    default: {
      writer.enter(Constants.XSD_NS, "restriction");
      Type base = type.getBaseType();
      if (base != null && base.getName() != null) {
        Helper.writeQNameAttribute(writer, null, "base", base.getName());
        importedNamespaces.add(base.getName().getNamespaceURI());
      } else if (base == null) {
        // A type without a base is written as a restriction of anySimpleType; an anonymous base is
        // written inline instead of as an attribute.
        Helper.writeQNameAttribute(writer, null, "base", Constants.ANY_SIMPLE_TYPE);
      } else {
        write(writer, base, importedNamespaces, false);
      }
      SimpleTypeFacetsExtension facets = (SimpleTypeFacetsExtension) type.getExtension(SimpleTypeFacetsExtension.NAME);
      if (facets != null) {
        // Facets are written grouped by category, in the order the extension returns the
        // categories.
        for (Iterator c = facets.getFacetCategories().iterator(); c.hasNext();) {
          for (Iterator f = facets.getFacets((String) c.next()).iterator(); f.hasNext();) {
            ((Facet) f.next()).writeAsXML(writer);
          }
        }
      }
      writer.leave();
      break;
    }
    }
    writer.leave();
  }
}
