/*
 * Turns an XML Schema facet element such as minLength, pattern or enumeration into a Facet object,
 * picking the builder by the element's local name. A static map built once at class load holds one
 * shared builder per supported facet name. getFacetFor looks the builder up and calls
 * getFacet(Element). Each builder inherits from one of two abstract bases: one reads only the
 * value attribute, the other also reads and checks the fixed attribute. Each then passes plain
 * strings to its Facet constructor.
 */
package com.garnetor.xml.schema;

import com.garnetor.util.ElementHelper;

import java.util.HashMap;
import java.util.Map;

import org.garnetor.xml.schema.Facet;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.Type;
import org.w3c.dom.Element;

/**
 * This class is a factory for all the known Facet types. It is used by
 * the schema parser. You must only implement the getFacet method in
 * the derivated class
 */
public class FacetFactory {

    //<minLength> value attribute
    private static class MinLength extends PrivateFixableFacetFactory {
        /**
         * Each fixable subclass only maps the parsed value and fixed flag onto its Facet
         * constructor. A SchemaException thrown by the Facet's own value check goes up to
         * getFacetFor, which rewraps it.
         */
        protected Facet getFacet(String value, boolean fixed) throws SchemaException {
            return new Facet.MinLength(value, fixed);
        }
    }

    //maxlength value attribute
    private static class MaxLength extends PrivateFixableFacetFactory {
        protected Facet getFacet(String value, boolean fixed) throws SchemaException {
            return new Facet.MaxLength(value, fixed);
        }
    }

    //minInclusive
    private static class MinInclusive extends PrivateFixableFacetFactory {
        protected Facet getFacet(String value, boolean fixed) throws SchemaException {
            return new Facet.MinInclusive(value, fixed);
        }
    }

    //maxInclusive
    private static class MaxInclusive extends PrivateFixableFacetFactory {
        protected Facet getFacet(String value, boolean fixed) throws SchemaException {
            return new Facet.MaxInclusive(value, fixed);
        }
    }

    //minExclusive
    private static class MinExclusive extends PrivateFixableFacetFactory {
        protected Facet getFacet(String value, boolean fixed) throws SchemaException {
            return new Facet.MinExclusive(value, fixed);
        }
    }

    //maxExclusive
    private static class MaxExclusive extends PrivateFixableFacetFactory {
        protected Facet getFacet(String value, boolean fixed) throws SchemaException {
            return new Facet.MaxExclusive(value, fixed);
        }
    }

    //totalDigits
    private static class TotalDigits extends PrivateFixableFacetFactory {
        protected Facet getFacet(String value, boolean fixed) throws SchemaException {
            return new Facet.TotalDigits(value, fixed);
        }
    }

    //FractionDigits
    private static class FractionDigits extends PrivateFixableFacetFactory {
        protected Facet getFacet(String value, boolean fixed) throws SchemaException {
            return new Facet.FractionDigits(value, fixed);
        }
    }

    //Length
    private static class Length extends PrivateFixableFacetFactory {
        protected Facet getFacet(String value, boolean fixed) throws SchemaException {
            return new Facet.Length(value, fixed);
        }
    }

    //whiteSpace
    private static class WhiteSpace extends PrivateFixableFacetFactory {
        protected Facet getFacet(String value, boolean fixed) throws SchemaException {
            return new Facet.WhiteSpace(value, fixed);
        }
    }

    //pattern
    private static class Pattern extends PrivateFacetFactory {
        /**
         * Pattern uses the value-only base, so a fixed attribute on a pattern element is never
         * read or checked.
         */
        protected Facet getFacet(String value) throws SchemaException {
            return new Facet.Pattern(value);
        }
    }

    //enumeration value attribute
    private static class Enumeration extends PrivateFacetFactory {
        /**
         * This field is set per call by getFacet(Element) and read back in getFacet(String). The
         * single Enumeration instance in the map holds it between those two calls.
         */
        private String javaName;
        public Facet getFacet(Element elem) throws SchemaException {

            // This has to run before super.getFacet, because the base class calls getFacet(String)
            // below, which reads javaName.
            javaName = ElementHelper.getAttributeNS(elem,
                                              "http://ixretia.com/mapping/",
                                              "java-field");
            return super.getFacet(elem);
        }
        protected Facet getFacet(String value) throws SchemaException {
            // With no java-field attribute the value itself becomes the Java name, so <enumeration
            // value="RED"/> gives Facet.Enumeration("RED", "RED").
            if (javaName==null)
                javaName=value;
            return new Facet.Enumeration(value, javaName);
        }
    }

    //HashMap used to retrive the facets
    private static Map map = null;

    //returns true if facetName is a known facet type
    public static boolean isFacetSupported(String facetName) {
        // The match is exact and case-sensitive on the local name, so "minLength" is supported and
        // "MinLength" is not.
        return map.containsKey(facetName);
    }

    //will return the correct Facet for a DOM node
    public static Facet getFacetFor(Type enclosingType, Element facetElem)
    throws SchemaException {
    	// The local name drops any prefix, so xs:maxLength and xsd:maxLength both select the same
    	// builder.
    	String tagName = facetElem.getLocalName();
        if (isFacetSupported(tagName)) {
            try {
                // Worked example: <xs:maxLength value="5" fixed="1"/> selects MaxLength. The
                // fixable base reads fixed "1" as true and calls new Facet.MaxLength("5", true).
                return ((FacetFactoryI)map.get(tagName)).getFacet(facetElem);
            } catch (SchemaException e) {
                // Any SchemaException from a builder is rewrapped with the facet name and keeps
                // the original as its cause. This includes a bad fixed value and a bad facet
                // value.
                throw new SchemaException("facet " +
                                          tagName + " validation error, incorrect value",
                                          e);
            }
        } else {
            // A tag with no builder in the map, such as "assertion", ends here instead of
            // returning null.
            throw new SchemaException("facet " + tagName + " not supported");
        }
    }

    /**
     * Every map value is cast to this type, so any new builder put in the map must implement it.
     */
    protected static interface FacetFactoryI {
        Facet getFacet(Element elem) throws SchemaException;
    }

    //A value attribute is present in most of the facets
    private abstract static class PrivateFacetFactory implements FacetFactoryI {
        /**
         * Subclasses get only the raw value string; the Element is not passed on.
         */
        protected abstract Facet getFacet(String value) throws SchemaException;
        public Facet getFacet(Element elem) throws SchemaException {
            return getFacet(ElementHelper.getAttributeNS(elem, null, "value"));
        }
    }

    //a value and a fixed attribute are present in most of the facets
    private abstract static class PrivateFixableFacetFactory implements FacetFactoryI {
        protected abstract Facet getFacet(String value, boolean fixed) throws SchemaException;
        public Facet getFacet(Element elem) throws SchemaException {
            // An absent fixed attribute leaves the facet not fixed.
            boolean fixed = false;
            if (elem.hasAttribute("fixed")) {
                // Trimming and the case-insensitive compare mean " TRUE " counts as true. Anything
                // other than true, false, 1 or 0 (for example "yes") throws below.
                String fixedAttrValue = elem.getAttribute("fixed").trim();
                //fixed attribute may be of type BOOLEAN or INT
                if ("true".equalsIgnoreCase(fixedAttrValue) || "1".equals(fixedAttrValue))
                    fixed = true;
                else if ("false".equalsIgnoreCase(fixedAttrValue) || "0".equals(fixedAttrValue))
                    fixed = false;
                else
                    throw new SchemaException
                        ("invalid content of 'fixed' attribute, supported lexical values are: 'true','false','1','0'");
            }
            // The value attribute is read without a namespace, so only an unqualified value
            // attribute is used.
            return getFacet(ElementHelper.getAttributeNS(elem, null, "value"), fixed);

        }
    }

    //initialize map with all the known facets
    static {
        // The map is filled once when the class is initialised. Its twelve builders are shared by
        // all calls to getFacetFor.
        map = new HashMap();
        map.put("minInclusive", new MinInclusive());
        map.put("maxInclusive", new MaxInclusive());
        map.put("minExclusive", new MinExclusive());
        map.put("maxExclusive", new MaxExclusive());
        map.put("totalDigits", new TotalDigits());
        map.put("fractionDigits", new FractionDigits());
        map.put("length", new Length());
        map.put("minLength", new MinLength());
        map.put("maxLength", new MaxLength());
        map.put("enumeration", new Enumeration());
        map.put("whiteSpace", new WhiteSpace());
        map.put("pattern", new Pattern());
    }
}
