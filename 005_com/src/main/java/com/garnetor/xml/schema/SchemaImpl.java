package com.garnetor.xml.schema;

import com.garnetor.xml.schema.parser.SchemaElementParser;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.garnetor.xml.schema.Attribute;
import org.garnetor.xml.schema.AttributeGroup;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.Schema;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.SchemaParser;
import org.garnetor.xml.schema.Type;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A class which implements the Schema interface
 */
public class SchemaImpl implements Schema {
    static final long serialVersionUID = 7335331521018033553L;
    
    //a namespaces is a collection of types and members
    private HashMap typesMap = new HashMap();
    private HashMap groupsMap = new HashMap();
    private HashMap elementsMap = new HashMap();
    private HashMap attributesMap = new HashMap();
    private HashMap attributeGroupsMap = new HashMap();
    //maps Java type names to DOM schema types (if mapping is available)
    private HashMap javaTypeToSchemaType = new HashMap();
    //allTypes contains all the types in the schema, keyed by QName
    private HashMap allTypes = new HashMap();

    //namespaces contains all the namespaces of the schema
    private HashSet namespaces = new HashSet(101);

    //the parser used to create this schema
    SchemaParserImpl parser;

    //Constructor
    public SchemaImpl(SchemaParserImpl parser) {
        this.parser=parser;
    }

    /**
     * Returns a synchronized (thread-safe) schema type which represents
     * the schema type which was previously registered as a member of this Schema
     * with the name "<code>elementName</code>" in the namespace "<code>namespace</code>".
     * @param typeName the type name.
     * @return a thread-safe member object or null if there's no match.
     *  See {@link Type} for teachability.
     */
    public synchronized Type getSchemaType(QName typeName) {
        // Needs a QName equal in namespace URI and local part; QName equality ignores the prefix.
        return (Type)this.allTypes.get(typeName);
    }

    /**
     * Returns a synchronized (thread-safe) schema type which represents
     * the schema type which was previously registered as a member of this Schema
     * with the name "<code>elementName</code>" in the namespace "<code>namespace</code>".
     * @param namespace the schema namespace
     * @param elementName the type name
     * @return a thread-safe member object or null if there's no match.
     *  See {@link Type} for more details.
     */
    public synchronized Type getSchemaType(String namespace, String elementName) {
        // A namespace with nothing registered yields null rather than an error.
        HashMap ns = (HashMap)this.typesMap.get(namespace);
        if (ns==null)
            return null;
        return (Type)ns.get(elementName);
    }

    /**
     * Registers the supplied schema type at this Schema using the name found in supplied schema
     * type using the namespace and name which is specified directly by the type in its
     * <code>targetNamespace<code> and <code>name<code>. The supplied schema
     * element can be later retrieved by the {@link #getSchemaType} method
     * by invoking it with proper name and namespace arguments.
     *
     * @param type the schema type to register.
     */
    public synchronized void addSchemaType(Type type) {
        // Types are indexed twice: allTypes by full QName and typesMap by namespace then local
        // part. A later type with the same name replaces the earlier one in both, so the two
        // lookups agree only while types enter through this method.
        QName typeName = type.getName();
        //add the type in allTypes
        this.allTypes.put(typeName,type);
        String namespaceURI = typeName.getNamespaceURI();
        String localPart = typeName.getLocalPart();
        // Every add method records the namespace, so containsNamespace, toString and
        // getAllSchemasAsElements include a namespace even when it holds only attributes or
        // groups.
        this.namespaces.add(namespaceURI);
        // Inner maps are created on first registration, so a namespace with no types has no entry
        // here and the getters return null or an empty iterator for it.
        HashMap ns = (HashMap)this.typesMap.get(namespaceURI);
        if (ns==null) {
            ns = new HashMap(101);
            typesMap.put(namespaceURI, ns);
        }
        ns.put(localPart, type);
        //add the java name if needed
        String javaTypeName = type.getJavaTypeName();
        // Only types that report a Java name enter the Java-name lookup; a later type with the
        // same Java name replaces the earlier one.
        if (javaTypeName != null) {
            if (null != javaTypeToSchemaType) {
                javaTypeToSchemaType.put(javaTypeName, type);
            }
        }
    }

    /**
     * Returns a synchronized (thread-safe) schema group which represents
     * the schema group which was previously registered as a member of this Schema
     * with the name "<code>elementName</code>" in the namespace "<code>namespace</code>".
     * @param groupName the group name.
     * @return a thread-safe member object or null if there's no match.
     *  See {@link Type} for teachability.
     */
    public  Type getSchemaGroup(QName groupName) {
        // Not synchronized itself; the String overload takes the lock.
        return getSchemaGroup(groupName.getNamespaceURI(), groupName.getLocalPart());
    }

    /**
     * Returns a synchronized (thread-safe) schema group which represents
     * the schema group which was previously registered as a member of this Schema
     * with the name "<code>elementName</code>" in the namespace "<code>namespace</code>".
     * @param namespace the schema namespace
     * @param elementName the group name
     * @return a thread-safe member object or null if there's no match.
     *  See {@link Type} for more details.
     */
    public synchronized Type getSchemaGroup(String namespace, String elementName) {
        HashMap ns = (HashMap)this.groupsMap.get(namespace);
        if (ns==null)
            return null;
        return (Type)ns.get(elementName);
    }

    /**
     * Registers the supplied schema group at this Schema using the name found in supplied schema
     * group using the namespace and name which is specified directly by the group in its
     * <code>targetNamespace<code> and <code>name<code>. The supplied schema
     * element can be later retrieved by the {@link #getSchemaGroup} method
     * by invoking it with proper name and namespace arguments.
     *
     * @param group the schema group to register.
     */
    public synchronized void addSchemaGroup(Type group) {
        // Groups live only in groupsMap and never in allTypes, so getSchemaType(QName) does not
        // return them even though they are Types.
        String namespaceURI = group.getName().getNamespaceURI();
        String localPart = group.getName().getLocalPart();
        this.namespaces.add(namespaceURI);
        HashMap ns = (HashMap)this.groupsMap.get(namespaceURI);
        if (ns==null) {
            ns = new HashMap(101);
            groupsMap.put(namespaceURI, ns);
        }
        ns.put(localPart, group);
    }

    /**
     * Returns a synchronized (thread-safe) schema element which represents
     * the schema element which was previously registered as a member of this Schema
     * with the name "<code>elementName</code>" in the namespace "<code>namespace</code>".
     * @param memberName the element name.
     * @return a thread-safe member object or null if there's no match.
     *  See {@link Member} for teachability details.
     */
    public  Member getSchemaElement(QName memberName) {
        // The lock is taken by the String overload it calls.
        return getSchemaElement(memberName.getNamespaceURI(), memberName.getLocalPart());
    }

    /**
     * Returns a synchronized (thread-safe) schema element which represents
     * the schema element which was previously registered as a member of this Schema
     * with the name "<code>elementName</code>" in the namespace "<code>namespace</code>".
     * @param namespace the schema namespace
     * @param elementName the element name
     * @return a thread-safe member object or null if there's no match.
     *  See {@link Member} for more details.
     */
    public synchronized Member getSchemaElement(String namespace, String elementName) {
        HashMap ns = (HashMap)this.elementsMap.get(namespace);
        if (ns==null)
            return null;
        return (Member)ns.get(elementName);
    }

    /**
     * Registers the supplied schema element at this Schema using the name found in supplied schema
     * element using the namespace and name which is specified directly by the element in its
     * <code>targetNamespace<code> and <code>name<code>. The supplied schema
     * element can be later retrieved by the {@link #getSchemaElement} method
     * by invoking it with proper name and namespace arguments.
     *
     * @param element the schema element to register.
     */
    public synchronized void addSchemaElement(Member element) {
        // A second element with the same namespace and local name replaces the earlier one.
        String namespaceURI = element.getName().getNamespaceURI();
        String localPart = element.getName().getLocalPart();
        this.namespaces.add(namespaceURI);
        HashMap ns = (HashMap)this.elementsMap.get(namespaceURI);
        if (ns==null) {
            ns = new HashMap(101);
            elementsMap.put(namespaceURI, ns);
        }
        ns.put(localPart, element);
    }

    /**
     * Returns a synchronized (thread-safe) schema attribute which represents
     * the schema attribute which was previously registered as a member of this Schema
     * with the name "<code>elementName</code>" in the namespace "<code>namespace</code>".
     * @param memberName the element name.
     * @return a thread-safe member object or null if there's no match.
     *  See {@link Member} for teachability details.
     */
    public  Attribute getAttribute(QName memberName) {
        return getAttribute(memberName.getNamespaceURI(), memberName.getLocalPart());
    }

    /**
     * Returns a synchronized (thread-safe) schema attribute which represents
     * the schema attribute which was previously registered as a member of this Schema
     * with the name "<code>elementName</code>" in the namespace "<code>namespace</code>".
     * @param namespace the schema namespace
     * @param elementName the attribute name
     * @return a thread-safe member object or null if there's no match.
     *  See {@link Attribute} for more details.
     */
    public synchronized Attribute getAttribute(String namespace, String elementName) {
        HashMap ns = (HashMap)this.attributesMap.get(namespace);
        if (ns==null)
            return null;
        return (Attribute)ns.get(elementName);
    }

    /**
     * Registers the supplied schema attribute at this Schema using the name found in supplied schema
     * attribute using the namespace and name which is specified directly by the attribute in its
     * <code>targetNamespace<code> and <code>name<code>. The supplied schema
     * attribute can be later retrieved by the {@link #getAttribute} method
     * by invoking it with proper name and namespace arguments.
     *
     * @param attribute the schema attribute to register.
     */
    public synchronized void addAttribute(Attribute attribute) {
        String namespaceURI = attribute.getName().getNamespaceURI();
        String localPart = attribute.getName().getLocalPart();
        this.namespaces.add(namespaceURI);
        HashMap ns = (HashMap)this.attributesMap.get(namespaceURI);
        if (ns==null) {
            ns = new HashMap(101);
            attributesMap.put(namespaceURI, ns);
        }
        ns.put(localPart, attribute);
    }

    public AttributeGroup getAttributeGroup(QName memberName) {
        return getAttributeGroup(memberName.getNamespaceURI(), memberName.getLocalPart());
    }

    /**
     * Returns a synchronized (thread-safe) schema attribute group which represents
     * the schema attribute group which was previously registered as a member of this Schema
     * with the name "<code>elementName</code>" in the namespace "<code>namespace</code>".
     * @param namespace the schema namespace
     * @param elementName the attribute group name
     * @return a thread-safe member object or null if there's no match.
     *  See {@link AttributeGroup} for more details.
     */
    public synchronized AttributeGroup getAttributeGroup(String namespace, String elementName) {
        HashMap ns = (HashMap)this.attributeGroupsMap.get(namespace);
        if (ns==null)
            return null;
        return (AttributeGroup)ns.get(elementName);
    }

    /**
     * Registers the supplied schema attribute at this Schema using the name found in supplied schema
     * attribute using the namespace and name which is specified directly by the attribute group in its
     * <code>targetNamespace<code> and <code>name<code>. The supplied schema
     * attribute group can be later retrieved by the {@link #getAttributeGroup} method
     * by invoking it with proper name and namespace arguments.
     *
     * @param attributeGroup the schema attribute group to register.
     */
    public synchronized void addAttributeGroup(AttributeGroup attributeGroup) {
        String namespaceURI = attributeGroup.getName().getNamespaceURI();
        String localPart = attributeGroup.getName().getLocalPart();
        this.namespaces.add(namespaceURI);
        HashMap ns = (HashMap)this.attributeGroupsMap.get(namespaceURI);
        if (ns==null) {
            ns = new HashMap(101);
            attributeGroupsMap.put(namespaceURI, ns);
        }
        ns.put(localPart, attributeGroup);
    }

    /**
     * @return the schema parser used to parse this schema
     */
    public SchemaParser getParser() {
        return parser;
    }

    /**
     * Get identifiers of XML namespaces which are represented by this Schema.
     *
     * @return a java.utils.Set containing the name spaces. The set elements are of java.lang.String,
     * representing namespaces of the schema. Empty schema contains a Set with 0 elements.
     *
     * @see javax.xml.namespace.QName
     */
    public Set getNamespaces() {
        // Returns the live set itself, so namespaces added later show through it.
        return namespaces;
    }

    /**
     * Get thread-safe members of an XML namespace from supplied schema.
     * The members are of type {@link Type}. If there are no members in XML namespace,
     * an empty iterator will be returned, not null return.
     *
     * @param namespaceURI target namespace to get members for
     * @return a (thread-safe) java.utils.Iterator containing the entries of specified namespace.
     *  See {@link Type} for more details.
     */
    public synchronized Iterator getTypes(String namespaceURI) {
        // The iterator walks the live inner map through an unmodifiable view. Its remove throws
        // UnsupportedOperationException, and the lock is held only while the iterator is created,
        // not while it is used.
        HashMap ns = (HashMap)this.typesMap.get(namespaceURI);
        if (ns==null)
            return Collections.EMPTY_LIST.iterator();
        else
            return Collections.unmodifiableCollection(ns.values()).iterator();
    }

    /**
     * Get thread-safe elements of an XML namespace from supplied schema.
     * The elements are of type {@link Member}. If there are no member in
     * the namespace an empty iterator will be returned, not null return.
     *
     * @param namespaceURI target XML namespace to get members for.
     * @return a (thread-safe) java.utils.Iterator containing the entries of specified namespace.
     *  The elements of returned iterator are of type {@link Member}.
     *  See {@link Member} for more details.
     */
    public synchronized Iterator getElements(String namespaceURI) {
        HashMap ns = (HashMap)this.elementsMap.get(namespaceURI);
        if (ns==null)
            return Collections.EMPTY_LIST.iterator();
        else
            return Collections.unmodifiableCollection(ns.values()).iterator();
    }

    /**
     * Get thread-safe groups of an XML namespace from supplied schema.
     * The groups are of type {@link Type}. If there are no members in XML namespace,
     * an empty iterator will be returned, not null return.
     *
     * @param namespaceURI target namespace to get members for
     * @return a (thread-safe) java.utils.Iterator containing the entries of specified namespace.
     *  See {@link Type} for more details.
     */
    public synchronized Iterator getGroups(String namespaceURI) {
        HashMap ns = (HashMap)this.groupsMap.get(namespaceURI);
        if (ns==null)
            return Collections.EMPTY_LIST.iterator();
        else
            return Collections.unmodifiableCollection(ns.values()).iterator();
    }

    /**
     * Get thread-safe attributes of an XML namespace from supplied schema.
     * The attributes are of type {@link Attribute}. If there are no members in XML namespace,
     * an empty iterator will be returned, not null return.
     *
     * @param namespaceURI target namespace to get members for
     * @return a (thread-safe) java.utils.Iterator containing the entries of specified namespace.
     *  See {@link Attribute} for more details.
     */
    public synchronized Iterator getAttributes(String namespaceURI) {
        HashMap ns = (HashMap)this.attributesMap.get(namespaceURI);
        if (ns==null)
            return Collections.EMPTY_LIST.iterator();
        else
            return Collections.unmodifiableCollection(ns.values()).iterator();
    }

    /**
     * Get thread-safe attributeGroups of an XML namespace from supplied schema.
     * The groups are of type {@link AttributeGroup}. If there are no members in XML namespace,
     * an empty iterator will be returned, not null return.
     *
     * @param namespaceURI target namespace to get members for
     * @return a (thread-safe) java.utils.Iterator containing the entries of specified namespace.
     *  See {@link AttributeGroup} for more details.
     */
    public synchronized Iterator getAttributeGroups(String namespaceURI) {
        HashMap ns = (HashMap)this.attributeGroupsMap.get(namespaceURI);
        if (ns==null)
            return Collections.EMPTY_LIST.iterator();
        else
            return Collections.unmodifiableCollection(ns.values()).iterator();
    }

    /**
     * Returns detailed human readabale description of this schema which is
     * suitable to understand what is in this schema and perhaps for debugging.
     * @return detailed human readabale description of this schema ("what is in this schema").
     */
    public synchronized String toString() {
        // One set is shared across all namespaces and sections, so what counts as already printed
        // carries over from one section to the next.
        StringBuffer ret = new StringBuffer("namespaceMap [");
        //set used to avoid infinite loops when printing recusrsive objects
        HashSet alreadyPrinted = new HashSet();
        Iterator ns = namespaces.iterator();
        while (ns.hasNext()) {
            String namespace = (String)ns.next();
            ret.append("\n    ");
            ret.append("\n    ");
            ret.append("\n    ");
            ret.append(namespace);
            ret.append("\n        Types :\n");
            Iterator i = getTypes(namespace);
            while (i.hasNext()) {
                Type tp = (Type)i.next();
                // Entries are indented by 12 columns, under the section headings, which use 8.
                ret.append(tp.toIndentedString(12, alreadyPrinted));
                ret.append("\n");
            }
            ret.append("\n");
            ret.append("\n        Elements :\n");
            i = getElements(namespace);
            while (i.hasNext()) {
                Member m = (Member)i.next();
                ret.append(m.toIndentedString(12, alreadyPrinted));
                ret.append("\n");
            }
            ret.append("\n");
            ret.append("\n        Groups :\n");
            i = getGroups(namespace);
            while (i.hasNext()) {
                Type tp = (Type)i.next();
                ret.append(tp.toIndentedString(12, alreadyPrinted));
                ret.append("\n");
            }
            ret.append("\n");
            ret.append("\n        Attributes :\n");
            i = getAttributes(namespace);
            while (i.hasNext()) {
                Attribute tp = (Attribute)i.next();
                ret.append(tp.toIndentedString(12, alreadyPrinted));
                ret.append("\n");
            }
            ret.append("\n");
            ret.append("\n        AttributeGroups :\n");
            i = getAttributeGroups(namespace);
            while (i.hasNext()) {
                AttributeGroup tp = (AttributeGroup)i.next();
                ret.append(tp.toIndentedString(12, alreadyPrinted));
                ret.append("\n");
            }
            ret.append("\n");
        }
        ret.append("\n");
        ret.append("]");
        return ret.toString();
    }

    /**
     * Sees, if specified XML namespace has been defined in this Schema.
     *
     * @param namespaceURI XML namespace to be checked.
     * @return true, if XML namespace has been defined in this Schema, false otherwise.
     */
    public boolean containsNamespace(String namespaceURI) {
        // True for any namespace passed to an add method, whichever kind of object was registered.
        return namespaces.contains(namespaceURI);
    }

    /**
     * Creates a new empty document on each call to own the result; any failure comes back as
     * SchemaException.
     */
    public Element getSchemaAsElement(String namespaceURI) throws SchemaException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.newDocument();
            return getSchemaAsElement(namespaceURI, doc);
        } catch (Exception e) {
            throw new SchemaException(e);
        }
    }

    /**
     * Creates a DOM Element with XML schema for specified namespace. Returned Element is owned by
     * the supplied document.
     *
     * @param namespaceURI schema namespace
     * @param doc document that owns the created Element
     * @return Element holding schema for specified namespace
     */
    private Element getSchemaAsElement(String namespaceURI, Document doc) throws SchemaException {
        // prepare Set to receive imports
        Set importedNamespaces = new HashSet();
        // The import set starts empty for each namespace and is dropped after the write.
        return SchemaElementParser.write(namespaceURI, doc, importedNamespaces, this);
    }

    public synchronized Map getAllSchemasAsElements() throws SchemaException {
        try {
            Map ret = new HashMap();
            // create Document that will own all schema Elements
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            // One document owns every returned element, so all values in the result map share a
            // single owner document.
            Document doc = builder.newDocument();
            // The lock is held for the whole loop, so synchronized add calls from other threads
            // wait until every namespace is written.
            Iterator i = this.namespaces.iterator();
            while (i.hasNext()) {
                String nsURI = (String)i.next();
                Element schemaAsElement = getSchemaAsElement(nsURI, doc);
                // Namespaces for which the writer returns null get no entry in the result map.
                if (schemaAsElement!=null) {
                    ret.put(nsURI, schemaAsElement);
                }
            }
            return ret;
        } catch (Exception e) {
            // Any failure, including DOM parser configuration, surfaces as SchemaException.
            throw new SchemaException(e);
        }
    }

    /**
     * Looks up by Java type name, not schema name. Entries come from addSchemaType and
     * addJavaSchemaTypeMapping, and the last put for a name wins.
     */
    public synchronized Type getSchemaType(String javaType) throws SchemaException {
        return (Type)javaTypeToSchemaType.get(javaType);
    }

    public synchronized void addJavaSchemaTypeMapping(String javaType, Type schemaType) {
        // Fills only the Java-name lookup. The type is not entered in allTypes or typesMap, so the
        // schema-name getters will not find it through this call.
        javaTypeToSchemaType.put(javaType, schemaType);
    }
}
