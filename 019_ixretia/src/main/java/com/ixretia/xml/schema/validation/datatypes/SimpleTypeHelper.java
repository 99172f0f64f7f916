/*
 * Maps each built-in simple type name to a datatype helper in a static table. A schema type is
 * resolved to the first built-in, list or union type on its derivation chain, which decides both
 * the allowed facets and how a lexical value is parsed. List values are split on whitespace and
 * each item is parsed with the item type; union values are tried against the member types in
 * order. Atomic values are whitespace-normalized by the helper's rule, parsed by the helper and,
 * when the context asks for it, checked against extra rules. The nested helpers keep values as
 * strings, in a form their compare methods parse back.
 */
package com.ixretia.xml.schema.validation.datatypes;

import com.ixretia.xml.schema.validation.AtomicSemanticValue;
import com.ixretia.xml.schema.validation.InvalidDatatypeValueException;
import com.ixretia.xml.schema.validation.SemanticValue;
import com.ixretia.xml.schema.validation.StringBasedSemanticValue;
import com.ixretia.xml.schema.validation.datatypes.util.XMLChar;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.garnetor.xml.schema.Facet;
import org.garnetor.xml.schema.SchemaConstruct;
import org.garnetor.xml.schema.SimpleTypeListExtension;
import org.garnetor.xml.schema.Type;
import org.ixretia.xml.schema.validation.ValidationContext;

/**
 * Entry point of simple type validation: finds the built-in type a schema type derives from,
 * its datatype helper, and turns lexical values into semantic values (atomic, list or union).
 * Schema types are told apart by kind: 16 built-in, 17 list, 18 union, 19 and 20 derived by
 * restriction.
 */
public class SimpleTypeHelper {

    /**
     * Something done for each type of a derivation chain (see forEachTypeInHierarchy).
     */
    public static interface TypeAction {

        /**
         * Does the action; a non-null result stops the walk.
         */
        public Object doAction(Type type);
    }

    /**
     * Keyed by local type name and filled once in the static block below; afterwards it is only
     * read, through getHelperForBaseXMLSchemaType.
     */
    private static final Map helpers = new HashMap();

    /**
     * A single shared instance serves every list type, both for facet checks and for the ListData
     * values built in getActualValue.
     */
    private static final ListDV listHelper = new ListDV();

    /**
     * Given to every StringDV, so the name, binary and date-like types all accept the length
     * facets and none of the ordering or digit facets.
     */
    private static final short STRING_FACETS = SimpleTypeDV.FACET_LENGTH | SimpleTypeDV.FACET_MINLENGTH
        | SimpleTypeDV.FACET_MAXLENGTH | SimpleTypeDV.FACET_PATTERN | SimpleTypeDV.FACET_ENUMERATION
        | SimpleTypeDV.FACET_WHITESPACE;

    /**
     * Selects the lexical rule in StringDV.getActualValue; CHECK_NONE accepts any content that
     * passes whitespace handling.
     */
    private static final int CHECK_NONE = 0;
    private static final int CHECK_NCNAME = 1;
    private static final int CHECK_NAME = 2;
    private static final int CHECK_NMTOKEN = 3;
    private static final int CHECK_QNAME = 4;
    private static final int CHECK_LANGUAGE = 5;
    private static final int CHECK_HEX = 6;
    private static final int CHECK_BASE64 = 7;

    static {
        // Also the fallback helper for any name missing from this table.
        helpers.put("anySimpleType", new AnySimpleDV());
        helpers.put("string", new StringDV("string", SimpleTypeDV.WS_PRESERVE, CHECK_NONE));
        helpers.put("normalizedString", new StringDV("normalizedString", SimpleTypeDV.WS_REPLACE, CHECK_NONE));
        helpers.put("token", new StringDV("token", SimpleTypeDV.WS_COLLAPSE, CHECK_NONE));
        helpers.put("language", new StringDV("language", SimpleTypeDV.WS_COLLAPSE, CHECK_LANGUAGE));
        helpers.put("NMTOKEN", new StringDV("NMTOKEN", SimpleTypeDV.WS_COLLAPSE, CHECK_NMTOKEN));
        helpers.put("Name", new StringDV("Name", SimpleTypeDV.WS_COLLAPSE, CHECK_NAME));
        helpers.put("NCName", new StringDV("NCName", SimpleTypeDV.WS_COLLAPSE, CHECK_NCNAME));
        helpers.put("ID", new StringDV("ID", SimpleTypeDV.WS_COLLAPSE, CHECK_NCNAME));
        helpers.put("IDREF", new StringDV("IDREF", SimpleTypeDV.WS_COLLAPSE, CHECK_NCNAME));
        helpers.put("ENTITY", new StringDV("ENTITY", SimpleTypeDV.WS_COLLAPSE, CHECK_NCNAME));
        helpers.put("anyURI", new StringDV("anyURI", SimpleTypeDV.WS_COLLAPSE, CHECK_NONE));
        helpers.put("QName", new StringDV("QName", SimpleTypeDV.WS_COLLAPSE, CHECK_QNAME));
        helpers.put("NOTATION", new StringDV("NOTATION", SimpleTypeDV.WS_COLLAPSE, CHECK_QNAME));
        helpers.put("hexBinary", new StringDV("hexBinary", SimpleTypeDV.WS_COLLAPSE, CHECK_HEX));
        helpers.put("base64Binary", new StringDV("base64Binary", SimpleTypeDV.WS_COLLAPSE, CHECK_BASE64));
        // lexical forms not checked beyond whitespace; values are equal or unordered
        helpers.put("duration", new StringDV("duration", SimpleTypeDV.WS_COLLAPSE, CHECK_NONE));
        helpers.put("time", new StringDV("time", SimpleTypeDV.WS_COLLAPSE, CHECK_NONE));
        helpers.put("gYearMonth", new StringDV("gYearMonth", SimpleTypeDV.WS_COLLAPSE, CHECK_NONE));
        helpers.put("gYear", new StringDV("gYear", SimpleTypeDV.WS_COLLAPSE, CHECK_NONE));
        helpers.put("gMonthDay", new StringDV("gMonthDay", SimpleTypeDV.WS_COLLAPSE, CHECK_NONE));
        helpers.put("gDay", new StringDV("gDay", SimpleTypeDV.WS_COLLAPSE, CHECK_NONE));
        helpers.put("gMonth", new StringDV("gMonth", SimpleTypeDV.WS_COLLAPSE, CHECK_NONE));
        helpers.put("boolean", new BooleanDV());
        helpers.put("decimal", new DecimalDV());
        helpers.put("float", new FloatDV("float"));
        helpers.put("double", new FloatDV("double"));
        helpers.put("dateTime", new DateTimeDV());
        helpers.put("date", new DateDV());
        // The two arguments after the name are the least and greatest allowed values, with null
        // where that side is unbounded; for example, negativeInteger passes null and -1.
        BigInteger zero = BigInteger.ZERO;
        BigInteger one = BigInteger.ONE;
        helpers.put("integer", new IntegerDV("integer", null, null));
        helpers.put("nonPositiveInteger", new IntegerDV("nonPositiveInteger", null, zero));
        helpers.put("negativeInteger", new IntegerDV("negativeInteger", null, one.negate()));
        helpers.put("nonNegativeInteger", new IntegerDV("nonNegativeInteger", zero, null));
        helpers.put("positiveInteger", new IntegerDV("positiveInteger", one, null));
        helpers.put("long", new IntegerDV("long", BigInteger.valueOf(Long.MIN_VALUE), BigInteger.valueOf(Long.MAX_VALUE)));
        helpers.put("int", new IntegerDV("int", BigInteger.valueOf(Integer.MIN_VALUE), BigInteger.valueOf(Integer.MAX_VALUE)));
        helpers.put("short", new IntegerDV("short", BigInteger.valueOf(Short.MIN_VALUE), BigInteger.valueOf(Short.MAX_VALUE)));
        helpers.put("byte", new IntegerDV("byte", BigInteger.valueOf(Byte.MIN_VALUE), BigInteger.valueOf(Byte.MAX_VALUE)));
        // 2^64 - 1 does not fit in a long, so this bound is built from its decimal text rather
        // than with BigInteger.valueOf.
        helpers.put("unsignedLong", new IntegerDV("unsignedLong", zero, new BigInteger("18446744073709551615")));
        helpers.put("unsignedInt", new IntegerDV("unsignedInt", zero, BigInteger.valueOf(4294967295L)));
        helpers.put("unsignedShort", new IntegerDV("unsignedShort", zero, BigInteger.valueOf(65535)));
        helpers.put("unsignedByte", new IntegerDV("unsignedByte", zero, BigInteger.valueOf(255)));
    }

    /**
     * Returns the helper of the built-in type with the given local name; unknown names get the
     * helper of anySimpleType.
     */
    public static SimpleTypeDV getHelperForBaseXMLSchemaType(String typeName) {
        // Lookup is exact and case-sensitive: "String" or a prefixed name falls back to
        // anySimpleType.
        SimpleTypeDV dv = (SimpleTypeDV) helpers.get(typeName);
        return dv != null ? dv : (SimpleTypeDV) helpers.get("anySimpleType");
    }

    /**
     * Returns the helper of list values.
     */
    public static ListDV getListHelper() {
        return listHelper;
    }

    /**
     * Kind 16 marks a built-in type; the other kinds are listed in the class comment.
     */
    public static boolean isBasicAtomicXMLSchemaType(Type type) {
        return type != null && type.getKind() == 16;
    }

    public static boolean isSimpleTypeList(Type type) {
        return type != null && type.getKind() == 17;
    }

    public static boolean isSimpleTypeUnion(Type type) {
        return type != null && type.getKind() == 18;
    }

    /**
     * Returns the first type up the derivation chain that is built in, a list or a union; the
     * last type of the chain when there is none.
     */
    public static Type getRootTypeFor(Type type) {
        // Holds the last non-null type seen, so a chain with no built-in, list or union type
        // yields its topmost type; a null argument yields null.
        Type last = type;
        for (Type t = type; t != null; t = t.getBaseType()) {
            last = t;
            // The walk stops at the first list or union even when that type itself derives from
            // something else, because list and union values are parsed on their own terms.
            if (t.getKind() == 16 || t.getKind() == 17 || t.getKind() == 18) {
                return t;
            }
        }
        return last;
    }

    /**
     * Does the action for the type and each type it derives from, up to (not including) stopType
     * or the end of the chain. Returns false as soon as an action returns non-null.
     */
    public static boolean forEachTypeInHierarchy(Type type, TypeAction action, Type stopType) {
        // stopType is compared by identity, and is never passed to the action; a null stopType
        // walks the whole chain.
        for (Type t = type; t != null && t != stopType; t = t.getBaseType()) {
            if (action.doAction(t) != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tells whether the facet may restrict the type.
     */
    public static boolean isFacetValid4(Type type, Facet facet) {
        // A facet is judged by the root type: a type restricted from a list uses the list's
        // facets, not those of its item type.
        Type root = getRootTypeFor(type);
        short allowed;
        if (isSimpleTypeList(root)) {
            allowed = listHelper.getAllowedFacets();
        } else if (isSimpleTypeUnion(root)) {
            // Unions allow only pattern and enumeration, whatever facets their member types allow.
            allowed = SimpleTypeDV.FACET_PATTERN | SimpleTypeDV.FACET_ENUMERATION;
        } else {
            allowed = helperFor(root).getAllowedFacets();
        }
        // An unknown facet name maps to bit 0, so the result is false.
        return (allowed & facetBit(facet.getName())) != 0;
    }

    private static int facetBit(String name) {
        if ("length".equals(name)) return SimpleTypeDV.FACET_LENGTH;
        if ("minLength".equals(name)) return SimpleTypeDV.FACET_MINLENGTH;
        if ("maxLength".equals(name)) return SimpleTypeDV.FACET_MAXLENGTH;
        if ("pattern".equals(name)) return SimpleTypeDV.FACET_PATTERN;
        if ("enumeration".equals(name)) return SimpleTypeDV.FACET_ENUMERATION;
        if ("maxInclusive".equals(name)) return SimpleTypeDV.FACET_MAXINCLUSIVE;
        if ("maxExclusive".equals(name)) return SimpleTypeDV.FACET_MAXEXCLUSIVE;
        if ("minInclusive".equals(name)) return SimpleTypeDV.FACET_MININCLUSIVE;
        if ("minExclusive".equals(name)) return SimpleTypeDV.FACET_MINEXCLUSIVE;
        if ("totalDigits".equals(name)) return SimpleTypeDV.FACET_TOTALDIGITS;
        if ("fractionDigits".equals(name)) return SimpleTypeDV.FACET_FRACTIONDIGITS;
        if ("whiteSpace".equals(name)) return SimpleTypeDV.FACET_WHITESPACE;
        // 0 shares no bit with any allowed set, which makes an unknown facet name invalid rather
        // than an error.
        return 0;
    }

    private static SimpleTypeDV helperFor(Type builtIn) {
        // A missing root or root name falls back to anySimpleType instead of failing.
        if (builtIn == null || builtIn.getName() == null) {
            return getHelperForBaseXMLSchemaType("anySimpleType");
        }
        return getHelperForBaseXMLSchemaType(builtIn.getName().getLocalPart());
    }

    /**
     * Parses the lexical value as a value of the type: a list value for list types, the value of
     * the first member type that accepts it for unions, an atomic value otherwise.
     */
    public static SemanticValue getActualValue(String lexicalValue, Type type, ValidationContext context)
        throws InvalidDatatypeValueException {
        Type root = getRootTypeFor(type);
        if (isSimpleTypeList(root)) {
            // The item type comes from the list extension of the root, not from the type that was
            // passed in.
            SimpleTypeListExtension ext = (SimpleTypeListExtension) root.getExtension(SimpleTypeListExtension.NAME);
            if (ext == null || ext.getItemType() == null) {
                throw new InvalidDatatypeValueException("list type without item type: " + root);
            }
            List items = new ArrayList();
            // Splitting on the four XML whitespace characters both separates and trims items, so "
            // 1 2 " gives two items and an empty string gives an empty list.
            for (StringTokenizer st = new StringTokenizer(lexicalValue, " \t\r\n"); st.hasMoreTokens();) {
                items.add(getActualValue(st.nextToken(), ext.getItemType(), context));
            }
            // Each item was parsed recursively, so a list item can itself be a union value.
            return new ListDV.ListData((SemanticValue[]) items.toArray(new SemanticValue[items.size()]));
        }
        if (isSimpleTypeUnion(root)) {
            // Members are tried in the order getSubconstructs returns them, and each is assumed to
            // be a Type; a null or empty member array falls straight through to the exception.
            SchemaConstruct[] members = root.getSubconstructs();
            for (int i = 0; members != null && i < members.length; i++) {
                try {
                    // Only InvalidDatatypeValueException moves on to the next member; any other
                    // exception from a member ends the whole call.
                    return getActualValue(lexicalValue, (Type) members[i], context);
                } catch (InvalidDatatypeValueException e) {
                    // try the next member type
                }
            }
            throw new InvalidDatatypeValueException("value '" + lexicalValue + "' fits no member type of " + root);
        }
        // Whatever is neither a list nor a union is parsed with the helper named by the root's
        // local name.
        return getActualAtomicValue(lexicalValue, helperFor(root), context);
    }

    /**
     * Parses the lexical value as a value of the named built-in type.
     */
    public static AtomicSemanticValue getActualAtomicValue(String lexicalValue, String baseTypeName,
                                                           ValidationContext context)
        throws InvalidDatatypeValueException {
        return getActualAtomicValue(lexicalValue, getHelperForBaseXMLSchemaType(baseTypeName), context);
    }

    private static AtomicSemanticValue getActualAtomicValue(String lexicalValue, SimpleTypeDV dv,
                                                            ValidationContext context)
        throws InvalidDatatypeValueException {
        // A context of any other kind is treated as absent: the helper receives null.
        XercesValidationContext xctx = context instanceof XercesValidationContext
            ? (XercesValidationContext) context : null;
        String value = lexicalValue;
        // Normalization runs before parsing because the helpers match exact strings; for example,
        // " true " is only accepted after collapse turns it into "true".
        if (xctx == null || xctx.needToNormalize()) {
            value = normalize(lexicalValue, dv.getWhiteSpace());
        }
        AtomicSemanticValue ret = dv.getActualValue(value, xctx);
        // Extra rules run only on a value that parsed, and only when a Xerces-style context asks
        // for them; without such a context they are skipped.
        if (xctx != null && xctx.needExtraChecking()) {
            dv.checkExtraRules(ret, xctx);
        }
        return ret;
    }

    /**
     * Applies the whiteSpace handling: replace turns tabs and line ends into spaces, collapse
     * also trims and joins runs of spaces.
     */
    static String normalize(String s, short whiteSpace) {
        // Preserve and null input come back unchanged, and no copy is made.
        if (s == null || whiteSpace == SimpleTypeDV.WS_PRESERVE) {
            return s;
        }
        // Under replace, the output has exactly the length of the input, since each whitespace
        // character becomes one space.
        StringBuffer sb = new StringBuffer(s.length());
        boolean space = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (XMLChar.isSpace(c)) {
                if (whiteSpace == SimpleTypeDV.WS_REPLACE) {
                    sb.append(' ');
                } else {
                    // A space is pending only after some text has been written, so leading
                    // whitespace is dropped; it is written just before the next non-space
                    // character, so trailing whitespace is dropped. For example, "  a \t b  "
                    // becomes "a b".
                    space = sb.length() > 0;
                }
            } else {
                // A whole run of whitespace sets the same flag, so it yields a single space.
                if (space) {
                    sb.append(' ');
                    space = false;
                }
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Wraps the normalized or canonical text; typeName is captured so that values from different
     * types report their own name.
     */
    private static AtomicSemanticValue stringValue(String value, final String typeName) {
        return new StringBasedSemanticValue(value) {
            public String getTypeName() {
                return typeName;
            }
        };
    }

    private static InvalidDatatypeValueException invalid(String content, String typeName) {
        // The error key is given the rejected content and the type name as its two arguments.
        return new InvalidDatatypeValueException("cvc-datatype-valid.1.2.1", new Object[] {content, typeName});
    }

    /* the string-like types; check selects the lexical rule */
    private static class StringDV extends SimpleTypeDV {

        private final String typeName;

        private final short whiteSpace;

        /**
         * One of the CHECK_ constants; it picks both the lexical rule and how getDataLength
         * counts.
         */
        private final int check;

        StringDV(String typeName, short whiteSpace, int check) {
            this.typeName = typeName;
            this.whiteSpace = whiteSpace;
            this.check = check;
        }

        /**
         * The same bits are returned whatever the check, including for the date-like types.
         */
        public short getAllowedFacets() {
            return STRING_FACETS;
        }

        public short getWhiteSpace() {
            return whiteSpace;
        }

        public AtomicSemanticValue getActualValue(String content, XercesValidationContext context)
            throws InvalidDatatypeValueException {
            boolean ok;
            switch (check) {
            case CHECK_NCNAME:
                ok = XMLChar.isValidNCName(content);
                break;
            case CHECK_NAME:
                ok = XMLChar.isValidName(content);
                break;
            case CHECK_NMTOKEN:
                ok = XMLChar.isValidNmtoken(content);
                break;
            case CHECK_QNAME: {
                int colon = content.indexOf(':');
                // The text is split at the first colon only, so a second colon lands in the local
                // part and fails the NCName test; "a:b" passes, while "a:b:c" and ":b" fail.
                ok = colon < 0 ? XMLChar.isValidNCName(content)
                    : XMLChar.isValidNCName(content.substring(0, colon)) && XMLChar.isValidNCName(content.substring(colon + 1));
                break;
            }
            case CHECK_LANGUAGE:
                // The pattern is one to eight letters, then any number of hyphen-separated groups
                // of one to eight letters or digits; "en-US" passes, while "english-language"
                // fails on its nine-letter first group.
                ok = content.matches("[a-zA-Z]{1,8}(-[a-zA-Z0-9]{1,8})*");
                break;
            case CHECK_HEX:
                // An even number of hex digits is required, and the empty string counts as zero
                // pairs, so it passes.
                ok = content.matches("([0-9a-fA-F]{2})*");
                break;
            case CHECK_BASE64:
                // base64Length returns -1 for bad text, so any count of 0 or more means valid,
                // including 0 for empty content.
                ok = base64Length(content) >= 0;
                break;
            default:
                ok = true;
            }
            if (!ok) {
                throw invalid(content, typeName);
            }
            return stringValue(content, typeName);
        }

        /** binary types count octets, the others characters */
        public int getDataLength(SemanticValue value) {
            String s = value.toString();
            if (check == CHECK_HEX) {
                // Two hex digits make one octet: "0A1B" has length 2.
                return s.length() / 2;
            }
            if (check == CHECK_BASE64) {
                // Reuses the validation routine, so the octet count of a value that parsed is
                // never -1.
                return base64Length(s);
            }
            return s.length();
        }

        /* the number of octets the base64 text encodes, or -1 when it is not base64 */
        private static int base64Length(String s) {
            int chars = 0;
            int pad = 0;
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                // Spaces may appear between base64 characters; they count neither as characters
                // nor as padding.
                if (c == ' ') {
                    continue;
                }
                // Padding is counted as a character as well, so "QQ==" has 4 characters and 2 pad.
                if (c == '=') {
                    pad++;
                } else if (pad > 0 || !((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')
                                        || (c >= '0' && c <= '9') || c == '+' || c == '/')) {
                    return -1;
                }
                // Once a pad has been seen, any later non-pad character makes the else-branch
                // above return -1, so padding can only come at the end.
                chars++;
            }
            // Characters must form whole groups of four, with at most two of them padding.
            if (chars % 4 != 0 || pad > 2) {
                return -1;
            }
            // Every four characters encode three octets, less one per pad: "QUJD" gives 3 and
            // "QQ==" gives 4 / 4 * 3 - 2 = 1.
            return chars / 4 * 3 - pad;
        }
    }

    private static class BooleanDV extends SimpleTypeDV {

        public short getAllowedFacets() {
            // Boolean accepts neither enumeration nor any ordering, length or digit facet.
            return SimpleTypeDV.FACET_PATTERN | SimpleTypeDV.FACET_WHITESPACE;
        }

        public AtomicSemanticValue getActualValue(String content, XercesValidationContext context)
            throws InvalidDatatypeValueException {
            if ("true".equals(content) || "1".equals(content)) {
                // "1" and "true" both map to the same text, so the default compare finds them
                // equal.
                return stringValue("true", "boolean");
            }
            if ("false".equals(content) || "0".equals(content)) {
                return stringValue("false", "boolean");
            }
            throw invalid(content, "boolean");
        }
    }

    /* decimal: the value is kept in canonical form, so equal numbers are equal values */
    private static class DecimalDV extends SimpleTypeDV {

        public short getAllowedFacets() {
            return SimpleTypeDV.FACET_PATTERN | SimpleTypeDV.FACET_ENUMERATION | SimpleTypeDV.FACET_MAXINCLUSIVE
                | SimpleTypeDV.FACET_MAXEXCLUSIVE | SimpleTypeDV.FACET_MININCLUSIVE | SimpleTypeDV.FACET_MINEXCLUSIVE
                | SimpleTypeDV.FACET_TOTALDIGITS | SimpleTypeDV.FACET_FRACTIONDIGITS | SimpleTypeDV.FACET_WHITESPACE;
        }

        public AtomicSemanticValue getActualValue(String content, XercesValidationContext context)
            throws InvalidDatatypeValueException {
            // Accepts an optional sign and digits with at most one dot, with a digit on at least
            // one side: "5.", ".5" and "-3" pass, while "." and "1e3" fail.
            if (!content.matches("[+-]?([0-9]+(\\.[0-9]*)?|\\.[0-9]+)")) {
                throw invalid(content, "decimal");
            }
            return stringValue(canonical(content), "decimal");
        }

        private static String canonical(String s) {
            // The sign is stripped before the digits are examined and restored at the end.
            boolean negative = s.startsWith("-");
            if (s.startsWith("+") || negative) {
                s = s.substring(1);
            }
            int dot = s.indexOf('.');
            String intPart = dot < 0 ? s : s.substring(0, dot);
            String frac = dot < 0 ? "" : s.substring(dot + 1);
            int i = 0;
            // The loop stops one short of the end, so "000" keeps a single "0"; an empty integer
            // part, as in ".5", skips the loop and becomes "0" on the next line.
            while (i < intPart.length() - 1 && intPart.charAt(i) == '0') {
                i++;
            }
            // For example, "+007.50" reaches this line with "007" and becomes "7".
            intPart = intPart.length() == 0 ? "0" : intPart.substring(i);
            int j = frac.length();
            // Trailing fraction zeros are dropped, so "7.50" keeps "5" and "3.000" loses its dot
            // entirely.
            while (j > 0 && frac.charAt(j - 1) == '0') {
                j--;
            }
            frac = frac.substring(0, j);
            String ret = frac.length() == 0 ? intPart : intPart + "." + frac;
            // Negative zero is dropped, so "-0.0" and "0" both become "0".
            return negative && !"0".equals(ret) ? "-" + ret : ret;
        }

        public int compare(AtomicSemanticValue value1, AtomicSemanticValue value2) {
            try {
                // BigDecimal.compareTo ignores scale, so the result depends only on the numeric
                // value.
                int r = new BigDecimal(value1.toString()).compareTo(new BigDecimal(value2.toString()));
                return r < 0 ? -1 : (r > 0 ? 1 : 0);
            } catch (NumberFormatException e) {
                // Text that BigDecimal cannot read is reported as having no order rather than as
                // an error.
                return 2;
            }
        }

        public int getTotalDigits(SemanticValue value) {
            String s = value.toString();
            int digits = 0;
            boolean leading = true;
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c >= '0' && c <= '9') {
                    // Zeros before the first nonzero digit are skipped, even after the dot: "0.05"
                    // counts 1, while "120.5" counts 4.
                    if (c != '0' || !leading) {
                        digits++;
                        leading = false;
                    }
                }
            }
            // A value that has no nonzero digit, such as "0", is counted as one digit.
            return digits == 0 ? 1 : digits;
        }

        public int getFractionDigits(SemanticValue value) {
            String s = value.toString();
            int dot = s.indexOf('.');
            // Relies on the canonical form having no trailing fraction zeros: "7.5" gives 1 and
            // "7" gives 0.
            return dot < 0 ? 0 : s.length() - dot - 1;
        }
    }

    /* float and double: INF, -INF and NaN besides numbers */
    private static class FloatDV extends SimpleTypeDV {

        private final String typeName;

        FloatDV(String typeName) {
            this.typeName = typeName;
        }

        public short getAllowedFacets() {
            // Float and double take the ordering facets, but no length or digit facets.
            return ORDERED_FACETS;
        }

        public AtomicSemanticValue getActualValue(String content, XercesValidationContext context)
            throws InvalidDatatypeValueException {
            double d;
            // INF, -INF and NaN are matched exactly, so "+INF" or "inf" fall through to the number
            // pattern and are rejected.
            if ("INF".equals(content)) {
                d = Double.POSITIVE_INFINITY;
            } else if ("-INF".equals(content)) {
                d = Double.NEGATIVE_INFINITY;
            } else if ("NaN".equals(content)) {
                d = Double.NaN;
            } else {
                if (!content.matches("[+-]?([0-9]+(\\.[0-9]*)?|\\.[0-9]+)([eE][+-]?[0-9]+)?")) {
                    throw invalid(content, typeName);
                }
                // The pattern has already checked the syntax, so parsing does not throw here.
                d = Double.parseDouble(content);
                if ("float".equals(typeName)) {
                    // A float value is rounded to float precision and then widened, so the stored
                    // double is the nearest float; "0.1" is kept as 0.10000000149011612.
                    d = (float) d;
                }
            }
            // The text stored is the Double.toString form, such as "Infinity" or "1.0" for "1e0",
            // which compare parses back with parseDouble.
            return stringValue(Double.toString(d), typeName);
        }

        public int compare(AtomicSemanticValue value1, AtomicSemanticValue value2) {
            try {
                double d1 = Double.parseDouble(value1.toString());
                double d2 = Double.parseDouble(value2.toString());
                // NaN is unordered against everything, itself included.
                if (Double.isNaN(d1) || Double.isNaN(d2)) {
                    return 2;
                }
                return d1 < d2 ? -1 : (d1 > d2 ? 1 : 0);
            } catch (NumberFormatException e) {
                return 2;
            }
        }
    }
}
