/*
 * Represents one XML Schema restriction facet as an immutable name/value pair, both checked for
 * null at construction, with one nested subclass per facet kind that supplies the element name.
 * writeAsXML is the single output path: it opens an element of that name in the XML Schema
 * namespace, writes the value attribute, lets a subclass hook add further attributes, and then
 * closes the element. Fixable kinds add a fixed flag that is written only when true, and
 * enumerations may add a Java field name in a separate mapping namespace. FacetEnum numbers the
 * kinds in declaration order.
 */
package org.garnetor.xml.schema;

import java.io.IOException;

import org.garnetor.xml.TokenWriter;

public abstract class Facet {
    protected final String name;
    protected final String value;

    /**
     * The value is checked before the name, so a call with both missing reports the value message,
     * with "null" as the facet name in it.
     */
    protected Facet(final String name, final String value) throws SchemaException {
        if (value == null) {
            throw new SchemaException("value must be specified when using facet " + name);
        }
        if (name == null) {
            throw new SchemaException("name must be specified when creating facet");
        }
        this.name = name;
        this.value = value;
    }

    /**
     * Base for the facets that can carry a fixed flag; pattern and enumeration extend Facet
     * directly and have no such flag.
     */
    public abstract static class FixableFacet extends Facet {
        protected final boolean fixed;

        protected FixableFacet(final String name, final String value, final boolean fixed) throws SchemaException {
            super(name, value);
            this.fixed = fixed;
        }

        public boolean isFixed() {
            return fixed;
        }

        public String toString() {
            return super.toString() + ", fixed: " + fixed;
        }

        protected final void writeInnerXMLContent(TokenWriter writer) throws IOException {
            // The attribute is left out when fixed is false, so false and absent produce the same
            // XML.
            if (fixed)
                writer.writeAttribute(null, "fixed", "true");
        }

        protected void writeInnerXMLContent2(final TokenWriter writer) throws IOException {
            // do nothing
        }
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String toString() {
        return "facet " + name + ", value: " + value;
    }

    public int hashCode() {
        // Matches equals, which also ignores subclass fields: two enumerations that differ only in
        // javaName, or two fixable facets that differ only in fixed, are equal and share a hash.
        return name.hashCode() + value.hashCode();
    }

    public boolean equals(final Object obj) {
        final Facet f = (Facet) obj;
        return name.equals(f.name) && value.equals(f.value);
    }

    public final void writeAsXML(TokenWriter writer) throws IOException {
        writer.enter("http://www.w3.org/2001/XMLSchema", name);
        writer.writeAttribute(null, "value", value);
        // The hook runs after the value attribute and before leave, so any attribute it writes
        // lands on the same facet element.
        writeInnerXMLContent(writer);
        writer.leave();
    }

    protected void writeInnerXMLContent(TokenWriter writer) throws IOException {
        // do nothing
    }

    public static class MinExclusive extends FixableFacet {
        public static final String NAME = "minExclusive";
        public MinExclusive(final String value, final boolean fixed) throws SchemaException {
            super(NAME, value, fixed);
        }
    }

    public static class MinInclusive extends FixableFacet {
        public static final String NAME = "minInclusive";

        public MinInclusive(final String value, final boolean fixed) throws SchemaException {
            super(NAME, value, fixed);
        }
    }

    public static class MaxExclusive extends FixableFacet {
        public static final String NAME = "maxExclusive";

        public MaxExclusive(final String value, final boolean fixed) throws SchemaException {
            super(NAME, value, fixed);
        }
    }

    public static class MaxInclusive extends FixableFacet {
        public static final String NAME = "maxInclusive";

        public MaxInclusive(final String value, final boolean fixed) throws SchemaException {
            super(NAME, value, fixed);
        }
    }

    public static class TotalDigits extends FixableFacet {
        public static final String NAME = "totalDigits";

        public TotalDigits(final String value, final boolean fixed) throws SchemaException {
            super(NAME, value, fixed);
        }

    }

    public static class FractionDigits extends FixableFacet {
        public static final String NAME = "fractionDigits";

        public FractionDigits(final String value, final boolean fixed) throws SchemaException {
            super(NAME, value, fixed);
        }
    }

    public static class Length extends FixableFacet {
        public static final String NAME = "length";

        public Length(final String value, final boolean fixed) throws SchemaException {
            super(NAME, value, fixed);
        }

    }

    public static class MinLength extends FixableFacet {
        public static final String NAME = "minLength";

        public MinLength (final String value, final boolean fixed) throws SchemaException {
            super(NAME, value, fixed);
        }

    }

    public static class MaxLength extends FixableFacet {
         public static final String NAME = "maxLength";

        public MaxLength (final String value, final boolean fixed) throws SchemaException {
            super(NAME, value, fixed);
        }
    }

    public static class Enumeration extends Facet {
        public static final String NAME = "enumeration";
        /**
         * Mutable, unlike name and value, and not part of equals or hashCode.
         */
        private String javaName;
        
        public Enumeration(final String value, final String javaName) throws SchemaException {
            super(NAME, value);
            this.javaName = javaName;
        }

        protected void writeInnerXMLContent(TokenWriter writer) throws IOException {
            // The Java name is written only when it differs from the value. For value "red" and
            // javaName "RED", the element gets value="red" plus java-field="RED".
            if (!value.equals(javaName)) {
                writer.writeAttribute("http://vendor.example/mapping/", "java-field", javaName);
            }
        }

        public String getJavaName() {
            return javaName;
        }

        public String toString() {
            return "facet enumeration, value: " + value + ", javaName: " + javaName;
        }
        public void setJavaName(String javaName){
            this.javaName = javaName;
        }
    }

    public static class WhiteSpace extends FixableFacet {
        public static final String NAME = "whiteSpace";

        public WhiteSpace (final String value, final boolean fixed) throws SchemaException {
            super(NAME, value, fixed);
        }
    }

    public static class Pattern extends Facet {
        public static final String NAME = "pattern";
        public Pattern(final String value) throws SchemaException {
            super(NAME, value);
        }
    }

    /**
     * Hand-written enumeration of the facet kinds; each constant prints as its facet element name
     * and has a fixed ordinal.
     */
    public static final class FacetEnum {
        /**
         * Declared before the constants so it already holds 0 when their initializers run; each
         * constructor call takes the next number, giving MIN_INCLUSIVE 0 through WHITE_SPACE 11.
         */
        private static short nextOrdinal = 0;

        // do not reorder!
        public static final FacetEnum MIN_INCLUSIVE = new FacetEnum(MinInclusive.NAME);
        public static final FacetEnum MAX_INCLUSIVE = new FacetEnum(MaxInclusive.NAME);
        public static final FacetEnum MIN_EXCLUSIVE = new FacetEnum(MinExclusive.NAME);
        public static final FacetEnum MAX_EXCLUSIVE = new FacetEnum(MaxExclusive.NAME);
        public static final FacetEnum LENGTH = new FacetEnum(Length.NAME);
        public static final FacetEnum MIN_LENGTH = new FacetEnum(MinLength.NAME);
        public static final FacetEnum MAX_LENGTH = new FacetEnum(MaxLength.NAME);
        public static final FacetEnum TOTAL_DIGITS = new FacetEnum(TotalDigits.NAME);
        public static final FacetEnum FRACTION_DIGITS = new FacetEnum(FractionDigits.NAME);
        public static final FacetEnum ENUMERATION = new FacetEnum(Enumeration.NAME);
        public static final FacetEnum PATTERN = new FacetEnum(Pattern.NAME);
        public static final FacetEnum WHITE_SPACE = new FacetEnum(WhiteSpace.NAME);

        /**
         * Equals the number of constants above, which is one more than the last ordinal.
         */
        static final int COUNT = 12; // must be updated when adding constant

        private String value;
        private final short ordinal;

        private FacetEnum(final String value) {
            this.value = value;
            // Ordinals follow construction order, so moving a constant changes its number.
            ordinal = nextOrdinal ++;
        }

        public String toString() {
            return value;
        }

        short ordinal() {
            return ordinal;
        }
    }
}
