package com.garnetor.xml.schema.parser;

import com.garnetor.debug.Category;
import com.garnetor.util.ElementHelper;
import com.garnetor.xml.schema.SchemaParserImpl;

import java.io.IOException;
import java.util.Set;

import javax.xml.namespace.QName;

import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.schema.Attribute;
import org.garnetor.xml.schema.AttributeGroup;
import org.garnetor.xml.schema.SchemaException;
import org.w3c.dom.Element;

/**
 * Helper class for parsing DOM document and filling structure of AttributeGroup 
 */
public class AttributeGroupParser {
  
  /**
   * Duplicate top-level definitions are reported here and parsing carries on.
   */
  private static final Category cat = Category.getCategory(AttributeGroupParser.class.getName());

  /**
   * Parse attribute group from specified element
   * @param el parsed element
   * @param parser SchemaParserImpl where schema is being parsed
   * @param params parsing params
   * @param topLevel indication whether attribute group is being parsed from structural context
   * of top level element. That is span of it's namespaces declarations, <a code>form</a>
   * attribute default value and whether to include in parsed structure (if it is global element)
   */
  public static AttributeGroup parse(Element el, SchemaParserImpl parser, SchemaParserParams params, boolean topLevel)
    throws SchemaException {
    // Child attribute and attributeGroup elements are looked up in this element's own namespace,
    // so older schema namespaces still find their children.
    String namespaceURI = el.getNamespaceURI();
    AttributeGroup ret;
    String localName = ElementHelper.getAttributeNS(el, null, "name");
    String ref = ElementHelper.getAttributeNS(el, null, "ref");
    // The name and ref attributes exclude each other. Exactly one must be present, otherwise a
    // SchemaException is thrown.
    if (localName != null) { //don't allow ref attribute
      if (ref != null) {
        throw new SchemaException("Expecting one of <name> or <ref> attributes, not both. " +
          "Context : " + ElementHelper.getFullPath(el));
      }
      // A named group always takes the target namespace from params, unlike attributes, which
      // depend on form.
      QName name = new QName(params.targetNamespace, localName);
      if (topLevel) {
        // A second top-level definition with the same name is logged and the first one is returned
        // as is, so its children are neither parsed again nor added twice.
        if (parser.isDefinedAttributeGroup(name)) {
          AttributeGroup attributeGroup = parser.getAttributeGroup(name, false);
          cat.error("Duplicated definition of attribute group " + attributeGroup);
          return attributeGroup;
        }
        // Top-level groups are obtained through the parser with true, while local ones are plain
        // new instances.
        ret = parser.getAttributeGroup(name, true);
      }
      else {
        ret = new AttributeGroup(name);
      }
    }
    else if (ref != null) { //dont allow name attribute
      // The ref is resolved against the prefixes in scope here, then mapped to the chameleon
      // namespace when one is set.
      QName refName = ElementHelper.getQName(el, ref);
      refName = ElementHelper.chameleonQName(refName, params.chameleonNamespace);
      // ret is a new group that points at the referenced group, so any attribute or attributeGroup
      // children of a ref element are added to ret and not to the shared group.
      ret = new AttributeGroup((QName) null);
      ret.setReferencedConstruct(parser.getAttributeGroup(refName, false));
    }
    else {
      throw new SchemaException("Attribute <name> or <ref> must be present on " + ElementHelper.getFullPath(el));
    }
      
    // A null array from the helper means no such children, which is why both are checked before
    // the loops.
    Element[] attributes = ElementHelper.getChildrenElementsByTagName(el, namespaceURI, "attribute");
    Element[] attributeGroups = ElementHelper.getChildrenElementsByTagName(el, namespaceURI, "attributeGroup");
    if (attributes != null) {
      for (int i = 0; i < attributes.length; i++) {
        Attribute attr = AttributeParser.parse(attributes[i], parser, params, false);
        ret.addAttribute(attr);
      }
    }
    if (attributeGroups != null) {
      for (int i = 0; i < attributeGroups.length; i++) {
        // Nested groups are parsed with topLevel false, so a named nested group is never looked up
        // or registered in the parser.
        AttributeGroup attr = AttributeGroupParser.parse(attributeGroups[i], parser, params, false);
        ret.addAttributeGroup(attr);
      }
    }

    // A top-level group records every namespace in scope, including inherited ones. A nested one
    // records only those declared on its own element, merged into the existing mapping.
    if (topLevel) {
      ret.setPrefixNamespaceMapping(ElementHelper.getAllNamespaces(el, ret.getPrefixNamespaceMapping()));
    }
    else {
      ret.setPrefixNamespaceMapping(ElementHelper.getDeclaredNamespaces(el, ret.getPrefixNamespaceMapping()));
    }
    return ret;
  }
  
  /**
   * Write specified attribute groups -  the TokenWriter object
   * 
   * @param writer TokenWriter object for serialization
   * @param groups AttributeGroups array which should be serialized
   * @param importedNamespaces this set gets namespaces used in structure. Note: this is not a closed function, additional namespaces
   * are added during recursive calls 
   */
  public static void write(TokenWriter writer, AttributeGroup[] groups, Set importedNamespaces) throws IOException, SchemaException {
    // A null array writes nothing.
    if (groups == null) {
      return;
    }
    for (int i = 0; i < groups.length; i++) {
      write(writer, groups[i], importedNamespaces);
    }
  }
  
  /**
   * Write specified attribute group - may be name definition or reference - to the TokenWriter object
   *
   * @param writer TokenWriter object for serialization
   * @param group AttributeGroup element which should be serialized
   * @param importedNamespaces this set gets namespaces used in structure. Note: this is not a closed function, additional namespaces
   * are added during recursive calls 
   */
  public static void write(TokenWriter writer, AttributeGroup group, Set importedNamespaces) throws IOException, SchemaException {
    writer.enter("http://www.w3.org/2001/XMLSchema", "attributeGroup");
    Helper.writeNamespacesAndFacets(writer, group, importedNamespaces);
    // A referencing group is written as ref only. Its own attributes and nested groups are not
    // written.
    AttributeGroup ref = (AttributeGroup)group.getReferencedConstruct();
    if (ref != null) {
      Helper.writeQNameAttribute(writer, null, "ref", ref.getName());
      // The referenced namespace is collected so the caller can emit an import for it.
      importedNamespaces.add(ref.getName().getNamespaceURI());
    }
    else {
      // A group without a name is written without a name attribute.
      if (group.getName() != null) {
        writer.writeAttribute(null, "name", group.getName().getLocalPart());
      }
      AttributeParser.write(writer, group.getAttributes(), importedNamespaces);
      write(writer, group.getAttributeGroups(), importedNamespaces);
    }
    writer.leave();
  }
}
