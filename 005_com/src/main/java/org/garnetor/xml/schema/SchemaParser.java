package org.garnetor.xml.schema;

import java.util.Iterator;
import java.util.Map;

import org.garnetor.transport.client.Endpoint;
import org.w3c.dom.Element;

/**
 * Reads XML Schema documents into a Schema. Documents are queued by namespace or location and
 * parsed when resolve() runs; references to definitions not yet seen stay unresolved until then.
 */
public interface SchemaParser {

    /**
     * Queues the configured schema location of the namespace.
     */
    public void parse(String namespaceURI) throws SchemaException;

    /**
     * Queues the schema document at the endpoint.
     */
    public void parse(Endpoint importedEndpoint) throws SchemaException;

    /**
     * Queues the schema document at the URL.
     */
    public void parseLocation(String url) throws SchemaException;

    /**
     * Fetches and parses the document at once.
     */
    public void parseImmediatelly(Endpoint schemaLocation, String targetNamespace) throws SchemaException;

    /**
     * Parses an xsd:schema element found at the given location.
     */
    public void parse(Element element, Endpoint schemaLocation) throws SchemaException;

    /**
     * Parses an xsd:schema element, taking the given namespace when it has no targetNamespace.
     */
    public void parse(Element element, Endpoint schemaLocation, String targetNamespace) throws SchemaException;

    public void addImport(Endpoint importedDocument, String namespaceURI) throws SchemaException;

    /**
     * Parses everything queued and fails when a reference is still unresolved.
     */
    public void resolve() throws SchemaException;

    /**
     * Resolves and returns the schema.
     */
    public Schema getSchema() throws SchemaException;

    public Iterator getUnresolvedTypes();

    public Iterator getUnresolvedElements();

    public Iterator getUnresolvedGroups();

    public Iterator getUnresolvedAttributes();

    public Iterator getUnresolvedAttributeGroups();

    public Iterator getUnresolvedSubstitutionGroups();

    /**
     * Describes the unresolved types.
     */
    public String getUnresolved();

    /**
     * Returns the map from namespace to schema location used to find documents.
     */
    public Map getNamespaceLocationMap();

    public void setNamespaceLocationMap(Map namespaceLocationMap);

    public void addSchemaTypeToJavaTypeMapping(Type type, String javaType);

    public boolean isParsingFacets();

    public void setParsingFacets(boolean parsingFacets);

    /**
     * Sets transport properties used when fetching documents from the host.
     */
    public void setHostTransportProperties(String host, Map transportProperties);

    /**
     * Returns where the schema of the namespace was imported from, or null.
     */
    public String getSchemaLocation(String targetNamespace);
}
