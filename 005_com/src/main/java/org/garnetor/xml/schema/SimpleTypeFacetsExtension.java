package org.garnetor.xml.schema;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Carried by a restricted simple type under the name "SimpleTypeFacetsExtension": its facets,
 * grouped by facet name (enumeration, pattern, minInclusive ...) in the order they were added.
 */
public class SimpleTypeFacetsExtension extends Extension {

    /** The name the extension is stored under. */
    public static final String NAME = "SimpleTypeFacetsExtension";

    private final Map facets = new LinkedHashMap();

    /**
     * Adds a facet under its name.
     */
    public void addFacet(Facet facet) {
        Set set = (Set) facets.get(facet.getName());
        if (set == null) {
            set = new LinkedHashSet();
            facets.put(facet.getName(), set);
        }
        set.add(facet);
    }

    /**
     * Returns the names of the facets present.
     */
    public Set getFacetCategories() {
        return facets.keySet();
    }

    /**
     * Returns the facets with the given name, or null when there are none.
     */
    public Set getFacets(String facetName) {
        return (Set) facets.get(facetName);
    }

    public String toString() {
        return "facets" + facets;
    }
}
