package org.garnetor.xml.schema;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * A set of parsed XML Schema definitions: types, model groups, global elements, attributes and
 * attribute groups, indexed by qualified name and by namespace.
 */
public interface Schema extends SchemaHolder, Serializable {

    public Type getSchemaType(String namespace, String localName);

    /**
     * Returns the type mapped to the given Java class name, or null.
     */
    public Type getSchemaType(String javaType) throws SchemaException;

    public void addSchemaType(Type type);

    public Type getSchemaGroup(QName groupName);

    public Type getSchemaGroup(String namespace, String localName);

    public void addSchemaGroup(Type group);

    public Member getSchemaElement(String namespace, String localName);

    public void addSchemaElement(Member element);

    public Attribute getAttribute(QName name);

    public Attribute getAttribute(String namespace, String localName);

    public void addAttribute(Attribute attribute);

    public AttributeGroup getAttributeGroup(QName name);

    public AttributeGroup getAttributeGroup(String namespace, String localName);

    public void addAttributeGroup(AttributeGroup attributeGroup);

    /**
     * Iterates over the types of the namespace.
     */
    public Iterator getTypes(String namespaceURI);

    /**
     * Iterates over the global elements of the namespace.
     */
    public Iterator getElements(String namespaceURI);

    /**
     * Iterates over the model groups of the namespace.
     */
    public Iterator getGroups(String namespaceURI);

    /**
     * Iterates over the global attributes of the namespace.
     */
    public Iterator getAttributes(String namespaceURI);

    /**
     * Iterates over the attribute groups of the namespace.
     */
    public Iterator getAttributeGroups(String namespaceURI);

    public boolean containsNamespace(String namespaceURI);

    /**
     * Writes the definitions of one namespace as an xsd:schema element.
     */
    public Element getSchemaAsElement(String namespaceURI) throws SchemaException;

    /**
     * Writes every namespace as an xsd:schema element, keyed by namespace.
     */
    public Map getAllSchemasAsElements() throws SchemaException;

    /**
     * Maps a Java class name to a schema type.
     */
    public void addJavaSchemaTypeMapping(String javaType, Type schemaType);
}
