/*
 * Turns a package.xml DOM tree into a deployment descriptor object and turns the object back into
 * a DOM tree. On reading, parseNode checks the root and copies its attributes. It passes each
 * child in the root's namespace to parseTopElement, which builds named parts through parsePart.
 * Every reference by name becomes a Reference record, and these are gathered in one list that the
 * static pending map keeps under the descriptor. resolve then replaces every reference it can
 * find, both at the end of parseNode and again through finalizeDescriptor. On writing, unparse
 * hands a fresh namespace-aware document to a new Unparser, which collects the namespace URIs it
 * uses while writing and declares them on the root at the end.
 */
package com.ixretia.wasp.dd.xml;

import com.ixretia.wasp.dd.AttributesImpl;
import com.ixretia.wasp.dd.DependencyImpl;
import com.ixretia.wasp.dd.DeploymentDescriptorImpl;
import com.ixretia.wasp.dd.DeploymentPartDImpl;
import com.ixretia.wasp.dd.DocumentationImpl;
import com.ixretia.wasp.dd.ExportImpl;
import com.ixretia.wasp.dd.FaultSerializationImpl;
import com.ixretia.wasp.dd.HandlerImpl;
import com.ixretia.wasp.dd.HeaderProcessorImpl;
import com.ixretia.wasp.dd.InterceptorImpl;
import com.ixretia.wasp.dd.ProcessingImpl;
import com.ixretia.wasp.dd.SerializationImpl;
import com.ixretia.wasp.dd.ServiceClientImpl;
import com.ixretia.wasp.dd.ServiceEndpointImpl;
import com.ixretia.wasp.dd.ServiceInstanceImpl;
import com.ixretia.wasp.dd.TypeMappingImpl;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.garnetor.transport.client.Endpoint;
import org.ixretia.wasp.dd.Attributes;
import org.ixretia.wasp.dd.ConfigurablePart;
import org.ixretia.wasp.dd.Configuration;
import org.ixretia.wasp.dd.Dependency;
import org.ixretia.wasp.dd.DeploymentDescriptor;
import org.ixretia.wasp.dd.DeploymentException;
import org.ixretia.wasp.dd.DocumentablePart;
import org.ixretia.wasp.dd.Documentation;
import org.ixretia.wasp.dd.Export;
import org.ixretia.wasp.dd.FaultSerialization;
import org.ixretia.wasp.dd.Handler;
import org.ixretia.wasp.dd.Header;
import org.ixretia.wasp.dd.HeaderProcessor;
import org.ixretia.wasp.dd.Interceptor;
import org.ixretia.wasp.dd.Listener;
import org.ixretia.wasp.dd.Module;
import org.ixretia.wasp.dd.NamedPart;
import org.ixretia.wasp.dd.OrderedPart;
import org.ixretia.wasp.dd.Packager;
import org.ixretia.wasp.dd.PolicyAssertion;
import org.ixretia.wasp.dd.Processing;
import org.ixretia.wasp.dd.Schema;
import org.ixretia.wasp.dd.Serialization;
import org.ixretia.wasp.dd.ServiceClient;
import org.ixretia.wasp.dd.ServiceEndpoint;
import org.ixretia.wasp.dd.ServiceInstance;
import org.ixretia.wasp.dd.Transport;
import org.ixretia.wasp.dd.TypeMapping;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Reads and writes the XML form of a deployment descriptor (WASP-INF/package.xml).
 * <p>
 * The root element "package" (name, targetNamespace, version, library, clientPackage) holds,
 * in the namespace of the root: documentation (displayName, url, a description child), license
 * (location), packager (name), dependency (ref, version, location), configuration (parameter
 * name/value, config override with any content), export (part ref), interceptor, serialization,
 * faultSerialization, headerProcessor, handler, transport, module, listener, serviceInstance,
 * serviceEndpoint, processing, serviceClient, typeMapping and policyAssertion. Named parts
 * carry name and, where they have one, implementation. A processing lists its parts in order,
 * each either as a reference (ref) to a part of this or an exported part of a dependent package,
 * or defined inline (name). Qualified names are written prefix:local. Elements of other
 * namespaces are kept as extensions of the descriptor or of the service endpoint.
 * <p>
 * References are resolved when the document is read as far as this descriptor allows, and the
 * rest by finalizeDescriptor once the dependencies are known.
 */
public class XMLUtils {

    /**
     * Namespace that DOM requires for xmlns declarations made through setAttributeNS; the writer
     * uses it both for the default declaration and for each prefixed one.
     */
    private static final String XMLNS = "http://www.w3.org/2000/xmlns/";

    /**
     * XML Schema instance namespace; the reader takes schemaLocation from it and the writer
     * declares it as xsi only when it writes a schema location.
     */
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    /**
     * Unresolved references per descriptor (DeploymentDescriptor to List of Reference).
     */
    private static final Map pending = Collections.synchronizedMap(new WeakHashMap());

    /**
     * Reference to a part by name, waiting for resolution.
     */
    private static class Reference {
        /**
         * Kind of the part referred to.
         */
        Class kind;

        /**
         * Qualified name of the target as read from the ref (or instance/processing) attribute. It
         * is null for an export part with no ref attribute, and lookup returns null for a null
         * name, so such a reference stays pending.
         */
        QName name;

        /**
         * Part holding the reference.
         */
        Object holder;

        /**
         * What the reference is: "instance" or "processing" of an endpoint, "processing" of a
         * client, "export", or "mess" for an entry of a processing.
         */
        String role;

        /**
         * Element the reference came from, for messages.
         */
        String where;

        /**
         * Reference does not override equals, so apply finds a placeholder in a processing list by
         * identity. The object built here is therefore the same object added to the list and to
         * the pending references.
         */
        Reference(Class kind, QName name, Object holder, String role, String where) {
            this.kind = kind;
            this.name = name;
            this.holder = holder;
            this.role = role;
            this.where = where;
        }

        /**
         * Used in the message thrown by resolve. where is either empty or already starts with " at
         * ", so it is appended without a separator; a name {urn:b}log with no location gives
         * "reference {urn:b}log".
         */
        public String toString() {
            return "reference " + name + where;
        }
    }

    // ===================================================================================
    // reading

    /**
     * Fills the descriptor from the root element of its document. locations maps nodes to their
     * place in the source (may be empty) and is used in messages.
     */
    public static void parseNode(DeploymentDescriptor dd, Element root, Map locations) throws DeploymentException {
        // The cast means parseNode accepts only DeploymentDescriptorImpl; any other implementation
        // fails here with a ClassCastException before anything is set.
        DeploymentDescriptorImpl ddi = (DeploymentDescriptorImpl) dd;
        // The root's namespace is the package namespace for the whole document: children are
        // matched against it, and children outside it are kept as extensions rather than parsed.
        String ns = root.getNamespaceURI();
        // Only the local name is checked, so a root named package in any namespace is accepted,
        // and that namespace becomes the descriptor's namespace.
        if (!"package".equals(root.getLocalName())) {
            throw new DeploymentException("Root element must be package, not " + root.getNodeName() + where(root, locations));
        }
        // Both namespaces are set to the one read; unparse writes in the required namespace, so a
        // descriptor is written back in the namespace it was read in unless a caller changes it.
        ddi.setNamespace(ns);
        ddi.setRequiredNamespace(ns);

        // namespaces declared on the root are kept so the writer can use the same prefixes
        HashMap namespaces = new HashMap();
        NamedNodeMap attrs = root.getAttributes();
        // Only attributes on the root are looked at; declarations on nested elements still take
        // part in qname resolution through lookupNamespaceURI but are not stored here.
        for (int i = 0; i < attrs.getLength(); i++) {
            Attr a = (Attr) attrs.item(i);
            String qn = a.getName();
            if (qn.startsWith("xmlns:")) {
                // The map is keyed by URI with the prefix as value, the reverse of a declaration;
                // for xmlns:tns="urn:a" the entry is urn:a to tns. When two prefixes declare the
                // same URI, the one met later in attribute order wins.
                namespaces.put(a.getValue(), qn.substring(6));
            } else if (qn.equals("xmlns")) {
                // The default namespace is stored apart from the prefix map.
                ddi.setDefaultXmlns(a.getValue());
            }
        }
        ddi.setNamespaces(namespaces);
        // DOM returns an empty string, not null, for an absent attribute, which is why the length
        // is tested instead of a null check.
        String schemaLocation = root.getAttributeNS(XSI, "schemaLocation");
        if (schemaLocation.length() > 0) {
            // The value is split on whitespace and only the first pair is kept, packed as
            // QName(namespace, location); "urn:pkg pkg.xsd" becomes namespace urn:pkg with local
            // part pkg.xsd. A value with a single token is ignored.
            String[] pair = schemaLocation.trim().split("\\s+");
            if (pair.length >= 2) {
                ddi.setSchemaLocation(new QName(pair[0], pair[1]));
            }
        }

        // attr gives null only when the attribute is absent, so an empty name="" passes this
        // check.
        String name = attr(root, "name");
        if (name == null) {
            throw new DeploymentException("Package name is missing" + where(root, locations));
        }
        dd.setName(name);
        // targetNamespace may stay null; lookup treats null and empty as the same namespace
        // through same().
        dd.setTargetNamespace(attr(root, "targetNamespace"));
        // version is set only when present, so an absent attribute leaves the descriptor's own
        // default in place.
        if (attr(root, "version") != null) {
            dd.setVersion(attr(root, "version"));
        }
        // Only the exact text true counts here; unlike bool, values such as 1 or " true " give
        // false.
        dd.setLibrary("true".equals(attr(root, "library")));
        dd.setClientPackage("true".equals(attr(root, "clientPackage")));

        // One list collects every reference of the document, including those inside nested
        // processing elements, in document order.
        List references = new ArrayList();
        try {
            // Only direct children of the root are walked; text, comments and processing
            // instructions are skipped.
            for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                Element e = (Element) n;
                // same() treats null and empty as equal, so a root without namespace matches
                // children without namespace.
                if (!same(ns, e.getNamespaceURI())) {
                    dd.addElement(e);
                    continue;
                }
                parseTopElement(ddi, e, ns, locations, references);
            }
        } catch (MalformedURLException e) {
            throw new DeploymentException(e.getMessage(), e);
        }

        // The list is stored before resolving so that whatever stays unresolved remains available
        // to finalizeDescriptor. Parsing into the same descriptor again replaces the earlier list,
        // and the weak key lets the entry vanish with the descriptor.
        pending.put(dd, references);
        // Lenient mode: references to dependencies that are not loaded yet stay in the list
        // instead of failing the parse.
        resolve(dd, true);
    }

    private static void parseTopElement(DeploymentDescriptorImpl dd, Element e, String ns, Map locations, List refs)
        throws DeploymentException, MalformedURLException {
        // Dispatch is on the local name only; the caller has already checked the namespace.
        String tag = e.getLocalName();
        if (tag.equals("documentation")) {
            parseDocumentation(dd, e, ns);
        } else if (tag.equals("license")) {
            // A license element without location is read but leaves the descriptor unchanged.
            String location = attr(e, "location");
            if (location != null) {
                dd.setLicense(new Endpoint(location));
            }
        } else if (tag.equals("packager")) {
            // Documentation of the packager is read only when setPackager returns a packager.
            Packager packager = dd.setPackager(attr(e, "name"));
            if (packager != null) {
                parseDocumentationChild(packager, e, ns);
            }
        } else if (tag.equals("dependency")) {
            // ref is null when the attribute is missing, and that decides how the dependency is
            // stored below.
            QName ref = qname(e, attr(e, "ref"));
            DependencyImpl dependency = new DependencyImpl(dd);
            dependency.setReferredName(ref);
            if (attr(e, "version") != null) {
                dependency.setRequiredVersion(attr(e, "version"));
            }
            if (attr(e, "location") != null) {
                dependency.setLocation(new Endpoint(attr(e, "location")));
            }
            parseDocumentationChild(dependency, e, ns);
            // Dependencies with a name go through addDependency; nameless ones are appended
            // straight to the dependency list so they are still kept and written back.
            if (ref != null) {
                dd.addDependency(dependency);
            } else {
                // a dependency given only by location has no name to key it by
                dd.getDependencies().add(dependency);
            }
        } else if (tag.equals("configuration")) {
            // Parameters and configs are added into the descriptor's existing configuration
            // object, so several configuration elements accumulate into one.
            parseConfiguration(dd.getConfiguration(), e, ns);
        } else if (tag.equals("export")) {
            // Export parts are recorded with kind NamedPart, so a part of any kind with the given
            // name satisfies them.
            ExportImpl export = (ExportImpl) dd.addExport();
            parseDocumentationChild(export, e, ns);
            for (Iterator it = children(e, ns, "part").iterator(); it.hasNext();) {
                Element p = (Element) it.next();
                // apply appends each export part as it resolves, so parts resolved in a later
                // finalizeDescriptor call come after those resolved during parsing.
                refs.add(new Reference(NamedPart.class, qname(p, attr(p, "ref")), export, "export", where(p, locations)));
            }
        } else if (tag.equals("serviceClient")) {
            String portType = attr(e, "portType");
            String url = attr(e, "url");
            // An absent url gives a null endpoint; an absent portType gives a null QName through
            // qname.
            ServiceClient client = dd.addServiceClient(qname(e, portType), url == null ? null : new Endpoint(url));
            parseDocumentationChild(client, e, ns);
            parseConfigurationChild(client, e, ns);
            // The processing of a client is only a reference here; it is set on the client when
            // resolve finds it.
            if (attr(e, "processing") != null) {
                refs.add(new Reference(Processing.class, qname(e, attr(e, "processing")), client, "processing", where(e, locations)));
            }
        } else if (tag.equals("policyAssertion")) {
            // Policy assertions are stored by name with their class; the writer later sorts them
            // by name.
            dd.addPolicyAssertion(qname(e, attr(e, "name")), attr(e, "class"));
        } else {
            // A null parent marks a top-level part; parts inside a processing get that processing
            // as parent instead.
            Object part = parsePart(dd, null, e, ns, locations, refs);
            // null means the tag is none of the part kinds parsePart knows.
            if (part == null) {
                // unknown element of the package namespace is kept as an extension
                dd.addElement(e);
                return;
            }
            // Only top-level parts are registered in the descriptor maps; parts defined inside a
            // processing are reachable only through it.
            register(dd, part);
        }
    }

    /**
     * Parses a named part definition; returns null for an element that is no part.
     */
    private static Object parsePart(DeploymentDescriptorImpl dd, ProcessingImpl parent, Element e, String ns, Map locations,
                                    List refs) throws DeploymentException {
        // name and implementation are read once for every kind; implementation is used only by the
        // kinds that carry one.
        String tag = e.getLocalName();
        String name = attr(e, "name");
        String impl = attr(e, "implementation");
        Object part;
        // in and out default to true when absent; bool gives false for any value other than true
        // or 1.
        if (tag.equals("interceptor")) {
            InterceptorImpl p = new InterceptorImpl(dd, parent);
            p.setImplementationClass(impl);
            p.setProcessingInMessages(bool(e, "in", true));
            p.setProcessingOutMessages(bool(e, "out", true));
            part = p;
        } else if (tag.equals("serialization")) {
            // Serialization parts have no implementation class, only serializer, deserializer and
            // the serialized class and type.
            SerializationImpl p = new SerializationImpl(dd, parent);
            p.setSerializerClass(attr(e, "serializer"));
            p.setDeserializerClass(attr(e, "deserializer"));
            p.setSerializedClass(attr(e, "serializedClass"));
            p.setSerializedType(qname(e, attr(e, "serializedType")));
            part = p;
        } else if (tag.equals("faultSerialization")) {
            // faultCode and faultDetail are qualified names resolved against the element's
            // namespaces; faultActor is plain text.
            FaultSerializationImpl p = new FaultSerializationImpl(dd, parent);
            p.setSerializerClass(attr(e, "serializer"));
            p.setDeserializerClass(attr(e, "deserializer"));
            p.setSerializedExceptionClass(attr(e, "exceptionClass"));
            p.setFaultCode(qname(e, attr(e, "faultCode")));
            p.setFaultActor(attr(e, "faultActor"));
            p.setFaultDetail(qname(e, attr(e, "faultDetail")));
            part = p;
        } else if (tag.equals("headerProcessor")) {
            HeaderProcessorImpl p = new HeaderProcessorImpl(dd, parent);
            p.setImplementationClass(impl);
            // needsBody defaults to false; the four message flags default to true; position
            // defaults to 0, also when it is not a number.
            p.setNeedsBody(bool(e, "needsBody", false));
            p.setProcessingInMessages(bool(e, "in", true));
            p.setProcessingOutMessages(bool(e, "out", true));
            p.setProcessingInFaultMessages(bool(e, "inFault", true));
            p.setProcessingOutFaultMessages(bool(e, "outFault", true));
            p.setPosition(integer(e, "position", 0));
            for (Iterator it = children(e, ns, "header").iterator(); it.hasNext();) {
                Element h = (Element) it.next();
                Header header;
                // For an understood header the code takes the last element of getHeaders as the
                // header just created, so it depends on addUnderstoodHeader appending a header to
                // that list.
                if (bool(h, "understood", false)) {
                    p.addUnderstoodHeader(qname(h, attr(h, "name")));
                    header = (Header) p.getHeaders().get(p.getHeaders().size() - 1);
                } else {
                    header = p.addHeader();
                }
                // parseHeader sets the name again from the same attribute, together with type,
                // class and the in/out flags.
                parseHeader(header, h);
            }
            // Schema children of the header processor go into its own schema list with the
            // processor as parent.
            parseSchemas(p.getSchemas(), dd, p, e, ns);
            part = p;
        } else if (tag.equals("handler")) {
            HandlerImpl p = new HandlerImpl(dd, parent);
            p.setImplementationClass(impl);
            p.setProcessingInMessages(bool(e, "in", true));
            p.setProcessingOutMessages(bool(e, "out", true));
            p.setProcessingFaultMessages(bool(e, "fault", true));
            // Handlers differ from header processors by one fault flag, no needsBody and no
            // understood headers.
            p.setPosition(integer(e, "position", 0));
            for (Iterator it = children(e, ns, "header").iterator(); it.hasNext();) {
                parseHeader(p.addHeader(), (Element) it.next());
            }
            parseSchemas(p.getSchemas(), dd, p, e, ns);
            part = p;
        } else if (tag.equals("transport")) {
            // Transport, module and listener carry only an implementation class, besides what the
            // shared code below adds.
            com.ixretia.wasp.dd.TransportImpl p = new com.ixretia.wasp.dd.TransportImpl(dd, parent);
            p.setImplementationClass(impl);
            part = p;
        } else if (tag.equals("module")) {
            com.ixretia.wasp.dd.ModuleImpl p = new com.ixretia.wasp.dd.ModuleImpl(dd, parent);
            p.setImplementationClass(impl);
            part = p;
        } else if (tag.equals("listener")) {
            com.ixretia.wasp.dd.ListenerImpl p = new com.ixretia.wasp.dd.ListenerImpl(dd, parent);
            p.setImplementationClass(impl);
            part = p;
        } else if (tag.equals("serviceInstance")) {
            ServiceInstanceImpl p = new ServiceInstanceImpl(dd, parent);
            p.setImplementationClass(impl);
            // Unlike integer(), Integer.valueOf throws NumberFormatException for a non-numeric
            // ttl, and that exception leaves parseNode unwrapped.
            if (attr(e, "ttl") != null) {
                p.setTTL(Integer.valueOf(attr(e, "ttl")));
            }
            if (attr(e, "maxInstances") != null) {
                p.setMaxInstances(Integer.valueOf(attr(e, "maxInstances")));
            }
            p.setPreload(bool(e, "preload", false));
            // instantiation defaults to 0, also for a value that is not a number.
            p.setInstantiationMethod(integer(e, "instantiation", 0));
            p.setAttributes(parseAttributes(dd, e, ns));
            part = p;
        } else if (tag.equals("serviceEndpoint")) {
            ServiceEndpointImpl p = new ServiceEndpointImpl(dd, parent);
            p.setPath(attr(e, "path"));
            p.setXMLProtocol(attr(e, "protocol"));
            // type defaults to 0 when absent or not a number.
            p.setServiceType(integer(e, "type", 0));
            p.setWsdlURI(attr(e, "wsdl"));
            p.setWsdlServiceQName(qname(e, attr(e, "wsdlService")));
            p.setAttributes(parseAttributes(dd, e, ns));
            // Children outside the package namespace are kept on the endpoint in document order
            // and written back inside it.
            for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() == Node.ELEMENT_NODE && !same(ns, n.getNamespaceURI())) {
                    p.addElement((Element) n);
                }
            }
            // The service instance is only a reference here; apply sets it on the endpoint once
            // lookup finds a ServiceInstance with that name.
            if (attr(e, "instance") != null) {
                refs.add(new Reference(ServiceInstance.class, qname(e, attr(e, "instance")), p, "instance", where(e, locations)));
            }
            if (attr(e, "processing") != null) {
                refs.add(new Reference(Processing.class, qname(e, attr(e, "processing")), p, "processing", where(e, locations)));
            }
            part = p;
        } else if (tag.equals("processing")) {
            // ignorePushed defaults to false and is written back only when true.
            ProcessingImpl p = new ProcessingImpl(dd, parent);
            p.setIgnorePushed(bool(e, "ignorePushed", false));
            p.setName(name);
            // The content is read before the shared code below, so inline parts are already built
            // when this processing gets its name.
            parseProcessingContent(dd, p, e, ns, locations, refs);
            part = p;
        } else if (tag.equals("typeMapping")) {
            TypeMappingImpl p = new TypeMappingImpl(dd, parent);
            p.setLanguage(attr(e, "language"));
            // Each map child adds one entry; a type repeated later replaces the earlier mapping.
            for (Iterator it = children(e, ns, "map").iterator(); it.hasNext();) {
                Element m = (Element) it.next();
                p.addMap(qname(m, attr(m, "type")), attr(m, "mapsTo"));
            }
            part = p;
        } else {
            // Returning before the name check means an unknown element without a name is kept as
            // an extension instead of failing.
            return null;
        }
        // A known part without a name fails the whole parse, including one defined inside a
        // processing.
        if (name == null) {
            throw new DeploymentException("Name of " + tag + " is missing" + where(e, locations));
        }
        ((NamedPart) part).setName(name);
        // The shared steps run by interface, so any part kind implementing DocumentablePart,
        // ConfigurablePart or OrderedPart gets them.
        if (part instanceof DocumentablePart) {
            parseDocumentationChild((DocumentablePart) part, e, ns);
        }
        if (part instanceof ConfigurablePart) {
            parseConfigurationChild((ConfigurablePart) part, e, ns);
        }
        // qnames returns null when there are no such children, so the part gets null rather than
        // an empty array.
        if (part instanceof OrderedPart) {
            ((OrderedPart) part).setPrecedingParts(qnames(e, ns, "precedingPart"));
            ((OrderedPart) part).setFollowingParts(qnames(e, ns, "followingPart"));
        }
        return part;
    }

    /**
     * Reads the entries of a processing in order; references wait in the processing until they
     * are resolved.
     */
    private static void parseProcessingContent(DeploymentDescriptorImpl dd, ProcessingImpl p, Element e, String ns, Map locations,
                                               List refs) throws DeploymentException {
        // Children outside the package namespace are skipped here and lost, unlike under a service
        // endpoint.
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() != Node.ELEMENT_NODE || !same(ns, n.getNamespaceURI())) {
                continue;
            }
            Element c = (Element) n;
            String tag = c.getLocalName();
            // Tags that kindOf does not know, such as serviceEndpoint or transport, give null and
            // are skipped unless they are schema.
            Class kind = kindOf(tag);
            // Schema entries are added in document order alongside the parts.
            if (tag.equals("schema")) {
                p.addSchema(attr(c, "namespace"), attr(c, "location"));
            } else if (kind != null && attr(c, "ref") != null) {
                Reference ref = new Reference(kind, qname(c, attr(c, "ref")), p, "mess", where(c, locations));
                p.addIntoMess(ref);
                refs.add(ref);
            } else if (kind != null) {
                Object part = parsePart(dd, p, c, ns, locations, refs);
                p.addIntoMess(part);
            }
        }
    }

    /**
     * Lists the kinds a processing may contain, and gives the kind a ref entry must match during
     * lookup.
     */
    private static Class kindOf(String tag) {
        if (tag.equals("interceptor")) return Interceptor.class;
        if (tag.equals("serialization")) return Serialization.class;
        if (tag.equals("faultSerialization")) return FaultSerialization.class;
        if (tag.equals("headerProcessor")) return HeaderProcessor.class;
        if (tag.equals("handler")) return Handler.class;
        if (tag.equals("processing")) return Processing.class;
        if (tag.equals("typeMapping")) return TypeMapping.class;
        return null;
    }

    /**
     * Adds a top level part to the descriptor map of its kind.
     */
    private static void register(DeploymentDescriptorImpl dd, Object part) throws DeploymentException {
        // The first matching interface wins, so a part implementing more than one is added only to
        // the earliest map in this chain.
        if (part instanceof Interceptor) dd.addInterceptor((Interceptor) part);
        else if (part instanceof Serialization) dd.addSerialization((Serialization) part);
        else if (part instanceof FaultSerialization) dd.addFaultSerialization((FaultSerialization) part);
        else if (part instanceof HeaderProcessor) dd.addHeaderProcessor((HeaderProcessor) part);
        else if (part instanceof Handler) dd.addHandler((Handler) part);
        else if (part instanceof Transport) dd.addTransport((Transport) part);
        else if (part instanceof Module) dd.addModule((Module) part);
        else if (part instanceof Listener) dd.addListener((Listener) part);
        else if (part instanceof ServiceInstance) dd.addServiceInstance((ServiceInstance) part);
        else if (part instanceof ServiceEndpoint) dd.addServiceEndpoint((ServiceEndpoint) part);
        else if (part instanceof Processing) dd.addProcessing((Processing) part);
        else if (part instanceof TypeMapping) dd.addTypeMapping((TypeMapping) part);
    }

    /**
     * in and out default to true; name and type are resolved as qualified names against the header
     * element.
     */
    private static void parseHeader(Header header, Element h) {
        header.setName(qname(h, attr(h, "name")));
        header.setType(qname(h, attr(h, "type")));
        header.setClazz(attr(h, "class"));
        header.setIn(bool(h, "in", true));
        header.setOut(bool(h, "out", true));
    }

    private static void parseSchemas(List target, DeploymentDescriptor dd, org.ixretia.wasp.dd.DeploymentPart parent, Element e,
                                     String ns) {
        // Only direct schema children in the package namespace are read, each becoming a new
        // schema with the given parent.
        for (Iterator it = children(e, ns, "schema").iterator(); it.hasNext();) {
            Element s = (Element) it.next();
            com.ixretia.wasp.dd.SchemaImpl schema = new com.ixretia.wasp.dd.SchemaImpl(dd, parent);
            schema.setNamespaceURI(attr(s, "namespace"));
            schema.setSchemaLocation(attr(s, "location"));
            target.add(schema);
        }
    }

    /**
     * Reads the attributes child (class, field, method, parameter and attribute elements, each
     * in any namespace); null when there is none.
     */
    private static Attributes parseAttributes(DeploymentDescriptor dd, Element e, String ns) {
        // Only the first attributes child is read; later ones are ignored.
        List list = children(e, ns, "attributes");
        if (list.isEmpty()) {
            return null;
        }
        AttributesImpl attributes = new AttributesImpl(dd);
        Element a = (Element) list.get(0);
        // Nested elements are matched by local name in any namespace through elements(), because
        // createElement builds them without namespace and toNamespace moves them into the package
        // namespace only when writing.
        for (Iterator it = elements(a, "class").iterator(); it.hasNext();) {
            Element c = (Element) it.next();
            Attributes.Class clazz = attributes.newClass();
            clazz.setName(attr(c, "name"));
            for (Iterator i2 = elements(c, "attribute").iterator(); i2.hasNext();) {
                clazz.addAttribute(attribute(clazz.newAttribute(), (Element) i2.next()));
            }
            for (Iterator i2 = elements(c, "field").iterator(); i2.hasNext();) {
                Element f = (Element) i2.next();
                Attributes.Class.Field field = clazz.newField();
                field.setName(attr(f, "name"));
                for (Iterator i3 = elements(f, "attribute").iterator(); i3.hasNext();) {
                    field.addAttribute(attribute(field.newAttribute(), (Element) i3.next()));
                }
                clazz.addField(field);
            }
            for (Iterator i2 = elements(c, "method").iterator(); i2.hasNext();) {
                Element m = (Element) i2.next();
                Attributes.Class.Method method = clazz.newMethod();
                method.setName(attr(m, "name"));
                for (Iterator i3 = elements(m, "attribute").iterator(); i3.hasNext();) {
                    method.addAttribute(attribute(method.newAttribute(), (Element) i3.next()));
                }
                for (Iterator i3 = elements(m, "parameter").iterator(); i3.hasNext();) {
                    Element p = (Element) i3.next();
                    Attributes.Class.Method.Parameter parameter = method.newParameter();
                    // A missing or non-numeric parameter number becomes 0.
                    parameter.setNumber(integer(p, "number", 0));
                    for (Iterator i4 = elements(p, "attribute").iterator(); i4.hasNext();) {
                        parameter.addAttribute(attribute(parameter.newAttribute(), (Element) i4.next()));
                    }
                    method.addParameter(parameter);
                }
                clazz.addMethod(method);
            }
            attributes.addClass(clazz);
        }
        return attributes;
    }

    /**
     * Fills key and value and returns the same attribute so the add call can take it directly.
     */
    private static Attributes.Class.Attribute attribute(Attributes.Class.Attribute attribute, Element e) {
        attribute.setKey(attr(e, "key"));
        attribute.setValue(attr(e, "value"));
        return attribute;
    }

    private static void parseDocumentation(DocumentablePart part, Element e, String ns) throws MalformedURLException {
        Documentation doc;
        // DeploymentPartDImpl parts get a new DocumentationImpl whose display name stays null when
        // the attribute is absent.
        if (part instanceof DeploymentPartDImpl) {
            // kept without display name when the element has none
            doc = new DocumentationImpl();
            doc.setDisplayName(attr(e, "displayName"));
            ((DeploymentPartDImpl) part).setDocumentation(doc);
        } else {
            // Other parts build their documentation through setDocumentation(String), which gets
            // an empty string for a missing display name.
            doc = part.setDocumentation(attr(e, "displayName") == null ? "" : attr(e, "displayName"));
        }
        if (attr(e, "url") != null) {
            // Endpoint construction can throw MalformedURLException; callers either declare it or
            // wrap it.
            doc.setURL(new Endpoint(attr(e, "url")));
        }
        List description = children(e, ns, "description");
        if (!description.isEmpty()) {
            // Only the first description child is used, and only its own text and CDATA children.
            doc.setDescription(text((Element) description.get(0)));
        }
    }

    private static void parseDocumentationChild(DocumentablePart part, Element e, String ns) throws DeploymentException {
        // Only the first documentation child is read.
        List docs = children(e, ns, "documentation");
        if (!docs.isEmpty()) {
            try {
                parseDocumentation(part, (Element) docs.get(0), ns);
            } catch (MalformedURLException ex) {
                throw new DeploymentException(ex.getMessage(), ex);
            }
        }
    }

    /**
     * Configuration is read only when the part already holds a configuration object; otherwise the
     * element is ignored.
     */
    private static void parseConfigurationChild(ConfigurablePart part, Element e, String ns) {
        List configurations = children(e, ns, "configuration");
        if (!configurations.isEmpty() && part.getConfiguration() != null) {
            parseConfiguration(part.getConfiguration(), (Element) configurations.get(0), ns);
        }
    }

    private static void parseConfiguration(Configuration configuration, Element e, String ns) {
        for (Iterator it = children(e, ns, "parameter").iterator(); it.hasNext();) {
            Element p = (Element) it.next();
            // A repeated parameter name keeps the later value, and a parameter without value is
            // stored with null.
            configuration.getParameters().put(attr(p, "name"), attr(p, "value"));
        }
        for (Iterator it = children(e, ns, "config").iterator(); it.hasNext();) {
            Element c = (Element) it.next();
            Configuration.Config config = configuration.addConfig();
            // override defaults to 0. Every element child of the config is kept as it is, in any
            // namespace; text between them is dropped.
            config.setOverride(integer(c, "override", 0));
            for (Node n = c.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() == Node.ELEMENT_NODE) {
                    config.addElement((Element) n);
                }
            }
        }
    }

    // ===================================================================================
    // resolving

    /**
     * Resolves the references left by parseNode against the descriptor and the exports of its
     * resolved dependencies. With lenient set, a reference that cannot be resolved yet is kept for
     * a later call; otherwise it fails.
     */
    public static void finalizeDescriptor(DeploymentDescriptor dd, boolean lenient) throws DeploymentException {
        // Public entry for the second pass; parseNode itself already ran resolve once in lenient
        // mode.
        resolve(dd, lenient);
    }

    private static void resolve(DeploymentDescriptor dd, boolean lenient) throws DeploymentException {
        // No list means the descriptor was not read through parseNode, or its entry is gone, and
        // then there is nothing to do.
        List references = (List) pending.get(dd);
        if (references == null) {
            return;
        }
        // Locking the list keeps two resolve calls on one descriptor from walking and removing
        // entries at the same time.
        synchronized (references) {
            for (Iterator it = references.iterator(); it.hasNext();) {
                Reference ref = (Reference) it.next();
                Object target = lookup(dd, ref);
                // In strict mode the first unresolved reference throws; references resolved
                // earlier in the same pass have already been applied and removed.
                if (target == null) {
                    if (lenient) {
                        continue;
                    }
                    // With target namespace urn:a and name p, a missing {urn:b}x gives "urn:a:p ->
                    // can't resolve reference {urn:b}x".
                    throw new DeploymentException(dd.getTargetNamespace() + ":" + dd.getName() + " -> can't resolve " + ref);
                }
                // Applying and then removing means a later call neither applies the same reference
                // twice nor reports it.
                apply(ref, target);
                it.remove();
            }
        }
    }

    /**
     * A null name cannot match anything, so the reference stays pending or fails in strict mode.
     */
    private static Object lookup(DeploymentDescriptor dd, Reference ref) {
        if (ref.name == null) {
            return null;
        }
        Object found = null;
        // The descriptor itself is searched only when the name's namespace is its target
        // namespace; null and empty count as equal.
        if (same(dd.getTargetNamespace(), ref.name.getNamespaceURI())) {
            Map parts = partsOfKind(dd, ref.kind);
            // Kinds with a map are found by local part only; a kind without one, such as NamedPart
            // for exports, goes through getObjectByGivenQName with false.
            found = (parts == null) ? ((DeploymentDescriptorImpl) dd).getObjectByGivenQName(ref.name, false)
                : parts.get(ref.name.getLocalPart());
            // The general lookup may return a part of another kind, so the kind is checked again.
            if (found != null && !ref.kind.isInstance(found)) {
                found = null;
            }
        }
        if (found == null) {
            // Dependencies are searched in list order and the first match of the right kind wins;
            // a dependency whose descriptor is not yet loaded is skipped.
            for (Iterator it = dd.getDependencies().iterator(); it.hasNext() && found == null;) {
                DeploymentDescriptor other = ((Dependency) it.next()).getReferredDeploymentDescriptor();
                if (other != null) {
                    // Unlike the local search, this asks with the flag true and by the full
                    // qualified name.
                    Object o = ((DeploymentDescriptorImpl) other).getObjectByGivenQName(ref.name, true);
                    if (o != null && ref.kind.isInstance(o)) {
                        found = o;
                    }
                }
            }
        }
        return found;
    }

    /**
     * Returns the map of the descriptor that holds parts of the kind, or null for any kind.
     */
    private static Map partsOfKind(DeploymentDescriptor dd, Class kind) {
        // The maps are keyed by local name, which is why lookup passes getLocalPart.
        if (kind == Interceptor.class) return dd.getInterceptors();
        if (kind == Serialization.class) return dd.getSerializations();
        if (kind == FaultSerialization.class) return dd.getFaultSerializations();
        if (kind == HeaderProcessor.class) return dd.getHeaderProcessors();
        if (kind == Handler.class) return dd.getHandlers();
        if (kind == Processing.class) return dd.getProcessings();
        if (kind == TypeMapping.class) return dd.getTypeMappings();
        if (kind == ServiceInstance.class) return dd.getServiceInstances();
        return null;
    }

    /**
     * The holder's type tells a client's processing reference from an endpoint's, since both use
     * the role processing.
     */
    private static void apply(Reference ref, Object target) {
        if (ref.role.equals("instance")) {
            ((ServiceEndpointImpl) ref.holder).setServiceInstance((ServiceInstance) target);
        } else if (ref.role.equals("processing") && ref.holder instanceof ServiceEndpointImpl) {
            ((ServiceEndpointImpl) ref.holder).setProcessing((Processing) target);
        } else if (ref.role.equals("processing")) {
            ((ServiceClientImpl) ref.holder).setProcessing((Processing) target);
        } else if (ref.role.equals("export")) {
            ((ExportImpl) ref.holder).addIntoMess(target);
        } else {
            // indexOf compares by identity here because Reference keeps Object.equals, so only the
            // placeholder added while parsing is found.
            List mess = ((ProcessingImpl) ref.holder).getWholeMess();
            int index = mess.indexOf(ref);
            // If the placeholder is no longer in the list, the target is not inserted anywhere.
            if (index >= 0) {
                mess.set(index, target);
            }
        }
    }

    // ===================================================================================
    // writing

    /**
     * Builds the XML document of the descriptor, in its required namespace.
     */
    public static Document unparse(DeploymentDescriptor dd) throws DeploymentException {
        Document doc;
        try {
            // Namespace awareness is needed so that createElementNS and setAttributeNS produce
            // namespaced nodes.
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            doc = factory.newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new DeploymentException("Can't create document for deployment descriptor", e);
        }
        // Like parsing, writing accepts only DeploymentDescriptorImpl.
        DeploymentDescriptorImpl ddi = (DeploymentDescriptorImpl) dd;
        // A new Unparser per call keeps the collected namespaces of one writing separate from
        // every other.
        Unparser u = new Unparser(ddi, doc);
        u.write();
        return doc;
    }

    /**
     * State of one writing.
     */
    private static class Unparser {
        /**
         * Descriptor being written; its name, parts and namespace aliases are read from it.
         */
        private DeploymentDescriptorImpl dd;

        private Document doc;

        /**
         * The required namespace, not the current one, decides the namespace of every written
         * element.
         */
        private String ns;

        /**
         * Set by write before any part is written; writeParts appends to it.
         */
        private Element root;

        /**
         * Collects the URIs used by setQName, which are declared on the root once everything is
         * written.
         */
        private UnparsingNamespaces namespaces = new UnparsingNamespaces();

        Unparser(DeploymentDescriptorImpl dd, Document doc) {
            this.dd = dd;
            this.doc = doc;
            // Reading the namespace once here means a change to the descriptor during writing does
            // not affect this document.
            this.ns = dd.getRequiredNamespace();
        }

        /**
         * The children are written in a fixed order, so the same descriptor gives the same
         * document each time; parts may come before those they refer to because reading resolves
         * references afterwards.
         */
        void write() throws DeploymentException {
            root = element("package");
            doc.appendChild(root);
            // Declaring ns as the default namespace lets every element be written without a
            // prefix.
            root.setAttributeNS(XMLNS, "xmlns", ns);
            root.setAttribute("name", dd.getName());
            // A null target namespace is written as an empty attribute.
            root.setAttribute("targetNamespace", dd.getTargetNamespace() == null ? "" : dd.getTargetNamespace());
            if (dd.getVersion() != null) {
                root.setAttribute("version", dd.getVersion().getVersionString());
            }
            if (dd.isLibrary()) {
                root.setAttribute("library", "true");
            }
            if (dd.isClientPackage()) {
                root.setAttribute("clientPackage", "true");
            }
            // The schema location is written only when its namespace equals the one being written;
            // after the namespace changes, as with migration, the old location is dropped.
            if (dd.getSchemaLocation() != null && same(ns, dd.getSchemaLocation().getNamespaceURI())) {
                root.setAttributeNS(XMLNS, "xmlns:xsi", XSI);
                root.setAttributeNS(XSI, "xsi:schemaLocation", dd.getSchemaLocation().getNamespaceURI() + " "
                    + dd.getSchemaLocation().getLocalPart());
            }
            writeDocumentation(root, dd.getDocumentation());
            if (dd.getLicense() != null) {
                Element e = child(root, "license");
                e.setAttribute("location", dd.getLicense().toExternalForm());
            }
            if (dd.getPackager() != null) {
                Element e = child(root, "packager");
                // Only the local part of the packager name is written, matching how it is read as
                // a plain string.
                e.setAttribute("name", dd.getPackager().getName().getLocalPart());
                writeDocumentation(e, dd.getPackager().getDocumentation());
            }
            // Dependencies keep list order; a null ref is simply omitted by setQName.
            for (Iterator it = dd.getDependencies().iterator(); it.hasNext();) {
                Dependency d = (Dependency) it.next();
                Element e = child(root, "dependency");
                setQName(e, "ref", d.getReferredName());
                if (d.getRequiredVersion() != null) {
                    e.setAttribute("version", d.getRequiredVersion().getVersionString());
                }
                if (d.getLocation() != null) {
                    e.setAttribute("location", d.getLocation().toExternalForm());
                }
                writeDocumentation(e, d.getDocumentation());
            }
            writeConfiguration(root, dd.getConfiguration());
            for (Iterator it = dd.getExports().iterator(); it.hasNext();) {
                Export export = (Export) it.next();
                Element e = child(root, "export");
                writeDocumentation(e, export.getDocumentation());
                // Only named entries of an export are written, each as a part with a ref.
                for (Iterator i2 = export.getWholeMess().iterator(); i2.hasNext();) {
                    Object o = i2.next();
                    if (o instanceof NamedPart) {
                        setQName(child(e, "part"), "ref", ((NamedPart) o).getName());
                    }
                }
            }
            // Each writeParts call sorts by name, so the order inside a kind does not depend on
            // map order.
            writeParts(dd.getInterceptors());
            writeParts(dd.getSerializations());
            writeParts(dd.getFaultSerializations());
            writeParts(dd.getHeaderProcessors());
            writeParts(dd.getHandlers());
            writeParts(dd.getTransports());
            // Modules follow getOrderedModules instead of sorted names, so their order is
            // preserved.
            List modules = dd.getOrderedModules();
            for (int i = 0; i < modules.size(); i++) {
                root.appendChild(part(modules.get(i)));
            }
            writeParts(dd.getListeners());
            writeParts(dd.getServiceInstances());
            writeParts(dd.getTypeMappings());
            writeParts(dd.getProcessings());
            writeParts(dd.getServiceEndpoints());
            // Clients keep list order since they are not keyed by name.
            for (Iterator it = dd.getServiceClients().iterator(); it.hasNext();) {
                ServiceClient client = (ServiceClient) it.next();
                Element e = child(root, "serviceClient");
                setQName(e, "portType", client.getServicePortType());
                if (client.getServiceURL() != null) {
                    e.setAttribute("url", client.getServiceURL().toExternalForm());
                }
                if (client.getProcessing() != null) {
                    setQName(e, "processing", client.getProcessing().getName());
                }
                writeDocumentation(e, client.getDocumentation());
                writeConfiguration(e, client.getConfiguration());
            }
            List assertionNames = new ArrayList(dd.getPolicyAssertions().keySet());
            // The keys may be QNames, which are not Comparable, so they are sorted by their text,
            // for example "{urn:a}x" before "{urn:b}a".
            Collections.sort(assertionNames, new java.util.Comparator() {
                public int compare(Object a, Object b) {
                    return a.toString().compareTo(b.toString());
                }
            });
            for (int i = 0; i < assertionNames.size(); i++) {
                PolicyAssertion a = (PolicyAssertion) dd.getPolicyAssertions().get(assertionNames.get(i));
                Element e = child(root, "policyAssertion");
                setQName(e, "name", a.getName());
                e.setAttribute("class", a.getClazz());
            }
            for (Iterator it = dd.getElements().iterator(); it.hasNext();) {
                // importNode with deep copy is needed because extension elements belong to the
                // document they were read from.
                root.appendChild(doc.importNode((Element) it.next(), true));
            }
            // Declarations come last because only now are all URIs used by qualified names known.
            for (Iterator it = namespaces.getURIs(); it.hasNext();) {
                String uri = (String) it.next();
                // The alias is asked of the same object setQName used, so declared prefixes match
                // those written in values.
                root.setAttributeNS(XMLNS, "xmlns:" + namespaces.findNamespaceAlias(uri, dd), uri);
            }
        }

        /**
         * Writes the parts of a map, sorted by name.
         */
        private void writeParts(Map parts) throws DeploymentException {
            // Keys are sorted by their natural order, so every key of one map must be comparable
            // with the others; the maps used here are keyed by name strings.
            List keys = new ArrayList(parts.keySet());
            Collections.sort(keys);
            for (int i = 0; i < keys.size(); i++) {
                root.appendChild(part(parts.get(keys.get(i))));
            }
        }

        /**
         * Writes the definition of a named part.
         */
        private Element part(Object part) throws DeploymentException {
            // The first matching branch wins, so a part implementing several interfaces is written
            // by the earliest one.
            Element e;
            if (part instanceof Interceptor) {
                Interceptor p = (Interceptor) part;
                e = element("interceptor");
                implementation(e, p.getImplementationClass());
                // Flags are written even when they equal the defaults, so reading back does not
                // depend on the defaults.
                e.setAttribute("in", String.valueOf(p.isProcessingInMessages()));
                e.setAttribute("out", String.valueOf(p.isProcessingOutMessages()));
            } else if (part instanceof Serialization) {
                Serialization p = (Serialization) part;
                e = element("serialization");
                optional(e, "serializer", p.getSerializerClass());
                optional(e, "deserializer", p.getDeserializerClass());
                optional(e, "serializedClass", p.getSerializedClass());
                // setQName skips a null type, and optional skips null classes, so absent values
                // stay absent after a round trip.
                setQName(e, "serializedType", p.getSerializedType());
            } else if (part instanceof FaultSerialization) {
                FaultSerialization p = (FaultSerialization) part;
                e = element("faultSerialization");
                optional(e, "serializer", p.getSerializerClass());
                optional(e, "deserializer", p.getDeserializerClass());
                optional(e, "exceptionClass", p.getSerializedExceptionClass());
                setQName(e, "faultCode", p.getFaultCode());
                optional(e, "faultActor", p.getFaultActor());
                setQName(e, "faultDetail", p.getFaultDetail());
            } else if (part instanceof HeaderProcessor) {
                HeaderProcessor p = (HeaderProcessor) part;
                e = element("headerProcessor");
                implementation(e, p.getImplementationClass());
                e.setAttribute("needsBody", String.valueOf(p.isNeedsBody()));
                e.setAttribute("in", String.valueOf(p.isProcessingInMessages()));
                e.setAttribute("out", String.valueOf(p.isProcessingOutMessages()));
                e.setAttribute("inFault", String.valueOf(p.isProcessingInFaultMessages()));
                e.setAttribute("outFault", String.valueOf(p.isProcessingOutFaultMessages()));
                // Position is written even when 0.
                e.setAttribute("position", String.valueOf(p.getPosition()));
                // Headers whose names are in the understood set are marked, so reading them back
                // calls addUnderstoodHeader again.
                writeHeaders(e, p.getHeaders(), p.getUnderstoodHeaders());
                writeSchemas(e, p.getSchemas());
            } else if (part instanceof Handler) {
                Handler p = (Handler) part;
                e = element("handler");
                implementation(e, p.getImplementationClass());
                e.setAttribute("in", String.valueOf(p.isProcessingInMessages()));
                e.setAttribute("out", String.valueOf(p.isProcessingOutMessages()));
                e.setAttribute("fault", String.valueOf(p.isProcessingFaultMessages()));
                e.setAttribute("position", String.valueOf(p.getPosition()));
                // Handlers have no understood headers, so none of their headers get the mark.
                writeHeaders(e, p.getHeaders(), null);
                writeSchemas(e, p.getSchemas());
            } else if (part instanceof Transport) {
                e = element("transport");
                implementation(e, ((Transport) part).getImplementationClass());
            } else if (part instanceof Module) {
                e = element("module");
                implementation(e, ((Module) part).getImplementationClass());
            } else if (part instanceof Listener) {
                e = element("listener");
                implementation(e, ((Listener) part).getImplementationClass());
            } else if (part instanceof ServiceInstance) {
                ServiceInstance p = (ServiceInstance) part;
                e = element("serviceInstance");
                implementation(e, p.getImplementationClass());
                // ttl and maxInstances are written only when set, so null still means the runtime
                // default after reading back.
                if (p.getTTL() != null) {
                    e.setAttribute("ttl", p.getTTL().toString());
                }
                if (p.getMaxInstances() != null) {
                    e.setAttribute("maxInstances", p.getMaxInstances().toString());
                }
                e.setAttribute("preload", String.valueOf(p.isPreload()));
                e.setAttribute("instantiation", String.valueOf(p.getInstantiationMethod()));
                writeAttributes(e, p.getAttributes());
            } else if (part instanceof ServiceEndpoint) {
                ServiceEndpoint p = (ServiceEndpoint) part;
                e = element("serviceEndpoint");
                optional(e, "path", p.getPath());
                // Instance and processing are written by name only; reading recreates them as
                // references.
                if (p.getServiceInstance() != null) {
                    setQName(e, "instance", p.getServiceInstance().getName());
                }
                if (p.getProcessing() != null) {
                    setQName(e, "processing", p.getProcessing().getName());
                }
                optional(e, "protocol", p.getXMLProtocol());
                e.setAttribute("type", String.valueOf(p.getServiceType()));
                optional(e, "wsdl", p.getWsdlURI());
                setQName(e, "wsdlService", p.getWsdlServiceQName());
                writeAttributes(e, p.getAttributes());
                // Foreign-namespace children of the endpoint are copied into this document.
                for (Iterator it = p.getElements().iterator(); it.hasNext();) {
                    e.appendChild(doc.importNode((Element) it.next(), true));
                }
            } else if (part instanceof Processing) {
                Processing p = (Processing) part;
                e = element("processing");
                if (p.isIgnorePushed()) {
                    e.setAttribute("ignorePushed", "true");
                }
                // Entries keep the order of the processing list, which is the order they are
                // applied in.
                for (Iterator it = p.getWholeMess().iterator(); it.hasNext();) {
                    Object o = it.next();
                    if (o instanceof Reference) {
                        // not resolved (yet): written back as it was read
                        Reference ref = (Reference) o;
                        // An unresolved placeholder is written with the tag of its kind and its
                        // name, just as it was read.
                        Element r = element(tagOf(ref.kind));
                        setQName(r, "ref", ref.name);
                        e.appendChild(r);
                    } else if (o instanceof Schema) {
                        Schema s = (Schema) o;
                        Element r = element("schema");
                        optional(r, "namespace", s.getNamespaceURI());
                        optional(r, "location", s.getSchemaLocation());
                        e.appendChild(r);
                    } else if (o instanceof NamedPart && isRegistered((NamedPart) o)) {
                        Element r = element(tagOf(o));
                        setQName(r, "ref", ((NamedPart) o).getName());
                        e.appendChild(r);
                    } else if (o instanceof NamedPart) {
                        e.appendChild(part(o));
                    }
                }
            } else if (part instanceof TypeMapping) {
                TypeMapping p = (TypeMapping) part;
                e = element("typeMapping");
                optional(e, "language", p.getLanguage());
                // Entries follow the map's own order; for TypeMappingImpl that is declaration
                // order.
                for (Iterator it = p.getMaps().entrySet().iterator(); it.hasNext();) {
                    Map.Entry entry = (Map.Entry) it.next();
                    Element m = element("map");
                    setQName(m, "type", (QName) entry.getKey());
                    optional(m, "mapsTo", (String) entry.getValue());
                    e.appendChild(m);
                }
            } else {
                // Any other object, including null, stops writing with this exception.
                throw new DeploymentException("Unknown deployment part " + part);
            }
            // name first among the children's attributes does not matter to XML; set it here
            e.setAttribute("name", ((NamedPart) part).getName().getLocalPart());
            // Documentation is inserted before the content already added, as the first child of
            // the part element.
            if (part instanceof DocumentablePart) {
                writeDocumentationFirst(e, ((DocumentablePart) part).getDocumentation());
            }
            if (part instanceof ConfigurablePart) {
                // Configuration and ordering children are appended after the kind's own children.
                writeConfiguration(e, ((ConfigurablePart) part).getConfiguration());
            }
            if (part instanceof OrderedPart) {
                writeQNames(e, "precedingPart", ((OrderedPart) part).getPrecedingParts());
                writeQNames(e, "followingPart", ((OrderedPart) part).getFollowingParts());
            }
            return e;
        }

        /**
         * Returns true when the part is the one its descriptor holds under its name, so it can be
         * written as a reference.
         */
        private boolean isRegistered(NamedPart part) {
            // A part with no owning descriptor cannot be referred to, so it is written inline.
            DeploymentDescriptor owner = part.getDeploymentDescriptor();
            if (owner == null) {
                return false;
            }
            // True when the owner maps the name to this very object, or when the part belongs to
            // another descriptor, which can only be written as a reference.
            return ((DeploymentDescriptorImpl) owner).getObjectByGivenQName(part.getName(), false) == part
                || owner != dd;
        }

        private String tagOf(Object o) {
            // Accepts either the kind class of a placeholder or a part object.
            Class kind = (o instanceof Class) ? (Class) o : o.getClass();
            if (Interceptor.class.isAssignableFrom(kind)) return "interceptor";
            // FaultSerialization is tested before Serialization, so a class implementing both gets
            // the more specific tag.
            if (FaultSerialization.class.isAssignableFrom(kind)) return "faultSerialization";
            if (Serialization.class.isAssignableFrom(kind)) return "serialization";
            if (HeaderProcessor.class.isAssignableFrom(kind)) return "headerProcessor";
            if (Handler.class.isAssignableFrom(kind)) return "handler";
            if (Processing.class.isAssignableFrom(kind)) return "processing";
            // Anything not matched above, including NamedPart, is written as typeMapping.
            return "typeMapping";
        }

        /**
         * understood may be null, which means no header is marked.
         */
        private void writeHeaders(Element e, List headers, Set understood) {
            for (Iterator it = headers.iterator(); it.hasNext();) {
                Header h = (Header) it.next();
                Element c = element("header");
                setQName(c, "name", h.getName());
                setQName(c, "type", h.getType());
                optional(c, "class", h.getClazz());
                c.setAttribute("in", String.valueOf(h.isIn()));
                c.setAttribute("out", String.valueOf(h.isOut()));
                // Headers are matched to the understood set by name, so an unnamed header is never
                // marked.
                if (understood != null && h.getName() != null && understood.contains(h.getName())) {
                    c.setAttribute("understood", "true");
                }
                e.appendChild(c);
            }
        }

        /**
         * Each schema becomes a schema child with only the attributes that are set.
         */
        private void writeSchemas(Element e, List schemas) {
            for (Iterator it = schemas.iterator(); it.hasNext();) {
                Schema s = (Schema) it.next();
                Element c = element("schema");
                optional(c, "namespace", s.getNamespaceURI());
                optional(c, "location", s.getSchemaLocation());
                e.appendChild(c);
            }
        }

        private void writeAttributes(Element e, Attributes attributes) throws DeploymentException {
            // Attributes of another implementation are not written.
            if (attributes instanceof AttributesImpl) {
                Element a = ((AttributesImpl) attributes).createElement(e);
                // The element built by AttributesImpl has no namespace, so it is rebuilt in the
                // package namespace before it is added.
                e.appendChild(toNamespace(a));
            }
        }

        /**
         * Moves an element built without namespace, and its descendants, into the package
         * namespace.
         */
        private Element toNamespace(Element e) {
            // Elements created without namespace have a null local name, so the tag name is used
            // instead.
            Element copy = element(e.getLocalName() == null ? e.getTagName() : e.getLocalName());
            NamedNodeMap attrs = e.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++) {
                Attr a = (Attr) attrs.item(i);
                // Attributes are copied by qualified name without a namespace; text children are
                // not copied, only elements.
                copy.setAttribute(a.getName(), a.getValue());
            }
            for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() == Node.ELEMENT_NODE) {
                    copy.appendChild(toNamespace((Element) n));
                }
            }
            return copy;
        }

        /**
         * A null documentation writes nothing.
         */
        private void writeDocumentation(Element parent, Documentation documentation) {
            if (documentation != null) {
                parent.appendChild(documentation(documentation));
            }
        }

        private void writeDocumentationFirst(Element parent, Documentation documentation) {
            if (documentation != null) {
                // insertBefore with a null reference node appends, so this also works on an
                // element with no children yet.
                parent.insertBefore(documentation(documentation), parent.getFirstChild());
            }
        }

        /**
         * The description becomes a single text child, which text() reads back unchanged.
         */
        private Element documentation(Documentation documentation) {
            Element e = element("documentation");
            optional(e, "displayName", documentation.getDisplayName());
            if (documentation.getURL() != null) {
                e.setAttribute("url", documentation.getURL().toExternalForm());
            }
            if (documentation.getDescription() != null) {
                Element d = element("description");
                d.appendChild(doc.createTextNode(documentation.getDescription()));
                e.appendChild(d);
            }
            return e;
        }

        private void writeConfiguration(Element parent, Configuration configuration) {
            // A configuration with neither parameters nor configs writes no element at all.
            if (configuration == null
                || (configuration.getParameters().isEmpty() && configuration.getConfigs().isEmpty())) {
                return;
            }
            Element e = child(parent, "configuration");
            for (Iterator it = configuration.getParameters().entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                Element p = child(e, "parameter");
                // The key is turned into text; a null value writes no value attribute, which reads
                // back as null.
                p.setAttribute("name", String.valueOf(entry.getKey()));
                if (entry.getValue() != null) {
                    p.setAttribute("value", String.valueOf(entry.getValue()));
                }
            }
            for (Iterator it = configuration.getConfigs().iterator(); it.hasNext();) {
                Configuration.Config config = (Configuration.Config) it.next();
                Element c = child(e, "config");
                // override is written even when 0.
                c.setAttribute("override", String.valueOf(config.getOverride()));
                for (Iterator i2 = config.getElements().iterator(); i2.hasNext();) {
                    c.appendChild(doc.importNode((Element) i2.next(), true));
                }
            }
        }

        private void writeQNames(Element parent, String tag, QName[] names) {
            // A null array writes nothing, matching qnames returning null for no children.
            if (names == null) {
                return;
            }
            for (int i = 0; i < names.length; i++) {
                // Each name becomes its own child with a ref attribute, in array order.
                setQName(child(parent, tag), "ref", names[i]);
            }
        }

        /**
         * The implementation attribute is omitted when the class is null.
         */
        private void implementation(Element e, String implClass) {
            optional(e, "implementation", implClass);
        }

        /**
         * Skipping null keeps attr() returning null on reading back, instead of an empty string.
         */
        private void optional(Element e, String name, String value) {
            if (value != null) {
                e.setAttribute(name, value);
            }
        }

        /**
         * Writes a qualified name as prefix:local; the prefix is declared on the root.
         */
        private void setQName(Element e, String name, QName value) {
            if (value == null) {
                return;
            }
            String uri = value.getNamespaceURI();
            // A name without namespace is written bare; on reading, qname resolves a bare value
            // against the default namespace in scope, which the root sets to ns.
            if (uri == null || uri.length() == 0) {
                e.setAttribute(name, value.getLocalPart());
            } else {
                // A name {urn:a}foo whose URI has alias tns is written as tns:foo, and the URI is
                // remembered for the root declaration.
                e.setAttribute(name, namespaces.findNamespaceAlias(uri, dd) + ":" + value.getLocalPart());
            }
        }

        private Element element(String tag) {
            // Elements get no prefix; they rely on the default declaration write puts on the root.
            return doc.createElementNS(ns, tag);
        }

        /**
         * Creates the element in the package namespace and appends it at the end of the parent.
         */
        private Element child(Element parent, String tag) {
            Element e = element(tag);
            parent.appendChild(e);
            return e;
        }
    }

    // ===================================================================================
    // helpers

    private static String attr(Element e, String name) {
        // getAttribute returns an empty string for an absent attribute, so hasAttribute separates
        // missing from empty.
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    private static boolean bool(Element e, String name, boolean dflt) {
        String v = attr(e, name);
        // After trimming, only true or 1 count as true: in="0" gives false, in="yes" gives false,
        // and an absent in gives the default.
        return (v == null) ? dflt : ("true".equals(v.trim()) || "1".equals(v.trim()));
    }

    private static int integer(Element e, String name, int dflt) {
        String v = attr(e, name);
        if (v == null) {
            return dflt;
        }
        try {
            // A value that is not an int, such as position="x" or one beyond int range, falls back
            // to the default.
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException ex) {
            return dflt;
        }
    }

    /**
     * Resolves prefix:local against the namespaces in scope of the element; a name without
     * prefix is in the default namespace in scope, or none.
     */
    private static QName qname(Element e, String value) {
        if (value == null) {
            return null;
        }
        value = value.trim();
        // Only the first colon splits, so "a:b:c" has prefix a and local part b:c.
        int colon = value.indexOf(':');
        String prefix = (colon < 0) ? null : value.substring(0, colon);
        String local = (colon < 0) ? value : value.substring(colon + 1);
        // A null prefix asks for the default namespace in scope of the element; with
        // xmlns:tns="urn:a", "tns:foo" becomes {urn:a}foo.
        String uri = e.lookupNamespaceURI(prefix);
        if (uri == null && prefix != null) {
            // an undeclared prefix is kept as the namespace rather than dropped
            uri = prefix;
        }
        // An unprefixed value with no default namespace gets the empty URI: "foo" becomes
        // QName("", "foo").
        return new QName(uri == null ? "" : uri, local);
    }

    private static QName[] qnames(Element e, String ns, String tag) {
        List list = children(e, ns, tag);
        // null, not an empty array, when there are no such children.
        if (list.isEmpty()) {
            return null;
        }
        QName[] names = new QName[list.size()];
        for (int i = 0; i < names.length; i++) {
            Element c = (Element) list.get(i);
            // A child without ref gives a null entry in the array.
            names[i] = qname(c, attr(c, "ref"));
        }
        return names;
    }

    /**
     * Returns the child elements with the given local name in the namespace.
     */
    private static List children(Element e, String ns, String tag) {
        List list = new ArrayList();
        // Only direct children are searched, and matches keep document order.
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && same(ns, n.getNamespaceURI()) && tag.equals(n.getLocalName())) {
                list.add(n);
            }
        }
        return list;
    }

    /**
     * Returns the child elements with the given local name in any namespace.
     */
    private static List elements(Element e, String tag) {
        List list = new ArrayList();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            // The namespace is ignored; for elements created without namespace the node name is
            // compared, and that may include a prefix.
            if (n.getNodeType() == Node.ELEMENT_NODE
                && tag.equals(n.getLocalName() == null ? n.getNodeName() : n.getLocalName())) {
                list.add(n);
            }
        }
        return list;
    }

    private static String text(Element e) {
        StringBuffer sb = new StringBuffer();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Only direct text and CDATA children count; text inside child elements and comments
            // is left out.
            if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                sb.append(n.getNodeValue());
            }
        }
        return sb.toString();
    }

    private static boolean same(String a, String b) {
        // null and empty count as the same namespace: same(null, "") is true, while same("a",
        // null) is false.
        return (a == null || a.length() == 0) ? (b == null || b.length() == 0) : a.equals(b);
    }

    private static String where(Node n, Map locations) {
        // Without a locations map or an entry for the node, messages get no location suffix.
        Object location = (locations == null) ? null : locations.get(n);
        return (location == null) ? "" : " at " + location;
    }
}
