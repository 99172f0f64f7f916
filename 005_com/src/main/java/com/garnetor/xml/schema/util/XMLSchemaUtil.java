/*
 * Loads the XML schemas that a WSDL definition embeds or references into a schema parser, then
 * answers structural questions about the parsed types. These questions are whether a type is an
 * array, what its item type and dimension count are, how to follow one level of reference, and how
 * to find an attribute through nested attribute groups. Parsing first maps four standard
 * namespaces to bundled schema resources on the class path, then feeds each location and element
 * pair from WSDLUtil.flatGetSchemas to the parser. Type and element lookups fall back to parsing a
 * namespace on demand through the holder's parser. Several queries change the Type objects they
 * inspect: getAllSubconstructs flattens group references in place, and getArrayMemberType caches
 * its result on the type as an extension.
 */
package com.garnetor.xml.schema.util;

import com.garnetor.transport.util.URLDecoder;
import com.garnetor.wsdl.util.WSDLUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.wsdl.Definition;
import javax.xml.namespace.QName;

import org.garnetor.transport.client.Endpoint;
import org.garnetor.wasp.Context;
import org.garnetor.xml.schema.Attribute;
import org.garnetor.xml.schema.AttributeGroup;
import org.garnetor.xml.schema.Extension;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.RepeatableSchemaConstruct;
import org.garnetor.xml.schema.Schema;
import org.garnetor.xml.schema.SchemaConstruct;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.SchemaFactory;
import org.garnetor.xml.schema.SchemaHolder;
import org.garnetor.xml.schema.SchemaParser;
import org.garnetor.xml.schema.Type;
import org.w3c.dom.Element;

/**
 * Holds only static helpers; the private constructor keeps the class from being instantiated.
 */
public final class XMLSchemaUtil {

    private XMLSchemaUtil() {
    }

    /**
     * Puts the four bundled locations into the map the parser returns, replacing any entries for
     * those namespaces, then parses every schema of the definition and returns the same parser.
     * Unlike the Schema-returning variant, it neither sets facet parsing nor calls resolve; that
     * is left to the caller.
     */
    public static SchemaParser parseTypes(Definition def, SchemaParser schemaParser) throws SchemaException {

        List containedSchemas = null;
        try {
            Map schemaLocationMap = schemaParser.getNamespaceLocationMap();

            // Each bundled schema is located as a class-path resource through this class's loader
            // and turned into a URL string, so these standard namespaces point to local copies
            // instead of their namespace URIs.
            String SCHEMA_2001_URI = URLDecoder.decodeUrlWorkaround(XMLSchemaUtil.class.getClassLoader().getResource("com/garnetor/xml/schema/known_schemas/2001.xsd")).toExternalForm();
            String SCHEMA_2001_XSD_URI = URLDecoder.decodeUrlWorkaround(XMLSchemaUtil.class.getClassLoader().getResource("com/garnetor/xml/schema/known_schemas/2001-xml.xsd")).toExternalForm();
            String SOAPENC_URI = URLDecoder.decodeUrlWorkaround(XMLSchemaUtil.class.getClassLoader().getResource("com/garnetor/xml/schema/known_schemas/soapenc.xsd")).toExternalForm();
            String SOAPENV_URI = URLDecoder.decodeUrlWorkaround(XMLSchemaUtil.class.getClassLoader().getResource("com/garnetor/xml/schema/known_schemas/soap.xsd")).toExternalForm();

            schemaLocationMap.put("http://www.w3.org/2001/XMLSchema", SCHEMA_2001_URI);
            schemaLocationMap.put("http://schemas.xmlsoap.org/soap/encoding/", SOAPENC_URI);
            schemaLocationMap.put("http://schemas.xmlsoap.org/soap/envelope/", SOAPENV_URI);
            schemaLocationMap.put("http://www.w3.org/XML/1998/namespace", SCHEMA_2001_XSD_URI);

            // The list alternates a location string and a schema element, and the loop reads two
            // entries per pass; a list of odd length would make the second next() throw
            // NoSuchElementException.
            containedSchemas = WSDLUtil.flatGetSchemas(def);

            Iterator schemaIter = containedSchemas.iterator();

            while (schemaIter.hasNext()) {

                String schema_url = (String) schemaIter.next();
                Element el = (Element) schemaIter.next();
                // A schema with no known location gets the placeholder "urn:unknown" so that an
                // Endpoint can still be built for it.
                if (schema_url == null)
                    schema_url = "urn:unknown";
                // An inline element is parsed with its location as the endpoint; a null element
                // means only the location is known, so the parser loads the schema from that
                // endpoint.
                if (el != null) {
                    schemaParser.parse(el, new Endpoint(schema_url));
                } else {
                    schemaParser.parse(new Endpoint(schema_url));
                }
            }

            return schemaParser;
        } catch (java.net.MalformedURLException e) {
            throw new SchemaException(e);
        }

    }

    /**
     * @param namespaceURIToLocation Map: namespace URI (string) -> location (URI)
     */
    public static Schema parseTypes(Definition def, Map namespaceURIToLocation, boolean parseFacets) throws SchemaException {
        // Delegates with null transport properties, which skips the per-host setup step.
        return parseTypes(def, namespaceURIToLocation, parseFacets, null);
    }

    /**
     * Builds a fresh parser from the factory registered in Context, so each call works on its own
     * parser, and returns its Schema after parsing and resolving every schema. Caller entries win
     * over the four defaults. For example, mapping the 2001 XMLSchema namespace to a remote
     * location replaces the bundled 2001.xsd.
     */
    public static Schema parseTypes(Definition def, Map namespaceURIToLocation, boolean parseFacets, Map transportProps) throws SchemaException {
        SchemaFactory factory = (SchemaFactory)
                Context.getInstance("org.garnetor.xml.schema.SchemaFactory");
        SchemaParser parser = factory.newSchemaParser();
        if (transportProps != null && def.getDocumentBaseURI() != null) {
            try {
                URL url = new URL(def.getDocumentBaseURI());
                parser.setHostTransportProperties(url.getHost(), transportProps);
            } catch (java.net.MalformedURLException ignore) {
            }
        }

        List containedSchemas = null;
        try {
            // A new map is handed to the parser, so the parser's previous location map is replaced
            // as a whole rather than added to.
            Map schemaLocationMap = new HashMap();

            String SCHEMA_2001_URI = URLDecoder.decodeUrlWorkaround(XMLSchemaUtil.class.getClassLoader().getResource("com/garnetor/xml/schema/known_schemas/2001.xsd")).toExternalForm();
            String SCHEMA_2001_XSD_URI = URLDecoder.decodeUrlWorkaround(XMLSchemaUtil.class.getClassLoader().getResource("com/garnetor/xml/schema/known_schemas/2001-xml.xsd")).toExternalForm();
            String SOAPENC_URI = URLDecoder.decodeUrlWorkaround(XMLSchemaUtil.class.getClassLoader().getResource("com/garnetor/xml/schema/known_schemas/soapenc.xsd")).toExternalForm();
            String SOAPENV_URI = URLDecoder.decodeUrlWorkaround(XMLSchemaUtil.class.getClassLoader().getResource("com/garnetor/xml/schema/known_schemas/soap.xsd")).toExternalForm();

            schemaLocationMap.put("http://www.w3.org/2001/XMLSchema", SCHEMA_2001_URI);
            schemaLocationMap.put("http://schemas.xmlsoap.org/soap/encoding/", SOAPENC_URI);
            schemaLocationMap.put("http://schemas.xmlsoap.org/soap/envelope/", SOAPENV_URI);
            schemaLocationMap.put("http://www.w3.org/XML/1998/namespace", SCHEMA_2001_XSD_URI);

            // This runs after the defaults are added, so a caller mapping for one of the four
            // standard namespaces overrides the bundled resource.
            schemaLocationMap.putAll(namespaceURIToLocation);

            parser.setNamespaceLocationMap(schemaLocationMap);

            containedSchemas = WSDLUtil.flatGetSchemas(def);
            // Set before the loop so that the flag applies to every parse call below.
            parser.setParsingFacets(parseFacets);

            Iterator schemaIter = containedSchemas.iterator();

            while (schemaIter.hasNext()) {

                String schema_url = (String) schemaIter.next();
                Element el = (Element) schemaIter.next();
                if (schema_url == null)
                    schema_url = "urn:unknown";
                if (el != null) {
                    parser.parse(el, new Endpoint(schema_url));
                } else {
                    parser.parse(new Endpoint(schema_url));
                }
            }
        } catch (java.net.MalformedURLException e) {
            throw new SchemaException(e);
        }
        // Resolution runs only after every schema from the definition has been handed to the
        // parser.
        parser.resolve();

        return parser.getSchema();
    }

    /**
     * Looks the type up in the holder first. On a miss it parses the type's namespace through the
     * holder's parser, resolves, and looks again. If the namespace is already one of the holder's
     * namespaces, the type is treated as absent and a SchemaException is thrown instead of
     * reparsing. Both that exception and any parse failure are rethrown with the type name added.
     * The second lookup can still return null if the namespace did not define the type.
     */
    public static Type getSchemaType(SchemaHolder schema, QName typeQName) throws SchemaException {
        Type ret = schema.getSchemaType(typeQName);
        if (ret != null)
            return ret;

        try {
            if (schema.getNamespaces().contains(typeQName.getNamespaceURI()))
                throw new SchemaException("Not found in the schema document");

            schema.getParser().parse(typeQName.getNamespaceURI());
            schema.getParser().resolve();
        } catch (SchemaException e) {
            throw new SchemaException("Error while looking for type " + typeQName, e);
        }
        return schema.getSchemaType(typeQName);
    }

    /**
     * Applies the same strategy as getSchemaType to element declarations, in the same order: a
     * direct lookup first, then a rejection if the namespace is already known, then an on-demand
     * parse and resolve, and finally a second lookup that may return null.
     */
    public static Member getSchemaElement(SchemaHolder schema, QName elementQName)
            throws SchemaException {
        Member ret = schema.getSchemaElement(elementQName);
        if (ret != null)
            return ret;

        try {
            if (schema.getNamespaces().contains(elementQName.getNamespaceURI()))
                throw new SchemaException("Not found in the schema document");

            schema.getParser().parse(elementQName.getNamespaceURI());
            schema.getParser().resolve();
        } catch (SchemaException e) {
            throw new SchemaException("Error while looking for element " + elementQName, e);
        }
        return schema.getSchemaElement(elementQName);
    }

    /**
     * A type whose immediate base type carries this name is treated as a SOAP-encoded array.
     */
    public static final QName SOAPENC_ARRAY =
            new QName("http://schemas.xmlsoap.org/soap/encoding/", "Array");

    /**
     * The attribute on SOAP-encoded arrays whose facets hold the array type declaration.
     */
    public static final QName SOAPENC_ARRAYTYPE =
            new QName("http://schemas.xmlsoap.org/soap/encoding/", "arrayType");

    /**
     * The key under which the declared array type string, such as "xsd:int[]", is stored in that
     * attribute's facets.
     */
    public static final QName WSDL_ARRAYTYPE =
            new QName("http://schemas.xmlsoap.org/wsdl/", "arrayType");

    public static final QName ANYTYPE_2001 = new QName("http://www.w3.org/2001/XMLSchema",
            "anyType");

    /**
     * ANYTYPE_2001 is declared earlier in the class, so it is already set when this initializer
     * calls createAnyTypesSet.
     */
    private static final Set ANYTYPES = createAnyTypesSet();

    /**
     * Holds anyType for three schema namespace versions, plus urType from the 1999 version.
     */
    private static Set createAnyTypesSet() {
        Set result = new HashSet(11);
        result.add(ANYTYPE_2001);
        result.add(new QName("http://www.w3.org/2000/10/XMLSchema", "anyType"));
        result.add(new QName("http://www.w3.org/1999/XMLSchema", "anyType"));
        result.add(new QName("http://www.w3.org/1999/XMLSchema", "urType"));
        return result;
    }


    /**
     * A type counts when it has no attributes and its whole content, including inherited sequence
     * content, is a single element-like construct that may occur more than once; -1 stands for
     * unbounded. For example, a sequence holding one element with maxOccurs -1 gives true, with
     * maxOccurs 1 gives false, and with two elements gives false. The content lookup may flatten
     * group references in place.
     */
    public static boolean isMSArray(Type type) {

        if (type.getAttributes() != null && type.getAttributes().length != 0)
            return false;

        SchemaConstruct[] subconstructs = getAllSubconstructs(type);
        if (subconstructs != null && subconstructs.length == 1 && representsElement(subconstructs[0])) {
            int mo = ((RepeatableSchemaConstruct) subconstructs[0]).getMaxOccurs();
            if (mo > 1 || mo == -1) {
                return true;
            }
        }

        return false;
    }

    /**
     * True either when the type itself repeats or when its immediate base type is soapenc:Array.
     * Only the direct base type's name is compared, so a type deriving from a subtype of Array
     * does not count.
     */
    public static boolean isArray(Type type) {

        if (type.getMaxOccurs() > 1 || type.getMaxOccurs() == -1)
            return true;

        if (type.getBaseType() != null && SOAPENC_ARRAY.equals(type.getBaseType().getName())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Member constructs always count. Any construct type other than MEMBER or a TYPE of kind 39
     * returns false.
     */
    public static boolean representsElement(SchemaConstruct construct) {
        SchemaConstruct.ConstructType constructType = construct.getConstructType();
        if (constructType == SchemaConstruct.ConstructType.MEMBER) {
            return true;
        }
        // a type construct of kind 39 stands for an element
        if (constructType == SchemaConstruct.ConstructType.TYPE && ((Type) construct).getKind() == 39) {
            return true;
        }
        return false;
    }

    /**
     * Dereferences the type, then applies the content test of isMSArray, without its attribute
     * check. It returns the declared type of the repeating element, or the construct itself when
     * that construct is a type. Any other shape throws.
     */
    public static Type getMSArrayMemberType(SchemaHolder schema, Type type) throws SchemaException {
        type = dereferenceType(type);
        SchemaConstruct[] subconstructs = getAllSubconstructs(type);
        if (subconstructs != null && subconstructs.length == 1 && representsElement(subconstructs[0])) {
            int mo = ((RepeatableSchemaConstruct) subconstructs[0]).getMaxOccurs();
            if (mo > 1 || mo == -1) {
                SchemaConstruct ref = dereferenceConstruct(subconstructs[0]);
                if (ref.getConstructType() == SchemaConstruct.ConstructType.MEMBER) {
                    return ((Member) ref).getType();
                }
                if (ref.getConstructType() == SchemaConstruct.ConstructType.TYPE) {
                    return (Type) ref;
                }
            }
        }
        throw new SchemaException("Don't know how to handle this type of array");
    }

    /**
     * Follows only one level of reference and returns the target; a construct that is not a
     * reference comes back unchanged.
     */
    public static Type dereferenceType(Type type) {
        Type refType = (Type) type.getReferencedConstruct();
        if (refType != null)
            return refType;
        else
            return type;
    }

    /**
     * Applies the same one-level rule to element declarations.
     */
    public static Member dereferenceMember(Member member) {
        Member refMember = (Member) member.getReferencedConstruct();
        if (refMember != null) {
            return refMember;
        } else {
            return member;
        }
    }

    /**
     * The target is cast to Member, so this only works where the reference points at an element
     * declaration; a construct that is not a reference comes back unchanged.
     */
    public static SchemaConstruct dereferenceConstruct(SchemaConstruct construct) {
        Member refMember = (Member) construct.getReferencedConstruct();
        if (refMember != null) {
            return refMember;
        } else {
            return construct;
        }
    }

    /**
     * Applies the same one-level rule to attributes.
     */
    public static Attribute dereferenceAttribute(Attribute attribute) {
        Attribute refAttribute = (Attribute) attribute.getReferencedConstruct();
        if (refAttribute != null) {
            return refAttribute;
        } else {
            return attribute;
        }
    }

    /**
     * A repeating type yields a clone of its dereferenced type with maxOccurs forced to 1. The
     * clone is cached on the original type, so later calls return the same object. A soapenc:Array
     * derivative yields the type named in its wsdl:arrayType value. If that attribute or value is
     * absent, a single content construct supplies the type, and anyType is returned otherwise.
     */
    public static Type getArrayMemberType(SchemaHolder schema, Type type) throws SchemaException {

        if (type.getMaxOccurs() > 1 || type.getMaxOccurs() == -1) {
            Type ret = dereferenceType(type);

            ItemTypeExtension extension = (ItemTypeExtension)
                    type.getExtension(ItemTypeExtension.TYPE);
            if (extension != null)
                return extension.getItemType();

            // Cloning keeps the original type's maxOccurs intact while the item type becomes
            // single-valued.
            ret = (Type) ret.clone();
            ret.setMaxOccurs(1);

            type.setExtension(ItemTypeExtension.TYPE, new ItemTypeExtension(ret));

            return(ret);
        }

        if (type.getBaseType() != null && SOAPENC_ARRAY.equals(type.getBaseType().getName())) {
            Attribute soapencArrayType = getAttribute(type, SOAPENC_ARRAYTYPE);
            if (soapencArrayType == null) {
                SchemaConstruct[] subconstructs = getAllSubconstructs(type);
                if (subconstructs != null && subconstructs.length == 1) {
                    return getConstructType(subconstructs[0]);
                }
                return getSchemaType(schema, ANYTYPE_2001);
            }
            String arrayTypeValue = (String) soapencArrayType.getFacets().get(WSDL_ARRAYTYPE);
            if (arrayTypeValue == null) {
                SchemaConstruct[] subconstructs = getAllSubconstructs(type);
                if (subconstructs != null && subconstructs.length == 1) {
                    return getConstructType(subconstructs[0]);
                }
                return getSchemaType(schema, ANYTYPE_2001);
            }
            // The member type is the text before the first bracket; for example, "tns:Item[][]"
            // gives "tns:Item", which the attribute resolves to a QName. A value such as
            // "tns:Item" with no bracket is rejected.
            int p = arrayTypeValue.indexOf("[");
            if (p < 0) {
                throw new SchemaException("wsdl:arrayType must be an array, but is " + arrayTypeValue);
            }
            String memberQNameString = arrayTypeValue.substring(0, p);
            QName memberTypeName = soapencArrayType.parseQName(memberQNameString);
            return getSchemaType(schema, memberTypeName);
        } else {
            throw new SchemaException("Don't know how to handle this type of array");
        }
    }

    /**
     * For SOAP-encoded arrays, the count is the number of commas in the arrayType value plus one.
     * For example, "xsd:int[,]" gives 2 and "xsd:int[,,]" gives 3, while "xsd:int[][]" has no
     * comma and gives 1. Repeating types, and arrays lacking the attribute or value, count as one
     * dimension.
     */
    public static int getArrayDimensions(SchemaHolder schema, Type type) throws SchemaException {

        if (type.getMaxOccurs() > 1 || type.getMaxOccurs() == -1) {
            return 1;
        }

        if (type.getBaseType() != null && SOAPENC_ARRAY.equals(type.getBaseType().getName())) {
            Attribute soapencArrayType = getAttribute(type, SOAPENC_ARRAYTYPE);
            if (soapencArrayType == null)
                return 1;
            String arrayTypeValue = (String) soapencArrayType.getFacets().get(WSDL_ARRAYTYPE);
            if (arrayTypeValue == null)
                return 1;
            int cnt = 1;
            int p = 0;
            while ((p = arrayTypeValue.indexOf(",", p)) >= 0) {
                p++;
                cnt++;
            }
            return cnt;
        } else {
            // Outside SOAP encoding, only content made of a single repeating element is accepted,
            // as one dimension; anything else throws.
            SchemaConstruct[] subconstructs = getAllSubconstructs(type);
            if (subconstructs != null && subconstructs.length == 1 && representsElement(subconstructs[0])) {
                int mo = ((RepeatableSchemaConstruct) subconstructs[0]).getMaxOccurs();
                if (mo > 1 || mo == -1) {
                    // XXX: more test is necessary
                    return 1;
                } else {
                    throw new SchemaException("Don't know how to handle this type of array");
                }
            } else {
                throw new SchemaException("Don't know how to handle this type of array");
            }
        }
    }

    /**
     * Checks the type's own attributes first, then searches its attribute groups depth-first in
     * declaration order, returning the first match or null.
     */
    public static Attribute getAttribute(Type type, QName attrName) {

        Attribute[] attrs = type.getAttributes();

        Attribute ret = findAttribute(attrs, attrName);
        if (ret != null)
            return ret;

        AttributeGroup[] attrg = type.getAttributeGroups();
        if (attrg == null)
            return null;

        // One set is shared across all top-level groups, so a group reached twice through
        // different paths is searched only once.
        HashSet processedAttributeGroups = new HashSet(11);
        for (int i = 0; i < attrg.length; i++) {
            ret = getAttribute(attrg[i], attrName, processedAttributeGroups);
            if (ret != null)
                return ret;
        }

        return null;
    }

    /**
     * A named attribute is compared by its own name. An unnamed one is a reference and is compared
     * by the name of its target, but the reference itself is returned rather than the target. A
     * null array yields null.
     */
    private static Attribute findAttribute(Attribute[] attrs, QName attrName) {
        if (attrs != null) {
            for (int i = 0; i < attrs.length; i++) {
                QName an = attrs[i].getName();
                if (an != null) {
                    if (an.equals(attrName))
                        return attrs[i];
                } else {
                    Attribute a = (Attribute) attrs[i].getReferencedConstruct();
                    if (a.getName().equals(attrName))
                        return attrs[i];
                }
            }
        }
        return null;
    }

    /**
     * The group is marked as visited before its contents are searched, so a group that includes
     * itself directly or indirectly is searched only once and the recursion ends.
     */
    private static Attribute getAttribute(AttributeGroup group, QName attrName, HashSet processedAttributeGroups) {
        if (processedAttributeGroups.contains(group)) {
            return null;
        }
        processedAttributeGroups.add(group);

        Attribute[] attrs = group.getAttributes();
        Attribute ret = findAttribute(attrs, attrName);
        if (ret != null)
            return ret;
        AttributeGroup[] attrg = group.getAttributeGroups();
        if (attrg == null)
            return null;
        for (int i = 0; i < attrg.length; i++) {
            ret = getAttribute(attrg[i], attrName, processedAttributeGroups);
            if (ret != null)
                return ret;
        }
        return null;
    }

    /**
     * Maps an element declaration or attribute to its declared type, and a type to itself, each
     * after a one-level dereference; any other construct kind throws RuntimeException.
     */
    public static Type getConstructType(SchemaConstruct construct) {
        SchemaConstruct.ConstructType constructType = construct.getConstructType();
        Type constructSchemaType;
        if (constructType == SchemaConstruct.ConstructType.MEMBER) {
            constructSchemaType =
                    dereferenceMember((Member) construct).getType();
        } else if (constructType == SchemaConstruct.ConstructType.ATTRIBUTE) {
            constructSchemaType =
                    dereferenceAttribute((Attribute) construct).getType();
        } else if (constructType == SchemaConstruct.ConstructType.TYPE) {
            constructSchemaType = dereferenceType((Type) construct);
        } else {
            throw new RuntimeException("Don't know how to handle " + construct);
        }
        return constructSchemaType;
    }


    /**
     * A zero-length array has no elements to change, so one instance is shared by all callers that
     * find no content.
     */
    public final static SchemaConstruct[] EMPTY_SUBCONTRUCTS =
            new SchemaConstruct[0];

    /**
     * Rewrites a group reference in place to mirror the referenced group: it copies the group's
     * kind, clears the reference, and copies its content array. An occurrence bound of 1 on the
     * reference is replaced by the group's bound, and any other value is kept. For example, a
     * maxOccurs of 5 stays 5, while 1 over a group with -1 becomes -1. After the rewrite the kind
     * is no longer 36, so repeat calls return at once.
     */
    public static void flatGroupType(Type type) {
        // only group references (kind 36) are flattened
        if (type.getKind() != 36)
            return;

        Type ref = (Type) type.getReferencedConstruct();
        if (ref == null) {
            throw new IllegalArgumentException("Group has no reference: " + type);
        }

        type.setKind(ref.getKind());
        type.setReferencedConstruct(null);
        if (type.getMinOccurs() == 1)
            type.setMinOccurs(ref.getMinOccurs());
        if (type.getMaxOccurs() == 1)
            type.setMaxOccurs(ref.getMaxOccurs());
        SchemaConstruct[] refSubconstructs = ref.getSubconstructs();
        if (refSubconstructs != null) {
            // Only the array is copied, so later changes to this type's array leave the group's
            // array untouched; the construct objects inside are shared.
            SchemaConstruct[] constructs = new SchemaConstruct[refSubconstructs.length];
            System.arraycopy(refSubconstructs, 0, constructs, 0, refSubconstructs.length);
            type.setSubconstructs(constructs);
        } else {
            type.setSubconstructs(null);
        }
    }

    /**
     * Returns a type's content together with the content it inherits. With no base type, or with
     * soapenc:Array as base, the result is the type's own content or the empty array. When both
     * the type and its base are sequence-like, the base content comes first, gathered recursively
     * down the base chain, followed by the type's own. Any other combination gives null, which
     * callers check for. For example, a base sequence [a, b] and a derived sequence [c] give [a,
     * b, c].
     */
    public static SchemaConstruct[] getAllSubconstructs(Type type) {
        flatGroupType(type);
        SchemaConstruct[] subconstructs = type.getSubconstructs();
        Type baseType = type.getBaseType();
        if (baseType == null || XMLSchemaUtil.SOAPENC_ARRAY.equals(baseType.getName())) {
            return subconstructs != null ? subconstructs : EMPTY_SUBCONTRUCTS;
        }
        flatGroupType(baseType);
        // kinds 35 and 33 are the sequence-like compositors
        boolean typeSequence = type.getKind() == 35 ||
                type.getKind() == 33;
        boolean baseTypeSequence = baseType.getKind() == 35 ||
                baseType.getKind() == 33;
        // XXX handle cases where sequences/alls are interleaved with other types of
        // constructs (order matters)
        if (!typeSequence || !baseTypeSequence)
            return null;
        // When a deeper level returns null, the result falls back to this type's own content.
        SchemaConstruct[] bases = getAllSubconstructs(baseType);
        if (bases == null) {
            return subconstructs != null ? subconstructs : EMPTY_SUBCONTRUCTS;
        }
        if (subconstructs == null) {
            return bases;
        }
        SchemaConstruct[] ret = new SchemaConstruct[bases.length + subconstructs.length];
        System.arraycopy(bases, 0, ret, 0, bases.length);
        System.arraycopy(subconstructs, 0, ret, bases.length, subconstructs.length);
        return ret;
    }

    /**
     * Base64 type names across three schema namespace versions, including the older "binary" name.
     */
    private static final Set base64SchemaTypes = new HashSet(19);

    static {
        base64SchemaTypes.add(new QName("http://www.w3.org/2001/XMLSchema", "base64Binary"));
        base64SchemaTypes.add(new QName("http://www.w3.org/2000/10/XMLSchema", "binary"));
        base64SchemaTypes.add(new QName("http://www.w3.org/2000/10/XMLSchema", "base64Binary"));
        base64SchemaTypes.add(new QName("http://www.w3.org/1999/XMLSchema", "base64Binary"));
        base64SchemaTypes.add(new QName("http://www.w3.org/1999/XMLSchema", "binary"));
    }

    /**
     * An anonymous type has no name and so never counts as base64.
     */
    public static boolean isBase64SchemaType(Type type) {
        QName typeName = type.getName();
        if (typeName == null)
            return false;
        return isBase64SchemaTypeName(typeName);
    }

    public static boolean isBase64SchemaTypeName(QName name) {
        return base64SchemaTypes.contains(name);
    }

    /**
     * Walks the base-type chain upward, starting above the given type itself, and returns true as
     * soon as any ancestor has a base64 name.
     */
    public static boolean isBase64Extension(Type type) {
        while ((type = type.getBaseType()) != null) {
            if (isBase64SchemaType(type))
                return true;
        }
        return false;
    }

    public static boolean isBase64OrExtension(Type type) {
        return isBase64SchemaType(type) || isBase64Extension(type);
    }


    /**
     * Cache entry that getArrayMemberType attaches to a repeating type, holding the
     * single-occurrence clone of its item type.
     */
    static class ItemTypeExtension extends Extension {

        /**
         * Key under which the entry is both stored and looked up on the type.
         */
        public static final String TYPE = "ItemTypeExtension";
        private Type itemType;

        public ItemTypeExtension() {
        }

        public ItemTypeExtension(Type itemType) {
            this.itemType = itemType;
        }

        public Type getItemType() {
            return itemType;
        }

        public void setItemType(Type itemType) {
            this.itemType = itemType;
        }
    }

    /**
     * An anonymous type has a null name, which is in none of the four entries of the set, so it
     * yields false.
     */
    public static boolean isAnyType(Type t) {
        return ANYTYPES.contains(t.getName());
    }
}
