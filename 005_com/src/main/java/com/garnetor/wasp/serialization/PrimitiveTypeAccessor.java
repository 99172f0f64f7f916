/*
 * Converts between XML Schema simple-type values and Java objects for SOAP serialization, using
 * lookup tables that the static initializer fills once when the class loads. Reading starts from a
 * schema type name: getPrimitiveClass or getPrimitiveArrayClass turns it into a Java class, and
 * getPrimitiveObject then parses the lexical text into an instance of that class. Writing runs the
 * other way: getPrimitiveType picks the schema QName for a Java class, and writePrimitiveObject
 * renders the value in the forms the parser accepts, such as INF for infinity and 1 or 0 for
 * booleans. The isPrimitive and isJavaLiteralType checks and convertPrimitiveToJavaClass answer
 * questions about Java types alone.
 */
package com.garnetor.wasp.serialization;

import com.garnetor.util.Base64;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.HashSet;

import javax.xml.namespace.QName;

import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.serialization.xsdbuiltin.Date;
import org.garnetor.wasp.serialization.xsdbuiltin.DateTime;
import org.garnetor.wasp.serialization.xsdbuiltin.DateTimeException;
import org.garnetor.wasp.serialization.xsdbuiltin.Duration;
import org.garnetor.wasp.serialization.xsdbuiltin.GDay;
import org.garnetor.wasp.serialization.xsdbuiltin.GMonth;
import org.garnetor.wasp.serialization.xsdbuiltin.GMonthDay;
import org.garnetor.wasp.serialization.xsdbuiltin.GYear;
import org.garnetor.wasp.serialization.xsdbuiltin.GYearMonth;
import org.garnetor.wasp.serialization.xsdbuiltin.HexBinary;
import org.garnetor.wasp.serialization.xsdbuiltin.NormalizedString;
import org.garnetor.wasp.serialization.xsdbuiltin.Time;
import org.garnetor.wasp.serialization.xsdbuiltin.Token;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.garnetor.xmlrpc.encoding.EncodingTokenizer;

/**
 * This class provides static mappings between primitive SOAP data types and
 * Java types.
 * 
 */
public class PrimitiveTypeAccessor
{
    /**
     * Maps a bare schema type name, with no namespace, to the Java class used to hold its value;
     * primitive-like types map to wrapper classes, so that getPrimitiveClass can return a class
     * that accepts null. Both current names (nonNegativeInteger) and older spellings
     * (non-negative-integer, timeInstant) are keys.
     */
    static HashMap xsdSimpleTypeMap = new HashMap(113, 0.75f);
    /**
     * Has the same keys as xsdSimpleTypeMap, but wherever a Java primitive exists it holds the
     * primitive class (Integer.TYPE instead of Integer.class); it is read only by
     * getPrimitiveArrayClass, where element types of arrays can be primitive.
     */
    static HashMap xsdSimpleTypePrimMap = new HashMap(113, 0.75f);
    /**
     * Holds class names as strings, not Class objects, so isPrimitive(String) can answer without
     * loading a class; it holds String's name and the primitive names but no wrapper names, so
     * isPrimitive("java.lang.Integer") is false.
     */
    static HashSet javaSimpleTypeSet = new HashSet(17, 0.75f);
    /**
     * Holds only the eight primitive Class objects, so isJavaLiteralType(int.class) is true while
     * Integer.class, String.class and byte[].class give false.
     */
    static HashSet javaLiteralTypeSet = new HashSet(17, 0.75f);
    /**
     * Maps a Java keyword such as "int" to its primitive Class; any other string, including "void"
     * or a wrapper name, gives null from convertPrimitiveToJavaClass.
     */
    static HashMap javaPrimitiveTypeMap = new HashMap(17, 0.75f);

    /**
     * The QName constants below are what getPrimitiveType returns; every one is in the 2001 XML
     * Schema namespace, whatever namespace a value was read from.
     */
    static QName STRING_EXPANDED_NAME            =
        new QName("http://www.w3.org/2001/XMLSchema", "string");
    static QName BOOLEAN_EXPANDED_NAME           =
        new QName("http://www.w3.org/2001/XMLSchema", "boolean");
    /**
     * A Java char is written with the schema type string, the same expanded name as String, since
     * XML Schema has no single-character type.
     */
    static QName CHARACTER_EXPANDED_NAME         =
        new QName("http://www.w3.org/2001/XMLSchema", "string");
    static QName BYTE_EXPANDED_NAME              =
        new QName("http://www.w3.org/2001/XMLSchema", "byte");
    static QName SHORT_EXPANDED_NAME             =
        new QName("http://www.w3.org/2001/XMLSchema", "short");
    static QName LONG_EXPANDED_NAME              =
        new QName("http://www.w3.org/2001/XMLSchema", "long");
    static QName INTEGER_EXPANDED_NAME           =
        new QName("http://www.w3.org/2001/XMLSchema", "int");
    static QName FLOAT_EXPANDED_NAME             =
        new QName("http://www.w3.org/2001/XMLSchema", "float");
    static QName DOUBLE_EXPANDED_NAME            =
        new QName("http://www.w3.org/2001/XMLSchema", "double");
    static QName BIGINTEGER_EXPANDED_NAME        =
        new QName("http://www.w3.org/2001/XMLSchema", "integer");
    static QName BIGDECIMAL_EXPANDED_NAME        =
        new QName("http://www.w3.org/2001/XMLSchema", "decimal");
    static QName DATE_EXPANDED_NAME              =
        new QName("http://www.w3.org/2001/XMLSchema", "date");
    static QName TIME_EXPANDED_NAME              =
        new QName("http://www.w3.org/2001/XMLSchema", "time");
    static QName DATETIME_EXPANDED_NAME          =
        new QName("http://www.w3.org/2001/XMLSchema", "dateTime");
    static QName DURATION_EXPANDED_NAME          =
        new QName("http://www.w3.org/2001/XMLSchema", "duration");
    static QName GMONTH_EXPANDED_NAME            =
        new QName("http://www.w3.org/2001/XMLSchema", "gMonth");
    static QName GYEAR_EXPANDED_NAME             =
        new QName("http://www.w3.org/2001/XMLSchema", "gYear");
    static QName GYEARMONTH_EXPANDED_NAME        =
        new QName("http://www.w3.org/2001/XMLSchema", "gYearMonth");
    static QName GDAY_EXPANDED_NAME              =
        new QName("http://www.w3.org/2001/XMLSchema", "gDay");
    static QName GMONTHDAY_EXPANDED_NAME         =
        new QName("http://www.w3.org/2001/XMLSchema", "gMonthDay");
    static QName HEXBINARY_EXPANDED_NAME         =
        new QName("http://www.w3.org/2001/XMLSchema", "hexBinary");
    static QName NORMALIZEDSTRING_EXPANDED_NAME  =
        new QName("http://www.w3.org/2001/XMLSchema", "normalizedString");
    static QName TOKEN_EXPANDED_NAME             =
        new QName("http://www.w3.org/2001/XMLSchema", "token");
    static QName BASE64BINARY_EXPANDED_NAME      =
        new QName("http://www.w3.org/2001/XMLSchema", "base64Binary");
    static QName QNAME_EXPANDED_NAME             =
        new QName("http://www.w3.org/2001/XMLSchema", "QName");

    /**
     * Runs once at class initialization, before any static method here can read the tables, so
     * every lookup sees the filled maps; a new type name must be added to both xsdSimpleTypeMap
     * and xsdSimpleTypePrimMap to be found by both lookup methods.
     */
    static
    {
        xsdSimpleTypeMap.put("string", String.class);
        xsdSimpleTypeMap.put("boolean", Boolean.class);

        xsdSimpleTypeMap.put("float", Float.class);
        xsdSimpleTypeMap.put("double", Double.class);

        xsdSimpleTypeMap.put("decimal", BigDecimal.class);
        xsdSimpleTypeMap.put("base64Binary", byte[].class);
        // The keys binary and base64, like base64Binary, decode to byte[] through the base64
        // branch of getPrimitiveObject.
        xsdSimpleTypeMap.put("binary", byte[].class);
        xsdSimpleTypeMap.put("uriReference", String.class);
        xsdSimpleTypeMap.put("ID", String.class);
        xsdSimpleTypeMap.put("IDREF", String.class);
        xsdSimpleTypeMap.put("ENTITY", String.class);
        xsdSimpleTypeMap.put("NOTATION", String.class);
        xsdSimpleTypeMap.put("QName", QName.class);
        xsdSimpleTypeMap.put("language", String.class);
        xsdSimpleTypeMap.put("IDREFS", String.class);
        xsdSimpleTypeMap.put("ENTITIES", String.class);
        xsdSimpleTypeMap.put("NMTOKEN", String.class);
        xsdSimpleTypeMap.put("NMTOKENS", String.class);
        xsdSimpleTypeMap.put("Name", String.class);
        xsdSimpleTypeMap.put("NCName", String.class);

        xsdSimpleTypeMap.put("integer", BigInteger.class);
        xsdSimpleTypeMap.put("nonPositiveInteger", BigInteger.class);
        xsdSimpleTypeMap.put("negativeInteger", BigInteger.class);
        xsdSimpleTypeMap.put("long", Long.class);
        xsdSimpleTypeMap.put("int", Integer.class);
        xsdSimpleTypeMap.put("short", Short.class);
        xsdSimpleTypeMap.put("byte", Byte.class);

        xsdSimpleTypeMap.put("nonNegativeInteger", BigInteger.class);
        xsdSimpleTypeMap.put("unsignedLong", BigInteger.class);
        // Unsigned types map to the next wider Java type because the schema range does not fit the
        // same-size signed type: unsignedInt reaches 4294967295, beyond int, so it uses Long;
        // unsignedShort (up to 65535) uses Integer; unsignedByte (up to 255) uses Short; and
        // unsignedLong, beyond long, uses BigInteger.
        xsdSimpleTypeMap.put("unsignedInt", Long.class);
        xsdSimpleTypeMap.put("unsignedShort", Integer.class);
        xsdSimpleTypeMap.put("unsignedByte", Short.class);
        xsdSimpleTypeMap.put("positiveInteger", BigInteger.class);

        xsdSimpleTypeMap.put("date", Date.class);
        xsdSimpleTypeMap.put("time", Time.class);
        xsdSimpleTypeMap.put("dateTime", DateTime.class);
        xsdSimpleTypeMap.put("duration", Duration.class);
        xsdSimpleTypeMap.put("gMonth", GMonth.class);
        xsdSimpleTypeMap.put("gYear", GYear.class);
        xsdSimpleTypeMap.put("gYearMonth", GYearMonth.class);
        xsdSimpleTypeMap.put("gDay", GDay.class);
        xsdSimpleTypeMap.put("gMonthDay", GMonthDay.class);

        xsdSimpleTypeMap.put("hexBinary", HexBinary.class);
        xsdSimpleTypeMap.put("normalizedString", NormalizedString.class);
        xsdSimpleTypeMap.put("token", Token.class);

        xsdSimpleTypeMap.put("anyURI", String.class);
        // timeInstant maps to String rather than DateTime, so such a value is passed through as
        // its raw text with no date parsing.
        xsdSimpleTypeMap.put("timeInstant", String.class);
        xsdSimpleTypeMap.put("timeDuration", Duration.class);
        xsdSimpleTypeMap.put("CDATA", String.class);
        xsdSimpleTypeMap.put("month", GMonth.class);
        xsdSimpleTypeMap.put("year", GYear.class);
        xsdSimpleTypeMap.put("uri", String.class);
        xsdSimpleTypeMap.put("non-negative-integer", BigInteger.class);
        xsdSimpleTypeMap.put("positive-integer", BigInteger.class);
        xsdSimpleTypeMap.put("non-positive-integer", BigInteger.class);
        xsdSimpleTypeMap.put("negative-integer", BigInteger.class);

        xsdSimpleTypeMap.put("base64", byte[].class);

        // Mirrors the entries above in the same order, swapping in primitive TYPE classes for
        // boolean, float, double, long, int, short, byte and the three smaller unsigned types.
        xsdSimpleTypePrimMap.put("string", String.class);
        xsdSimpleTypePrimMap.put("boolean", Boolean.TYPE);

        xsdSimpleTypePrimMap.put("float", Float.TYPE);
        xsdSimpleTypePrimMap.put("double", Double.TYPE);

        xsdSimpleTypePrimMap.put("decimal", BigDecimal.class);
        xsdSimpleTypePrimMap.put("base64Binary", byte[].class);
        xsdSimpleTypePrimMap.put("binary", byte[].class);
        xsdSimpleTypePrimMap.put("uriReference", String.class);
        xsdSimpleTypePrimMap.put("ID", String.class);
        xsdSimpleTypePrimMap.put("IDREF", String.class);
        xsdSimpleTypePrimMap.put("ENTITY", String.class);
        xsdSimpleTypePrimMap.put("NOTATION", String.class);
        xsdSimpleTypePrimMap.put("QName", QName.class);
        xsdSimpleTypePrimMap.put("language", String.class);
        xsdSimpleTypePrimMap.put("IDREFS", String.class);
        xsdSimpleTypePrimMap.put("ENTITIES", String.class);
        xsdSimpleTypePrimMap.put("NMTOKEN", String.class);
        xsdSimpleTypePrimMap.put("NMTOKENS", String.class);
        xsdSimpleTypePrimMap.put("Name", String.class);
        xsdSimpleTypePrimMap.put("NCName", String.class);

        xsdSimpleTypePrimMap.put("integer", BigInteger.class);
        xsdSimpleTypePrimMap.put("nonPositiveInteger", BigInteger.class);
        xsdSimpleTypePrimMap.put("negativeInteger", BigInteger.class);
        xsdSimpleTypePrimMap.put("long", java.lang.Long.TYPE);
        xsdSimpleTypePrimMap.put("int", Integer.TYPE);
        xsdSimpleTypePrimMap.put("short", Short.TYPE);
        xsdSimpleTypePrimMap.put("byte", Byte.TYPE);

        xsdSimpleTypePrimMap.put("nonNegativeInteger", BigInteger.class);
        xsdSimpleTypePrimMap.put("unsignedLong", BigInteger.class);
        xsdSimpleTypePrimMap.put("unsignedInt", Long.TYPE);
        xsdSimpleTypePrimMap.put("unsignedShort", Integer.TYPE);
        xsdSimpleTypePrimMap.put("unsignedByte", Short.TYPE);
        xsdSimpleTypePrimMap.put("positiveInteger", BigInteger.class);

        xsdSimpleTypePrimMap.put("date", Date.class);
        xsdSimpleTypePrimMap.put("time", Time.class);
        xsdSimpleTypePrimMap.put("dateTime", DateTime.class);
        xsdSimpleTypePrimMap.put("duration", Duration.class);
        xsdSimpleTypePrimMap.put("gMonth", GMonth.class);
        xsdSimpleTypePrimMap.put("gYear", GYear.class);
        xsdSimpleTypePrimMap.put("gYearMonth", GYearMonth.class);
        xsdSimpleTypePrimMap.put("gDay", GDay.class);
        xsdSimpleTypePrimMap.put("gMonthDay", GMonthDay.class);
        xsdSimpleTypePrimMap.put("hexBinary", HexBinary.class);
        xsdSimpleTypePrimMap.put("normalizedString", NormalizedString.class);
        xsdSimpleTypePrimMap.put("token", Token.class);

        xsdSimpleTypePrimMap.put("anyURI", String.class);
        xsdSimpleTypePrimMap.put("timeInstant", String.class);
        xsdSimpleTypePrimMap.put("timeDuration", Duration.class);
        xsdSimpleTypePrimMap.put("CDATA", String.class);
        xsdSimpleTypePrimMap.put("month", GMonth.class);
        xsdSimpleTypePrimMap.put("year", GYear.class);
        xsdSimpleTypePrimMap.put("uri", String.class);
        xsdSimpleTypePrimMap.put("non-negative-integer", BigInteger.class);
        xsdSimpleTypePrimMap.put("positive-integer", BigInteger.class);
        xsdSimpleTypePrimMap.put("non-positive-integer", BigInteger.class);
        xsdSimpleTypePrimMap.put("negative-integer", BigInteger.class);

        xsdSimpleTypePrimMap.put("base64", byte[].class);

        // Java types that can be literal types
        javaSimpleTypeSet.add(String.class.getName());
        javaSimpleTypeSet.add(Boolean.TYPE.getName());
        javaSimpleTypeSet.add(Byte.TYPE.getName());
        javaSimpleTypeSet.add(Character.TYPE.getName());
        javaSimpleTypeSet.add(Short.TYPE.getName());
        javaSimpleTypeSet.add(Integer.TYPE.getName());
        javaSimpleTypeSet.add(Long.TYPE.getName());
        javaSimpleTypeSet.add(Float.TYPE.getName());
        javaSimpleTypeSet.add(Double.TYPE.getName());
        // Both spellings of a byte array name are listed: "byte[]" as written in source and "[B"
        // as returned by byte[].class.getName().
        javaSimpleTypeSet.add("byte[]");
        javaSimpleTypeSet.add("[B");

        // Java objects that can be literal types
        javaLiteralTypeSet.add(Boolean.TYPE);
        javaLiteralTypeSet.add(Byte.TYPE);
        javaLiteralTypeSet.add(Character.TYPE);
        javaLiteralTypeSet.add(Double.TYPE);
        javaLiteralTypeSet.add(Float.TYPE);
        javaLiteralTypeSet.add(Integer.TYPE);
        javaLiteralTypeSet.add(Long.TYPE);
        javaLiteralTypeSet.add(Short.TYPE);

        // Primitive Java types.
        javaPrimitiveTypeMap.put("byte", Byte.TYPE);
        javaPrimitiveTypeMap.put("char", Character.TYPE);
        javaPrimitiveTypeMap.put("double", Double.TYPE);
        javaPrimitiveTypeMap.put("float", Float.TYPE);
        javaPrimitiveTypeMap.put("int", Integer.TYPE);
        javaPrimitiveTypeMap.put("long", Long.TYPE);
        javaPrimitiveTypeMap.put("short", Short.TYPE);
        javaPrimitiveTypeMap.put("boolean", Boolean.TYPE);
    }

    /**
     * Compares by Class identity against the primitive set only, so a boxed value's class never
     * counts as a literal type here.
     */
    public static boolean isJavaLiteralType(Class cls)
    {
        return javaLiteralTypeSet.contains(cls);
    }

    /**
     * Method getPrimitiveClass
     * 
     * @param    typeNS              a  String
     * @param    type                a  String
     * @return   a Class
     */
    public static Class getPrimitiveClass(String typeNS, String type)
    {
        // A missing namespace gives null even when the local name is known, so an unqualified
        // "int" does not resolve.
        if (null == typeNS)
        {
            return null;
        }
        else if ("http://www.w3.org/2001/XMLSchema".equals(typeNS) ||
                 "http://www.w3.org/2000/10/XMLSchema".equals(typeNS) ||
                 "http://www.w3.org/1999/XMLSchema".equals(typeNS) ||
                 "http://www.w3.org/1999/XMLSchema-instance".equals(typeNS) ||
                 "http://schemas.xmlsoap.org/soap/encoding/".equals(typeNS))
        {
            // The namespaces accepted are three schema versions, the 1999 schema-instance
            // namespace and the SOAP encoding namespace, and all of them share one table: both
            // xsd:int and SOAP-ENC:int give Integer.class. A null or unknown local name gives
            // null.
            return (Class)xsdSimpleTypeMap.get(type);
        }
        else
        {
            return null;
        }
    }

    /**
     * Method getPrimitiveArrayClass
     * 
     * @param    type                a  String
     * @param    typeNS              a  String
     * @return   a Class
     */
    public static Class getPrimitiveArrayClass(String type, String typeNS)
    {
        // Accepts fewer namespaces than getPrimitiveClass (the three schema versions only, with no
        // schema-instance or SOAP encoding namespace) and takes its arguments in the reverse
        // order, type name first.
        if ("http://www.w3.org/2001/XMLSchema".equals(typeNS) ||
            "http://www.w3.org/2000/10/XMLSchema".equals(typeNS) ||
            "http://www.w3.org/1999/XMLSchema".equals(typeNS))
        {
            // Uses the primitive-aware table, so the element class for xsd:int is int.class,
            // suited to building an int[] rather than an Integer[].
            Class aClass = (Class)xsdSimpleTypePrimMap.get(type);
            return aClass;
        }
        return null;
    }

    /**
     * Returns an object representing the token value. If the supplied
     * class is Object, the class is derived from the token's XML type.
     * @param objectClass Class of the object.
     * @param tokenizer The encoding tokenizer
     * @return Object The primitive object
     * @throws MessageProcessingException
     */
    public static Object getPrimitiveObject(Class objectClass, EncodingTokenizer tokenizer)
            throws MessageProcessingException, DeserializationException
    {
        // The token text is read before the class is resolved, so it is consumed even when
        // resolution then fails with an exception.
        String value = tokenizer.getPrimitiveTokenValue();
        // Object.class marks a target with no declared Java type; the class then comes from the
        // type attribute carried by the token, through getPrimitiveClass.
        if (objectClass == Object.class)
        {
            // Not a typed value. Hopefully xsd:type is available
            objectClass = getPrimitiveClass(tokenizer.getTokenTypeNamespaceURI(),
                    tokenizer.getTokenTypeName());
            if (objectClass == null)
            {
                // The two messages separate a token with no type attribute at all from one whose
                // type was given but is not in the table, such as {urn:x}foo.
                if (tokenizer.getTokenTypeNamespaceURI() == null && 
                    tokenizer.getTokenTypeName() == null)
                {
                    throw new DeserializationException("XML type was recognized as primitive "
                            + "but no mapping to any Java type was found : "
                            + "[ no xsd:type defined ]");
                }
                else
                {
                    throw new DeserializationException("XML type was recognized as primitive "
                            + "but no mapping to any Java type was found : "
                            + "{" + tokenizer.getTokenTypeNamespaceURI() + "}" + tokenizer.getTokenTypeName());
                }
            }
        }
        // QName is converted here, through the tokenizer, because the string-only overload has no
        // QName branch and would reach its final "not supported" exception.
        if (objectClass == QName.class)
        {
            return tokenizer.convertToQName(value);
        }
        return getPrimitiveObject(objectClass, value);
    }

    /**
     * Only a single leading plus is removed: "+42" becomes "42", "++1" becomes "+1", and an empty
     * string is returned unchanged.
     */
    private static final char PLUS_CHAR = '+';

    private static final String removeLeadingPlusChar(String value)
    {
        // Applied only before the integral valueOf calls, so that the schema's signed lexical form
        // +42 parses the same as 42.
        if (value.length() > 0 && value.charAt(0) == PLUS_CHAR)
            return value.substring(1, value.length());
        else
            return value;
    }

    /**
     * Returns an object representing the listed value. 
     * @param objectClass Class of the object.
     * @param textValue  The text value.
     * @return Object The primitive object
     * @throws MessageProcessingException
     * @throws DeserializationException
     */
    public static Object getPrimitiveObject(
            Class objectClass, String textValue)
            throws MessageProcessingException, DeserializationException
    {
        String value = textValue;
        // A null text gives null for every target class, including primitive classes such as
        // int.class, so callers unboxing the result must handle null.
        if (value == null)
        {
            return null;
        }
        else if (objectClass == String.class)
        {
            return value;
        }
        else if (objectClass == Boolean.class || objectClass == Boolean.TYPE)
        {
            // Only the four schema literals are accepted and the match is case-sensitive: "true"
            // and "1" give TRUE, "false" and "0" give FALSE, while "TRUE" or "yes" throws.
            if ("true".equals(value) || "1".equals(value))
            {
                return Boolean.TRUE;
            }
            else if ("false".equals(value) || "0".equals(value))
            {
                return Boolean.FALSE;
            }
            else
            {
                throw new DeserializationException(
                    "Unexpected boolean value : " + value);
            }
        }
        else if (objectClass == Character.class ||
                 objectClass == Character.TYPE)
        {
            // Takes the first character and ignores the rest, so "abc" gives 'a'; an empty string
            // gives the character with code 0.
            return new Character(value.length() == 0 ? 0 : value.charAt(0));
        }
        else if (objectClass == Byte.class || objectClass == Byte.TYPE)
        {
            // A malformed or out-of-range value, such as "300" for a byte, makes valueOf throw
            // NumberFormatException, which propagates here without being wrapped in
            // DeserializationException; the same holds for short, int and long.
            return Byte.valueOf(removeLeadingPlusChar(value));
        }
        else if (objectClass == Short.class || objectClass == Short.TYPE)
        {
            return Short.valueOf(removeLeadingPlusChar(value));
        }
        else if (objectClass == Integer.class || objectClass == Integer.TYPE)
        {
            return Integer.valueOf(removeLeadingPlusChar(value));
        }
        else if (objectClass == Long.class || objectClass == Long.TYPE)
        {
            return Long.valueOf(removeLeadingPlusChar(value));
        }
        else if (objectClass == Float.class || objectClass == Float.TYPE)
        {
            // The schema spells infinity INF and -INF, which Float.valueOf does not accept (it
            // expects Infinity), so these literals are matched before parsing.
            if (value.equals("INF"))
            {
                return new Float(Float.POSITIVE_INFINITY);
            }
            else if (value.equals("-INF"))
            {
                return new Float(Float.NEGATIVE_INFINITY);
            }
            else if (value.equals("NaN"))
            {
                return new Float(Float.NaN);
            }

            try
            {
                // Only parse failures of the float text are wrapped in DeserializationException,
                // unlike the integral branches above.
                return Float.valueOf(value);
            }
            catch (NumberFormatException e)
            {
                throw new DeserializationException(
                    "Unexpected float value : " + value, e);
            }
        }
        else if (objectClass == Double.class || objectClass == Double.TYPE)
        {
            // Same special-value handling as the float branch, giving double infinities and NaN.
            if (value.equals("INF"))
            {
                return new Double(Double.POSITIVE_INFINITY);
            }
            else if (value.equals("-INF"))
            {
                return new Double(Double.NEGATIVE_INFINITY);
            }
            else if (value.equals("NaN"))
            {
                return new Double(Double.NaN);
            }

            try
            {
                return Double.valueOf(value);
            }
            catch (NumberFormatException e)
            {
                throw new DeserializationException(
                    "Unexpected double value : " + value, e);
            }
        }
        else if (objectClass == BigInteger.class)
        {
            // BigInteger and BigDecimal constructors throw NumberFormatException on bad text, for
            // example "1.5" for an integer; this propagates unwrapped.
            return new BigInteger(value);
        }
        else if (objectClass == BigDecimal.class)
        {
            return new BigDecimal(value);
        }
        else if (objectClass == byte[].class)
        {
            try
            {
                // Base64 text is pure ASCII, so the characters are turned into bytes with US-ASCII
                // before Base64.decode; the UnsupportedEncodingException branch can arise only if
                // the runtime lacks that charset.
                final byte ba[] = value.getBytes("US-ASCII");
                return Base64.decode(ba);
            }
            catch (UnsupportedEncodingException uee)
            {
                throw new DeserializationException(uee);
            }
        }
        // JDBC time stuff
        else
        {
            // Each branch here returns; a class that matches none of them leaves this block
            // without returning and falls through to the HexBinary, NormalizedString and Token
            // checks below.
            try
            {
                // The java.util.Date and JDBC classes are all parsed from the full dateTime
                // lexical form, matching getPrimitiveType, which names all four dateTime; so a
                // java.sql.Date expects text like 2000-01-01T00:00:00Z rather than a bare date.
                if (objectClass == java.util.Date.class)
                    return new DateTime(value).toJavaUtilDate();
                else if (objectClass == java.sql.Date.class)
                    return new java.sql.Date(new DateTime(value).
                        toJavaUtilDate().getTime());
                else if (objectClass == java.sql.Time.class)
                    return new java.sql.Time(new DateTime(value).
                        toJavaUtilDate().getTime());
                else if (objectClass == java.sql.Timestamp.class)
                    return createSqlTimestamp(value);
                else if (objectClass == Date.class)
                    return new Date(value);
                else if (objectClass == Time.class)
                    return new Time(value);
                else if (objectClass == DateTime.class)
                    return new DateTime(value);
                else if (objectClass == Duration.class)
                    return new Duration(value);
                else if (objectClass == GMonth.class)
                    return new GMonth(value);
                else if (objectClass == GYear.class)
                    return new GYear(value);
                else if (objectClass == GYearMonth.class)
                    return new GYearMonth(value);
                else if (objectClass == GDay.class)
                    return new GDay(value);
                else if (objectClass == GMonthDay.class)
                    return new GMonthDay(value);
            }
            catch(Exception e)
            {
                // Any failure from the date and time constructors, including DateTimeException
                // from createSqlTimestamp, is wrapped in a DeserializationException.
                throw new DeserializationException(e);
            }
        }
        // Each of these three types is parsed by its own constructor, and any exception thrown is
        // wrapped in a DeserializationException.
        if (objectClass==HexBinary.class)
        {
            try
            {
                return new HexBinary(value);
            }
            catch(Exception e)
            {
                throw new DeserializationException(e);
            }
        }
        if (objectClass==NormalizedString.class)
        {
            try
            {
                return new NormalizedString(value);
            }
            catch(Exception e)
            {
                throw new DeserializationException(e);
            }
        }
        if (objectClass==Token.class)
        {
            try
            {
                return new Token(value);
            }
            catch(Exception e)
            {
                throw new DeserializationException(e);
            }
        }
        // Reached by any class without a branch above, for example Object.class passed directly or
        // QName.class through this overload.
        throw new DeserializationException("Internal exception: " +
            objectClass + ": not a primitive type or not supported");
    }

    /** Create a java.sql.Timestamp out of textVal.
     *
     * @param textVal the text value to parse
     * @return new Timestamp(...).
     * @throws DateTimeException if unable to parse
     */
    private static Timestamp createSqlTimestamp(String textVal)
        throws DateTimeException
    {
        // parse base value
        DateTime dt = new DateTime(textVal);
        // The base timestamp comes from the millisecond value of the parsed dateTime, so
        // ts.getNanos() already holds the whole milliseconds of the seconds field.
        Timestamp ts =
            new Timestamp(dt.toJavaUtilDate().getTime());

        // add nanos
        BigDecimal sec = dt.getSecond();
        // Shifts the seconds nine places to get nanoseconds, and the modulo keeps only the part
        // below one millisecond, which the base value lacks: for 12.3456789 seconds, 12345678900 %
        // 1000000 = 678900, and adding the base 345000000 gives 345678900.
        long nanos = sec.movePointRight(9).longValue();
        nanos = nanos % 1000000;
        ts.setNanos((int)nanos + ts.getNanos());

        return ts;
    }

    /**
     * Method writePrimitiveObject
     * 
     * @param    data                an  Object
     * @return   a String
     */
    public static String writePrimitiveObject(Object data)
    {
        // data must not be null, since its class is read first; the result is chosen by the exact
        // runtime class, so a subclass would not match the byte[], Float, Double or Boolean
        // branches.
        final Class typ = data.getClass();
        if (typ == byte[].class)
        {
            try
            {
                // The output is the base64 text that getPrimitiveObject decodes back to byte[],
                // turned into a String with US-ASCII; the checked encoding exception is rethrown
                // unchecked.
                return new String(Base64.encode((byte[])data,false), "US-ASCII");
            }
            catch (UnsupportedEncodingException uee)
            {
                throw new RuntimeWrappedException(uee);
            }
        }
        else if (typ == java.lang.Float.class)
        {
            // Only the non-finite values need the schema spellings INF, -INF and NaN, which the
            // float parser above matches; a finite float leaves this branch and is written by
            // toString.
            float f = ((Float)data).floatValue();
            if (f == Float.NEGATIVE_INFINITY)
            {
                return "-INF";
            }
            else if (f == Float.POSITIVE_INFINITY)
            {
                return "INF";
            }
            else if (Float.isNaN(f))
            {
                return "NaN";
            }
        }
        else if (typ == java.lang.Double.class)
        {
            // Only the two infinities are rewritten here; every other double, NaN included, goes
            // to toString below, and Double.toString(Double.NaN) gives "NaN", the schema spelling.
            double d = ((Double)data).doubleValue();
            if (d == Double.NEGATIVE_INFINITY)
            {
                return "-INF";
            }
            else if (d == Double.POSITIVE_INFINITY)
            {
                return "INF";
            }
        }
        else if (typ == Boolean.class)
        {
            // Booleans are written as 1 and 0, both accepted by the boolean parse in
            // getPrimitiveObject.
            if (((Boolean)data).booleanValue())
            {
                return "1";
            }
            else
            {
                return "0";
            }
        }
        // Handles every other type, including finite Doubles, BigDecimal and the xsdbuiltin classes.
        return data.toString();
    }

    /**
     * Method getPrimitiveType
     * 
     * @param    typ                 a  Class
     * @return   a QName
     */
    public static QName getPrimitiveType(Class typ)
    {
        // Wrapper and primitive classes give the same name, so Integer.class and int.class both
        // give xsd:int. Narrower schema types do not survive a round trip: a value read from
        // unsignedInt is held as a Long and is typed xsd:long when written back.
        if (typ == String.class)
        {
            return STRING_EXPANDED_NAME;
        }
        else if (typ == Boolean.class || typ == Boolean.TYPE)
        {
            return BOOLEAN_EXPANDED_NAME;
        }
        else if (typ == Character.class || typ == Character.TYPE)
        {
            return CHARACTER_EXPANDED_NAME;
        }
        else if (typ == Byte.class || typ == Byte.TYPE)
        {
            return BYTE_EXPANDED_NAME;
        }
        else if (typ == Short.class || typ == Short.TYPE)
        {
            return SHORT_EXPANDED_NAME;
        }
        else if (typ == Integer.class || typ == Integer.TYPE)
        {
            return INTEGER_EXPANDED_NAME;
        }
        else if (typ == Long.class || typ == Long.TYPE)
        {
            return LONG_EXPANDED_NAME;
        }
        else if (typ == Float.class || typ == Float.TYPE)
        {
            return FLOAT_EXPANDED_NAME;
        }
        else if (typ == Double.class || typ == Double.TYPE)
        {
            return DOUBLE_EXPANDED_NAME;
        }
        else if (typ == BigInteger.class)
        {
            return BIGINTEGER_EXPANDED_NAME;
        }
        else if (typ == BigDecimal.class)
        {
            return BIGDECIMAL_EXPANDED_NAME;
        }

        else if (typ == java.util.Date.class)
            return DATETIME_EXPANDED_NAME;
        else if (typ == java.sql.Date.class)
            return DATETIME_EXPANDED_NAME;
        else if (typ == java.sql.Time.class)
            return DATETIME_EXPANDED_NAME;
        else if (typ == java.sql.Timestamp.class)
            return DATETIME_EXPANDED_NAME;
        else if (typ == Date.class)
            return DATE_EXPANDED_NAME;
        else if (typ == Time.class)
            return TIME_EXPANDED_NAME;
        else if (typ == DateTime.class)
            return DATETIME_EXPANDED_NAME;
        else if (typ == Duration.class)
            return DURATION_EXPANDED_NAME;
        else if (typ == GMonth.class)
            return GMONTH_EXPANDED_NAME;
        else if (typ == GYear.class)
            return GYEAR_EXPANDED_NAME;
        else if (typ == GYearMonth.class)
            return GYEARMONTH_EXPANDED_NAME;
        else if (typ == GDay.class)
            return GDAY_EXPANDED_NAME;
        else if (typ == GMonthDay.class)
            return GMONTHDAY_EXPANDED_NAME;
        
        else if (typ == HexBinary.class)
            return HEXBINARY_EXPANDED_NAME;
        else if (typ == NormalizedString.class)
            return NORMALIZEDSTRING_EXPANDED_NAME;
        else if (typ == Token.class)
            return TOKEN_EXPANDED_NAME;
        else if (typ == byte[].class)
            return BASE64BINARY_EXPANDED_NAME;
        else if (typ == QName.class)
            return QNAME_EXPANDED_NAME;

        // Any class without a mapping, such as Object or a user class, gives null, so callers must
        // check the result.
        return null;
    }

    /**
     * Method isPrimitive
     * 
     * @param    cl                  a  Class
     * @return   a boolean
     */
    public static boolean isPrimitive(Class cl)
    {
        // cl must not be null, since its name is read; byte[] returns true at once, and every
        // other class is checked by its name against javaSimpleTypeSet.
        if (cl == byte[].class)
        {
            return true;
        }
        return isPrimitive(cl.getName());
    }

    /**
     * Method isPrimitive
     * 
     * @param    className           a  String
     * @return   a boolean
     */
    public static boolean isPrimitive(String className)
    {
        // Matches exact names only: "int" and "java.lang.String" give true, while
        // "java.lang.Integer" and "Integer" give false.
        return javaSimpleTypeSet.contains(className);
    }

    /**
     * Method convertPrimitiveToJavaClass
     * 
     * @param    className           a  String
     * @return   a Class
     */
    public static Class convertPrimitiveToJavaClass(String className)
    {
        // Accepts Java keywords only, so "int" gives int.class, and a class name such as
        // "java.lang.Integer", or null, gives null.
        return (Class)javaPrimitiveTypeMap.get(className);
    }
}
