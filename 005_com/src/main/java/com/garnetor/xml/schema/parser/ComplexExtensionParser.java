/*
 * Fills a complex type from an extension element. Each model-group child is parsed by its own
 * parser into the same type, and attributes and attribute groups are added to it. The base type is
 * resolved afterwards. At most one model group is accepted, and a missing base attribute is an
 * error. An anyType base in any of the three schema namespaces leaves the type without a base.
 * Facets and namespace declarations of the element are copied last.
 */
package com.garnetor.xml.schema.parser;

import com.garnetor.util.ElementHelper;
import com.garnetor.xml.schema.SchemaParserImpl;

import javax.xml.namespace.QName;

import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.Type;
import org.w3c.dom.Element;

/**
 * Deals with the <code>extension</code> element in complex content: the type adds a model group
 * and attributes to its base type.
 * <pre>
 *  &lt;extension base="qname"&gt;
 *    (group | all | choice | sequence)?
 *    (attribute | attributeGroup)*
 *  &lt;/extension&gt;
 * </pre>
 */
public class ComplexExtensionParser {

  public static void parse(Type parseInto, Element el, SchemaParserImpl parser, SchemaParserParams params)
    throws SchemaException {
    // Annotations are left out, so only content children are matched; children with other names
    // fall through and are ignored.
    Element[] children = Helper.getContentElements(el);
    // Every model group is parsed into parseInto before this count is checked, so with two groups
    // the type is already partly filled when the exception is thrown.
    int groups = 0;
    for (int i = 0; i < children.length; i++) {
      String local = children[i].getLocalName();
      if ("group".equals(local)) {
        GroupParser.parse(parseInto, children[i], parser, params);
        groups++;
      } else if ("all".equals(local)) {
        AllParser.parse(parseInto, children[i], parser, params);
        groups++;
      } else if ("choice".equals(local)) {
        ChoiceParser.parse(parseInto, children[i], parser, params);
        groups++;
      } else if ("sequence".equals(local)) {
        SequenceParser.parse(parseInto, children[i], parser, params);
        groups++;
      } else if ("attribute".equals(local)) {
        parseInto.addAttribute(AttributeParser.parse(children[i], parser, params, false));
      } else if ("attributeGroup".equals(local)) {
        parseInto.addAttributeGroup(AttributeGroupParser.parse(children[i], parser, params, false));
      }
    }
    if (groups > 1) {
      throw new SchemaException("Only one of <group>, <all>, <choice>, <sequence> allowed in "
                                + ElementHelper.getFullPath(el));
    }

    QName baseName = Helper.getQNameAttribute(el, "base", params);
    if (baseName == null) {
      throw new SchemaException("Attribute <base> must be present on " + ElementHelper.getFullPath(el));
    }
    // An anyType base, such as anyType in the 2001 namespace, means no real base: the base type is
    // cleared and both inheritance flags are set to false.
    if (Constants.ANY_TYPE.equals(baseName) || Constants.ANY_TYPE2000.equals(baseName)
        || Constants.ANY_TYPE1999.equals(baseName)) {
      parseInto.setBaseType(null);
      parseInto.setInheritedByExtension(false);
      parseInto.setInheritedByRestriction(false);
    } else {
      // Any other base is looked up with false, as references are elsewhere, and the type is
      // marked as derived by extension.
      parseInto.setBaseType(parser.getSchemaType(baseName, false));
      parseInto.setInheritedByExtension(true);
    }
    Helper.fillFacets(el, parseInto, parser.isParsingFacets());
    parseInto.setPrefixNamespaceMapping(ElementHelper.getDeclaredNamespaces(el, parseInto.getPrefixNamespaceMapping()));
  }
}
