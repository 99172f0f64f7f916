package com.garnetor.xml.schema.parser;

import com.garnetor.xml.schema.FacetFactory;

import java.util.Set;

import org.garnetor.xml.schema.Facet;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.SimpleTypeFacetsExtension;
import org.garnetor.xml.schema.Type;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads the facets of a <code>restriction</code> element.
 */
public class SimpleTypeRestrictionParser {

  /**
   * Returns the facets among the children of the restriction, or null when there are none.
   * Children whose local name is in ignoredTags are skipped; any other child must be a facet.
   */
  public static SimpleTypeFacetsExtension getRestrictionFacets(Type parseInto, Element el, Set ignoredTags)
    throws SchemaException {
    SimpleTypeFacetsExtension ret = null;
    for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n.getNodeType() != Node.ELEMENT_NODE || ignoredTags.contains(n.getLocalName())) {
        continue;
      }
      Facet facet = FacetFactory.getFacetFor(parseInto, (Element) n);
      if (ret == null) {
        ret = new SimpleTypeFacetsExtension();
      }
      ret.addFacet(facet);
    }
    return ret;
  }
}
