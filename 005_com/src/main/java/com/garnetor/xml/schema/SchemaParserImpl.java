/*
 * Collects XML Schema definitions from one or more documents into one shared schema object, and
 * tracks names that are referenced before they are defined. Callers queue documents by endpoint or
 * by namespace. The get-or-create methods hand out placeholder types, elements, groups, attributes
 * and attribute groups, which move into the schema once their definition is parsed. resolve drains
 * the import queue and keeps importing the configured document for each unresolved namespace until
 * nothing new is queued; it then fails on any leftover placeholder and finally runs the
 * simplification passes. Public entry points lock on the schema object, and the
 * namespace-to-location map is built lazily under a class-wide lock.
 */
package com.garnetor.xml.schema;

import com.garnetor.Namespaces;
import com.garnetor.debug.Category;
import com.garnetor.debug.IndentCategory;
import com.garnetor.transport.URIPathNormalizer;
import com.garnetor.util.ElementHelper;
import com.garnetor.wasp.serialization.PolymorphismHelper;
import com.garnetor.xml.schema.parser.SchemaElementParser;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.garnetor.transport.client.Endpoint;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.serialization.SerializationRepository;
import org.garnetor.xml.schema.Attribute;
import org.garnetor.xml.schema.AttributeGroup;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.Schema;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.SchemaParser;
import org.garnetor.xml.schema.Type;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SchemaParserImpl implements SchemaParser {
    /**
     * Logger shared by every instance; used here to report a redefined type and a substitution
     * member whose type does not derive from its head's type.
     */
    public final static IndentCategory cat = new IndentCategory(Category.getCategory("com.garnetor.xml.schema.SchemaParserImpl"));
    
    /**
     * Holds every resolved definition and also serves as the lock for parsing and lookup.
     */
    private SchemaImpl schema = new SchemaImpl(this);
    /**
     * Placeholder types that are referenced but not yet defined, keyed by QName; an entry moves
     * into the schema when getSchemaType is called for it with resolved set to true. The next four
     * maps do the same for elements, groups, attributes and attribute groups.
     */
    private Map unresolvedTypes = new HashMap(101);
    private Map unresolvedElements = new HashMap(101);
    private Map unresolvedGroups = new HashMap(101);
    private Map unresolvedAttributes = new HashMap(101);
    private Map unresolvedAttributeGroups = new HashMap(101);
    /**
     * Maps the QName of a substitution-group head that is not yet defined to the list of member
     * elements waiting for it.
     */
    private Map unresolvedSubstitutionGroups = new HashMap(101);
    /**
     * External forms of normalized endpoints already queued or parsed, so each document is read at
     * most once.
     */
    private Set alreadyProcessing = new HashSet();
    /**
     * Endpoints waiting for resolveImports, which copies and clears this list before parsing each
     * batch.
     */
    private List imports = new ArrayList();
    /**
     * Namespace URI to schema location string; it is null until first needed and then filled from
     * the serialization repository.
     */
    private Map namespaceLocationMap = null;
    /**
     * Passed to the first three simplification passes in resolve, so they share one set.
     */
    private Set simplifiedExtensionTypes = new HashSet();
    private boolean parsingFacets = true;

    /**
     * Builds the map only when it is null, so a map supplied earlier through
     * setNamespaceLocationMap is kept. The lock is on the interface class, so every parser
     * instance shares it during the check.
     */
    private void initializeDefaultNamespaceLocationMap() {
        synchronized (SchemaParser.class) {
            if (namespaceLocationMap == null) {
                SerializationRepository ser =
                    (SerializationRepository)Context.getInstance(
                        "org.garnetor.wasp.serialization.SerializationRepository");
                namespaceLocationMap = new HashMap(73);
                // The three maps are merged in this order and putAll overwrites, so when a
                // namespace appears in more than one, the location from the last map (fetched with
                // two nulls) wins.
                namespaceLocationMap.putAll(
                    ser.getNamespaceLocationMap(null, Namespaces.SOAP12_ENC_NS)
                );
                namespaceLocationMap.putAll(
                    ser.getNamespaceLocationMap(null, "http://schemas.xmlsoap.org/soap/encoding/")
                );
                namespaceLocationMap.putAll(
                    ser.getNamespaceLocationMap(null, null)
                );
            }
        }
    }

    /**
     * Only queues the document configured for the namespace; nothing is read until resolve runs.
     * Throws when the map has no location for the namespace, and does nothing if that document was
     * already queued or parsed.
     */
    public void parse(String namespaceURI)
        throws SchemaException {
        synchronized (schema) {
            initializeDefaultNamespaceLocationMap();
            addImport(null, namespaceURI, (QName) null);
        }
    }

    /**
     * Queues the endpoint for resolve; an endpoint whose normalized form was already seen is
     * skipped.
     */
    public void parse(Endpoint importedEndpoint)
        throws SchemaException {
        addImport(importedEndpoint, null);
    }

    /**
     * Wraps a malformed URL in SchemaException so callers see only one exception type.
     */
    public void parseLocation(String url)
        throws SchemaException {
        try {
            parse(new Endpoint(url));
        } catch (MalformedURLException e) {
            throw new SchemaException(e);
        }
    }

    static int cntr = 0;

    /**
     * Unlike the parse overloads that only queue, this reads and parses the document right away.
     */
    public void parseImmediatelly(Endpoint schemaLocation, String targetNamespace)
        throws SchemaException {
        parseImmediatellyInternal(schemaLocation, targetNamespace);
    }

    /**
     * Returns the targetNamespace of the loaded root so resolveImports can record where that
     * namespace came from. Loading follows any redirect, and the parse uses the endpoint actually
     * reached. Transport properties are chosen by host. SchemaException passes through unchanged,
     * and any other failure is wrapped with the location in its message.
     */
    private String parseImmediatellyInternal(Endpoint schemaLocation, String targetNamespace)
        throws SchemaException {
        synchronized (schema) {
        // Taken after the schema lock, the same order other methods follow when they call
        // initializeDefaultNamespaceLocationMap while holding the schema.
        synchronized (SchemaParser.class) {
            initializeDefaultNamespaceLocationMap();
            try {
                Map transportProps = getTranportProperties(schemaLocation);
                ElementHelper.LoadedDocument ld =
                    ElementHelper.loadDocumentPossibleRedirect(
                        schemaLocation,
                        transportProps);
                parse(ld.getDoc().getDocumentElement(), ld.getRealEndpoint(), targetNamespace);
                return getSchemaTargetNamespace(ld.getDoc());
            } catch (SchemaException e) {
                throw e;
            } catch (Exception e) {
                throw new SchemaException("Exception while parsing " + schemaLocation, e);
            }
        }
        }
    }

    /**
     * Returns null when the root is not a schema element; putSchemaLocation then records nothing.
     */
    private String getSchemaTargetNamespace(Document schemaDoc) {
        Element root = schemaDoc.getDocumentElement();
        if (root != null && "schema".equals(root.getLocalName())) {
            return root.getAttribute("targetNamespace");
        } else {
            return null;
        }
    }

    /**
     * Runs until nothing changes. Each pass parses every queued endpoint and starts over; once the
     * queue is empty, it asks addImport for the configured document of each unresolved name's
     * namespace. addImport skips documents already seen, so the method returns once no new
     * document is queued. Example: type {urn:a}T is unresolved and urn:a maps to a.xsd, so the
     * first pass queues and parses a.xsd. If T is still missing, the next addImport finds a.xsd
     * already seen, nothing is queued, and the method returns, leaving resolve to report T.
     */
    private void resolveImports()
        throws SchemaException {
        initializeDefaultNamespaceLocationMap();
        while (true) {
            if (!imports.isEmpty()) {
                Endpoint[] importedEndpoints =
                    (Endpoint[])imports.toArray(new Endpoint[imports.size()]);
                imports.clear();
                for (int i = 0; i < importedEndpoints.length; i++) {
                    Endpoint cImportEndpoint = importedEndpoints[i];
                    String targetNamespace = parseImmediatellyInternal(cImportEndpoint, null);
                    // Records the namespace-to-location pair that getSchemaLocation reads back.
                    putSchemaLocation(targetNamespace, cImportEndpoint);
                }
                continue;
            }
            if (unresolvedTypes.size() > 0) {
                Iterator i = unresolvedTypes.keySet().iterator();
                while (i.hasNext()) {
                    QName n = (QName)i.next();
                    // No endpoint is passed, so this throws SchemaException when the name's
                    // namespace has no configured location.
                    addImport(null, n.getNamespaceURI(), n);
                }
            }

            if (unresolvedElements.size() > 0) {
                Iterator i = unresolvedElements.keySet().iterator();
                while (i.hasNext()) {
                    QName n = (QName)i.next();
                    addImport(null, n.getNamespaceURI(), n);
                }
            }

            if (unresolvedGroups.size() > 0) {
                Iterator i = unresolvedGroups.keySet().iterator();
                while (i.hasNext()) {
                    QName n = (QName)i.next();
                    addImport(null, n.getNamespaceURI(), n);
                }
            }

            if (unresolvedAttributes.size() > 0) {
                Iterator i = unresolvedAttributes.keySet().iterator();
                while (i.hasNext()) {
                    QName n = (QName)i.next();
                    addImport(null, n.getNamespaceURI(), n);
                }
            }
            if (unresolvedAttributeGroups.size() > 0) {
                Iterator i = unresolvedAttributeGroups.keySet().iterator();
                while (i.hasNext()) {
                    QName n = (QName)i.next();
                    addImport(null, n.getNamespaceURI(), n);
                }
            }
            // Keys here are head element names, so a pending head also pulls in its namespace's
            // document.
            if (unresolvedSubstitutionGroups.size() > 0) {
                Iterator i = unresolvedSubstitutionGroups.keySet().iterator();
                while (i.hasNext()) {
                    QName n = (QName)i.next();
                    addImport(null, n.getNamespaceURI(), n);
                }
            }
            // Stops only when no pass queued a new document.
            if (imports.size() == 0) {
                return;
            }
        }
    }

    /**
     * Passes null as the target namespace, unlike the three-argument overload.
     */
    public void parse(Element element, Endpoint schemaLocation)
        throws SchemaException {
        synchronized(schema) {
            initializeDefaultNamespaceLocationMap();
            SchemaElementParser.parse(element, this, schemaLocation, null, schema);
        }
    }

    public void parse(Element element, Endpoint schemaLocation, String targetNamespace)
        throws SchemaException {
        synchronized(schema) {
            initializeDefaultNamespaceLocationMap();
            SchemaElementParser.parse(element, this, schemaLocation, targetNamespace, schema);
        }
    }

    /**
     * Returns a copy of the placeholders so callers can iterate after the lock is released; an
     * empty map gives an empty iterator. The next four methods work the same way for their maps.
     */
    public Iterator getUnresolvedTypes() {
        synchronized(schema) {
            Collection ut = unresolvedTypes.values();
            if (ut.size() > 0)
                return new ArrayList(ut).iterator();
        }
        return Collections.EMPTY_LIST.iterator();
    }
    public Iterator getUnresolvedElements() {
        synchronized(schema) {
            Collection ut = unresolvedElements.values();
            if (ut.size() > 0)
                return new ArrayList(ut).iterator();
        }
        return Collections.EMPTY_LIST.iterator();
    }
    public Iterator getUnresolvedGroups() {
        synchronized(schema) {
            Collection ut = unresolvedGroups.values();
            if (ut.size() > 0)
                return new ArrayList(ut).iterator();
        }
        return Collections.EMPTY_LIST.iterator();
    }
    public Iterator getUnresolvedAttributes() {
        synchronized(schema) {
            Collection ut = unresolvedAttributes.values();
            if (ut.size() > 0)
                return new ArrayList(ut).iterator();
        }
        return Collections.EMPTY_LIST.iterator();
    }
    public Iterator getUnresolvedAttributeGroups() {
        synchronized(schema) {
            Collection ut = unresolvedAttributeGroups.values();
            if (ut.size() > 0)
                return new ArrayList(ut).iterator();
        }
        return Collections.EMPTY_LIST.iterator();
    }

    /**
     * Unlike the getters above, this iterates the head names (keys) rather than the pending member
     * lists, and uses the map's own key set rather than a copy.
     */
    public Iterator getUnresolvedSubstitutionGroups() {
        synchronized(schema) {
            return unresolvedSubstitutionGroups.keySet().iterator();
        }
    }

    /**
     * Imports are resolved first, then the first non-empty placeholder map aborts with its names.
     * The simplification passes therefore run only when every referenced name is defined.
     */
    public void resolve()
        throws SchemaException {
        synchronized (schema) {
            initializeDefaultNamespaceLocationMap();
            resolveImports();
            if (unresolvedTypes.size() > 0) {
                throw new SchemaException("Unresolved types " + unresolvedTypes.keySet());
            }
            if (unresolvedElements.size() > 0) {
                throw new SchemaException("Unresolved elements " + unresolvedElements.keySet());
            }
            if (unresolvedGroups.size() > 0) {
                throw new SchemaException("Unresolved groups " + unresolvedGroups.keySet());
            }
            if (unresolvedAttributes.size() > 0) {
                throw new SchemaException("Unresolved attributes " + unresolvedAttributes.keySet());
            }
            if (unresolvedAttributeGroups.size() > 0) {
                throw new SchemaException(
                    "Unresolved attribute groups " + unresolvedAttributeGroups.keySet());
            }
            if (unresolvedSubstitutionGroups.size() > 0) {
                throw new SchemaException(
                    "Unresolved substitution groups " + unresolvedSubstitutionGroups.keySet());
            }
            SchemaSimplification.simplifySeqAllChoices(schema, simplifiedExtensionTypes);
            SchemaSimplification.simplifyExtensions(schema, simplifiedExtensionTypes);
            SchemaSimplification.simplifyRestrictions(schema, simplifiedExtensionTypes);
            SchemaSimplification.enhanceSeqAllChoices(schema);
            SchemaSimplification.simplifyAttributeGroups(schema);
        }
    }

    /**
     * Lists only unresolved types. Example: a pending type with QName {urn:a}T gives " Type
     * {{urn:a}T}".
     */
    public String getUnresolved() {
        StringBuffer unresolved = new StringBuffer();
        Iterator i = unresolvedTypes.keySet().iterator();
        while (i.hasNext()) {
            QName name = (QName)i.next();
            unresolved.append(" Type {" + name + "}");
        }
        return unresolved.toString();
    }

    /**
     * Runs resolve on every call, including the simplification passes, so it throws the same
     * exceptions.
     */
    public Schema getSchema()
        throws SchemaException {
        resolve();
        return schema;
    }

    /**
     * Get-or-create shared by definitions and references. With resolved false, it returns the
     * defined or pending type, or creates a pending placeholder. With resolved true, it moves a
     * pending placeholder into the schema or adds a new type. An already defined type is returned
     * even when resolved is true, with only an error logged; the element, group, attribute and
     * attribute-group variants throw instead.
     */
    public Type getSchemaType(QName name, boolean resolved)
        throws SchemaException {
        synchronized (schema) {
            Type type = schema.getSchemaType(name);
            if (type != null) {
                if (resolved) {
                    cat.error("Type " + name + " already defined");
                }
                return type;
            }
            type = (Type)unresolvedTypes.get(name);
            if (type != null) {
                if (resolved) {
                    unresolvedTypes.remove(name);
                    schema.addSchemaType(type);
                }
                return type;
            }
            // The placeholder object itself becomes the definition later, so earlier referrers
            // already hold the final object.
            Type ret = new Type(name);
            if (!resolved) {
                unresolvedTypes.put(name, ret);
            } else {
                schema.addSchemaType(ret);
            }
            return ret;
        }
    }

    /**
     * Uses the same get-or-create scheme as getSchemaType, but defining an element twice throws
     * SchemaException.
     */
    public Member getSchemaElement(QName name, boolean resolved)
        throws SchemaException {
        synchronized (schema) {
            Member element = schema.getSchemaElement(name);
            if (element != null) {
                if (resolved) {
                    throw new SchemaException("Element " + name + " already defined");
                }
                return element;
            }
            element = (Member)unresolvedElements.get(name);
            if (element != null) {
                if (resolved) {
                    unresolvedElements.remove(name);
                    // The head of a pending substitution group is now defined, so its pending
                    // members are attached to it.
                    List pending = (List)unresolvedSubstitutionGroups.remove(name);
                    // A pending list can exist only because getSubstitutionGroup also registered
                    // the head as a pending element, so this branch is where such lists are
                    // drained.
                    if (pending != null) {
                        for (Iterator it = pending.iterator(); it.hasNext();) {
                            Member m = (Member)it.next();
                            element.getSubstitutionElements().put(m.getName(), m);
                        }
                    }
                    schema.addSchemaElement(element);
                }
                return element;
            }
            Member ret = new Member(name);
            if (!resolved) {
                unresolvedElements.put(name, ret);
            } else {
                schema.addSchemaElement(ret);
            }
            return ret;
        }
    }

    /**
     * Groups are Type objects kept in their own maps; a second definition throws.
     */
    public Type getSchemaGroup(QName name, boolean resolved)
        throws SchemaException {
        synchronized(schema) {
            Type group = schema.getSchemaGroup(name);
            if (group != null) {
                if (resolved) {
                    throw new SchemaException("Group " + name + " already defined");
                }
                return group;
            }
            group = (Type)unresolvedGroups.get(name);
            if (group != null) {
                if (resolved) {
                    unresolvedGroups.remove(name);
                    schema.addSchemaGroup(group);
                }
                return group;
            }
            Type ret = new Type(name);
            if (!resolved) {
                unresolvedGroups.put(name, ret);
            } else {
                schema.addSchemaGroup(ret);
            }
            return ret;
        }
    }

    /**
     * Uses the same scheme for attributes; defining one twice throws.
     */
    public Attribute getAttribute(QName name, boolean resolved)
        throws SchemaException {
        synchronized (schema) {
            Attribute attribute = schema.getAttribute(name);
            if (attribute != null) {
                if (resolved) {
                    throw new SchemaException("Attribute " + name + " already defined");
                }
                return attribute;
            }
            attribute = (Attribute)unresolvedAttributes.get(name);
            if (attribute != null) {
                if (resolved) {
                    unresolvedAttributes.remove(name);
                    schema.addAttribute(attribute);
                }
                return attribute;
            }
            Attribute ret = new Attribute(name);
            if (!resolved) {
                unresolvedAttributes.put(name, ret);
            } else {
                schema.addAttribute(ret);
            }
            return ret;
        }
    }

    /**
     * Uses the same scheme for attribute groups; a second definition throws.
     */
    public AttributeGroup getAttributeGroup(QName name, boolean resolved)
        throws SchemaException {
        synchronized (schema) {
            AttributeGroup attributeGroup = schema.getAttributeGroup(name);
            if (attributeGroup != null) {
                if (resolved) {
                    throw new SchemaException("AttributeGroup " + name + " already defined");
                }
                return attributeGroup;
            }
            attributeGroup = (AttributeGroup)unresolvedAttributeGroups.get(name);
            if (attributeGroup != null) {
                if (resolved) {
                    unresolvedAttributeGroups.remove(name);
                    schema.addAttributeGroup(attributeGroup);
                }
                return attributeGroup;
            }
            AttributeGroup ret = new AttributeGroup(name);
            if (!resolved) {
                unresolvedAttributeGroups.put(name, ret);
            } else {
                schema.addAttributeGroup(ret);
            }
            return ret;
        }
    }

    /**
     * Adds substitutionMember to the group headed by the element named toSubstitute. If the head
     * is defined, the member is added only when PolymorphismHelper finds its type derived from the
     * head's type, and the head is returned; otherwise an error is logged and null is returned. If
     * the head is undefined, the member waits in a pending list and a placeholder head is
     * returned.
     */
    public Member getSubstitutionGroup(QName toSubstitute, Member substitutionMember)
        throws SchemaException {
        synchronized (schema) {
            Member element = schema.getSchemaElement(toSubstitute);
            if (element != null) {
                if (PolymorphismHelper.isExtendedFrom(
                    substitutionMember.getType(),
                    element.getType())) {
                    element.getSubstitutionElements().put(
                        substitutionMember.getName(),
                        substitutionMember);
                    return element;  
                } else {
                    cat.error(
                        "SubstitutionGroup ERROR: "
                            + "Type "
                            + substitutionMember.getType()
                            + " must be derived from "
                            + toSubstitute
                            + " element's type: "
                            + element.getType());
                    return null;
                }
            } else {
                // The head is not defined yet, so the member is recorded as pending under the
                // head's name.
                List list = (List)unresolvedSubstitutionGroups.get(toSubstitute);
                if (list == null) {
                    list = new ArrayList();
                    unresolvedSubstitutionGroups.put(toSubstitute, list);
                }
                list.add(substitutionMember);
                // Registering the head as a pending element lets getSchemaElement drain the list
                // when the head is defined, and makes resolve report the head if it never is.
                element = getSchemaElement(toSubstitute, false);
                return element;
            }
        }
    }
    
    /**
     * These checks see only resolved definitions, so pending placeholders count as undefined; they
     * take no lock.
     */
    public boolean isDefinedElement(QName name) {
        return (schema.getSchemaElement(name) != null);
    }

    public boolean isDefinedType(QName name) {
        return (schema.getSchemaType(name) != null);
    }

    public boolean isDefinedGroup(QName name) {
        return (schema.getSchemaGroup(name) != null);
    }

    public boolean isDefinedAttribute(QName name) {
        return (schema.getAttribute(name) != null);
    }

    public boolean isDefinedAttributeGroup(QName name) {
        return (schema.getAttributeGroup(name) != null);
    }

    /**
     * Public form of addImport without a QName, so any error message names the namespace.
     */
    public void addImport(Endpoint importedDocument, String namespaceURI)
        throws SchemaException {
        synchronized (schema) {
            addImport(importedDocument, namespaceURI, null);
        }
    }

    /**
     * Returns true only the first time a normalized location is seen, and records it; queued
     * imports share the same set.
     */
    public boolean needsToBeParsed(Endpoint endpoint) {
        synchronized (schema) {
            initializeDefaultNamespaceLocationMap();

            Endpoint normalized = normalizeEndpoint(endpoint);
            return alreadyProcessing.add(normalized.toExternalForm());
        }
    }

    /**
     * A configured location for namespaceURI takes precedence over importedDocument. With neither,
     * it throws, naming typeName if given and the namespace otherwise. Locations are compared
     * after normalizeEndpoint, so paths dir\a.xsd and dir/a.xsd count as one document.
     */
    private void addImport(Endpoint importedDocument, String namespaceURI, QName typeName)
        throws SchemaException {
        initializeDefaultNamespaceLocationMap();

        Endpoint configured = importedDocument;
        if (namespaceURI != null) {
            try {
                String location = (String)namespaceLocationMap.get(namespaceURI);
                if (location != null) {
                    configured = new Endpoint(location);
                }
            } catch (MalformedURLException e) {
                throw new SchemaException(e);
            }
        }

        if (configured == null) {
            throw new SchemaException(
                "Don't have schema location for "
                    + ((typeName != null) ? typeName.toString() : namespaceURI));
        }
        Endpoint normalized = normalizeEndpoint(configured);
        String documentKey = normalized.toExternalForm();
        // A document already queued or parsed is not queued again, which is what lets
        // resolveImports finish.
        if (alreadyProcessing.contains(documentKey)) {
            return;
        } else {
            alreadyProcessing.add(documentKey);
            if (configured != null) {
                imports.add(configured);
            } else {
                if (typeName != null) {
                    throw new SchemaException(
                        "Do not know where to find schema for '"
                            + typeName
                            + "'. Please add the location of the schema into"
                            + " the configuration.");
                } else {
                    throw new SchemaException(
                        "Do not know where to find schema for namespace '"
                            + namespaceURI
                            + "'. Please add the location of the schema into"
                            + " the configuration.");
                }
            }
        }
    }

    /**
     * Returns the live map, so entries callers put into it affect later lookups.
     */
    public Map getNamespaceLocationMap() {
        initializeDefaultNamespaceLocationMap();
        return namespaceLocationMap;
    }

    /**
     * Setting a non-null map before first use keeps the repository defaults from loading; setting
     * null makes the next use rebuild them.
     */
    public void setNamespaceLocationMap(Map namespaceLocationMap) {
        this.namespaceLocationMap = namespaceLocationMap;
    }

    public void addSchemaTypeToJavaTypeMapping(Type type, String javaType) {
        schema.addJavaSchemaTypeMapping(javaType, type);
    }

    public boolean isParsingFacets() {
        return parsingFacets;
    }

    public void setParsingFacets(boolean parsingFacets) {
        this.parsingFacets = parsingFacets;
    }

    /**
     * returns modified endpoint so that its path part does not contain
     * a '.' segment reference or any '\'
     */
    public Endpoint normalizeEndpoint(Endpoint endpoint) {
        // Backslashes become slashes first, so backslash-separated paths normalize like URL paths;
        // "schemas\a.xsd" becomes "schemas/a.xsd".
        String path = endpoint.getPath().replace('\\', '/');
        path = URIPathNormalizer.normalize(path);
        return new Endpoint(
            endpoint.getScheme(),
            endpoint.getUserinfo(),
            endpoint.getHost(),
            endpoint.getPort(),
            endpoint.getContextPath(),
            path,
            endpoint.getFragment(),
            endpoint.getQuery());
    }

    /**
     * Host name to transport properties used when loading schemas from that host.
     */
    private Map host2TransportProps = new HashMap();
    /**
     * A null host is ignored, and a later call for the same host replaces the earlier properties.
     */
    public void setHostTransportProperties(String host, Map transportProperties) {
        if (host == null)
            return;
        else
            host2TransportProps.put(host, transportProperties);
    }

    /**
     * Returns null for an endpoint without a host or for a host with no registered properties.
     */
    private Map getTranportProperties(Endpoint ep) {
        String host = ep.getHost();
        if (host == null)
            return null;
        return (Map)host2TransportProps.get(host);
    }

    /**
     * Target namespace to the location string of the document that declared it, filled as
     * resolveImports parses imports.
     */
    private Map importedNs2Location = new HashMap();    
    /**
     * Returns null for a namespace that did not come in through resolveImports.
     */
    public String getSchemaLocation(String targetNamespace) {
        return (String)importedNs2Location.get(targetNamespace);
    }
    
    /**
     * Skips documents without a target namespace. A "file:" prefix is stripped, so
     * "file:/tmp/a.xsd" is stored as "/tmp/a.xsd", and a later document with the same namespace
     * replaces the earlier location.
     */
    private void putSchemaLocation(String targetNamespace, Endpoint location) {
        if (targetNamespace != null) {
            String externalForm = location.toExternalForm();
            if (externalForm.startsWith("file:")) {
                externalForm = externalForm.substring("file:".length());
            }
            importedNs2Location.put(targetNamespace, externalForm);
        }
    }
}
