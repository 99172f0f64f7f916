package org.garnetor.xml.schema;

import java.util.Set;

import javax.xml.namespace.QName;

/**
 * Something that holds parsed schema definitions and the parser that can add more.
 */
public interface SchemaHolder {

    /**
     * Returns the type with the given name, or null.
     */
    public Type getSchemaType(QName typeName);

    /**
     * Returns the global element with the given name, or null.
     */
    public Member getSchemaElement(QName elementName);

    /**
     * Returns the target namespaces present.
     */
    public Set getNamespaces();

    /**
     * Returns the parser that fills this holder.
     */
    public SchemaParser getParser();
}
