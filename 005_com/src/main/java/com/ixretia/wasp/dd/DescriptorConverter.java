/*
 * Builds the runtime configuration of one package as a DOM document and serializes it as indented
 * UTF-8 XML to a caller's stream. ddToConfig creates the empty document and a Converter, whose
 * convert method walks the descriptor in a fixed order and appends one element per entry under the
 * config root; the transform runs only after convert returns, so a DeploymentException leaves the
 * stream untouched. Converter holds the shared state: the root, the class space name set before
 * any entry is written, and the written map that keeps a part reached both from the descriptor and
 * from a processing from being written twice. encodeName and decodeName are the public pair that
 * build and split entry names.
 */
package com.ixretia.wasp.dd;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.ixretia.wasp.dd.Attributes;
import org.ixretia.wasp.dd.ConfigurablePart;
import org.ixretia.wasp.dd.Configuration;
import org.ixretia.wasp.dd.DeploymentDescriptor;
import org.ixretia.wasp.dd.DeploymentException;
import org.ixretia.wasp.dd.ExtensiblePart;
import org.ixretia.wasp.dd.FaultSerialization;
import org.ixretia.wasp.dd.Handler;
import org.ixretia.wasp.dd.Header;
import org.ixretia.wasp.dd.HeaderProcessor;
import org.ixretia.wasp.dd.Interceptor;
import org.ixretia.wasp.dd.Listener;
import org.ixretia.wasp.dd.Module;
import org.ixretia.wasp.dd.NamedPart;
import org.ixretia.wasp.dd.PolicyAssertion;
import org.ixretia.wasp.dd.Processing;
import org.ixretia.wasp.dd.Schema;
import org.ixretia.wasp.dd.Serialization;
import org.ixretia.wasp.dd.ServiceEndpoint;
import org.ixretia.wasp.dd.ServiceInstance;
import org.ixretia.wasp.dd.Transport;
import org.ixretia.wasp.dd.TypeMapping;
import org.ixretia.wasp.webservice.PublishException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Converts a deployment descriptor (WASP-INF/package.xml) to the runtime configuration of the
 * package (WASP-INF/wasp.xml), in the layout the older config.xml had (see ConfigConverter,
 * which reads that layout back into a descriptor).
 * <p>
 * Every entry is named by encodeName(context, namespace, name), e.g. "[a/b][urn:x][Svc]", so
 * names stay unique across packages. The root element is the "config" entry of the package.
 * Its children are one "classSpace" for the package classes; the modules, transports,
 * interceptors, listeners, header instances (of header processors), handler instances and
 * policy assertions; per processing, named after it, an "InterceptorChain", a "Headers" entry
 * (header processors per direction as header elements, handlers as handler elements of in, out
 * and fault), a "serialization" entry (which also holds the schemas and type mappings of the
 * processing) and a "faultSerialization" entry; the "ServiceInstance" entries; and one
 * "ServiceBinding" per service endpoint, named by the path it is published at. Parts declared
 * by other packages are only referred to. The configuration of a part (its parameters as
 * attributes, its configuration elements as children) is copied into its entry.
 */
public class DescriptorConverter {

    /**
     * Context, namespace and name of an encoded name. A plain name (not encoded) has only name.
     */
    public static class NameHolder {

        /**
         * Context of the package, or null.
         */
        public String context;

        /**
         * Target namespace, or null.
         */
        public String namespace;

        /**
         * Local name.
         */
        public String name;
    }

    /**
     * Adaptor names for a ServiceBinding: writeServiceBinding picks XmlAdaptor for service type 1,
     * RawAdaptor for type 2 and JavaAdaptor for any other value.
     */
    private static final String ADAPTOR_JAVA = "JavaAdaptor";

    private static final String ADAPTOR_XML = "XmlAdaptor";

    private static final String ADAPTOR_RAW = "RawAdaptor";

    /**
     * Suffix a descriptor location must end with before getPackageDirectory derives the package
     * directory from it.
     */
    private static final String DD_FILE = "WASP-INF/package.xml";

    /**
     * Prefix wsdlFile puts before a WSDL name that does not parse as a URL.
     */
    private static final String WSDL_DIR = "WASP-INF/wsdl/";

    /**
     * Builds the name of a configuration entry: "[context][namespace][name]"; null parts are
     * written empty.
     */
    public static String encodeName(String context, String namespace, String name) {
        // For example ("a/b", null, "Svc") gives "[a/b][][Svc]"; the parts are not escaped, so
        // brackets inside them are written as they are.
        StringBuffer sb = new StringBuffer();
        sb.append('[').append(context == null ? "" : context).append(']');
        sb.append('[').append(namespace == null ? "" : namespace).append(']');
        sb.append('[').append(name == null ? "" : name).append(']');
        return sb.toString();
    }

    /**
     * Splits a name built by encodeName into the holder. Any other text is taken as a plain name,
     * with context and namespace left null; null gives all three null.
     */
    public static void decodeName(String encoded, NameHolder holder) {
        // The holder is reset first, so fields from an earlier call never survive and every early
        // return leaves a plain-name result.
        holder.context = null;
        holder.namespace = null;
        holder.name = encoded;
        if (encoded == null || !encoded.startsWith("[") || !encoded.endsWith("]")) {
            return;
        }
        // Only the first and last "][" are used as separators, so any further "][" stays inside
        // the namespace; text with a single "][", such as "[a][b]", has last equal to first and
        // stays a plain name.
        int first = encoded.indexOf("][");
        int last = encoded.lastIndexOf("][");
        if (first < 0 || last <= first) {
            return;
        }
        // Tracing "[a/b][urn:x][Svc]": first is 4 and last is 11, so context is chars 1 to 4
        // "a/b", namespace chars 6 to 11 "urn:x", and name chars 13 to 16 "Svc".
        holder.context = encoded.substring(1, first);
        holder.namespace = encoded.substring(first + 2, last);
        holder.name = encoded.substring(last + 2, encoded.length() - 1);
    }

    /**
     * Returns the name of the class space of the package's classes in the given context.
     */
    public static String resolveClassSpaceName(String context, DeploymentDescriptor dd) {
        // This is the same encodeName call convert uses for the name of the config root, so the
        // class space and the root carry the same name.
        return encodeName(context, dd.getTargetNamespace(), dd.getName());
    }

    /**
     * Writes the configuration of the package to the stream, which is left open. Services of the
     * package are published under context; parts of descriptors located in the system context
     * are named in systemContext. The class loader must see the package classes: the
     * implementation class of every service instance is checked with it. With disabled set the
     * service instances start disabled.
     */
    public static void ddToConfig(DeploymentDescriptor dd, OutputStream output, String context, String systemContext,
                                  ClassLoader classLoader, boolean disabled) throws DeploymentException, IOException {
        // The document is built namespace-aware because qnameValue declares prefixes with
        // setAttributeNS.
        Document doc;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            doc = factory.newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new DeploymentException("Can't create configuration document", e);
        }
        // A null context becomes "" here because publishedPath and contextOf use the context as a
        // string without a null check.
        Converter converter = new Converter(dd, doc, context == null ? "" : context, systemContext, classLoader);
        converter.convert(disabled);

        try {
            // The identity transformer copies the DOM as it is; only indentation and encoding are
            // chosen here.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.transform(new DOMSource(doc), new StreamResult(output));
        } catch (TransformerException e) {
            throw new DeploymentException("Can't write configuration of " + dd.getName(), e);
        }
        // The stream is flushed but deliberately not closed, as the caller owns it.
        output.flush();
    }

    /**
     * State of one conversion.
     */
    private static class Converter {

        private DeploymentDescriptor dd;

        private Document doc;

        private Element root;

        private String context;

        private String systemContext;

        private ClassLoader classLoader;

        /**
         * Set by convert before writeClassSpace and every entry writer, all of which read it for
         * their classSpace or classSpaceName attribute.
         */
        private String classSpace;

        /**
         * Parts already written (NamedPart to Boolean), so a part used twice is written once.
         */
        private Map written = new HashMap();

        Converter(DeploymentDescriptor dd, Document doc, String context, String systemContext, ClassLoader classLoader) {
            this.dd = dd;
            this.doc = doc;
            this.context = context;
            this.systemContext = systemContext;
            this.classLoader = classLoader;
        }

        /**
         * The order of the blocks below is the order of elements under the root. Descriptor-level
         * interceptors, header processors and handlers are written before the processings, so
         * writeProcessing finds them already in the written map and only adds parts the processing
         * declares itself.
         */
        void convert(boolean disabled) throws DeploymentException {
            root = doc.createElement("config");
            root.setAttribute("name", encodeName(context, dd.getTargetNamespace(), dd.getName()));
            doc.appendChild(root);

            classSpace = resolveClassSpaceName(context, dd);
            writeClassSpace();

            // Modules keep the order the descriptor gives; every other kind is sorted by map key
            // so the output is repeatable. Unlike the other entries, modules name their class
            // space in a "classSpace" attribute and their class in "loader".
            for (Iterator it = dd.getOrderedModules().iterator(); it.hasNext();) {
                Module module = (Module) it.next();
                Element e = entry("module", module);
                e.setAttribute("loader", module.getImplementationClass());
                e.setAttribute("classSpace", classSpace);
                copyConfiguration(module, e);
            }
            for (Iterator it = sorted(dd.getTransports()).iterator(); it.hasNext();) {
                Transport transport = (Transport) it.next();
                Element e = entry("transport", transport);
                e.setAttribute("class", transport.getImplementationClass());
                e.setAttribute("classSpaceName", classSpace);
                copyConfiguration(transport, e);
                // copyConfiguration runs first, so a "scheme" parameter wins; without one a
                // transport named "http" gets scheme "http".
                if (!e.hasAttribute("scheme")) {
                    e.setAttribute("scheme", transport.getName().getLocalPart());
                }
            }
            for (Iterator it = sorted(dd.getInterceptors()).iterator(); it.hasNext();) {
                writeInterceptor((Interceptor) it.next());
            }
            for (Iterator it = sorted(dd.getListeners()).iterator(); it.hasNext();) {
                Listener listener = (Listener) it.next();
                Element e = entry("listener", listener);
                e.setAttribute("class", listener.getImplementationClass());
                e.setAttribute("classSpaceName", classSpace);
                copyConfiguration(listener, e);
            }
            for (Iterator it = sorted(dd.getHeaderProcessors()).iterator(); it.hasNext();) {
                writeHeaderProcessor((HeaderProcessor) it.next());
            }
            for (Iterator it = sorted(dd.getHandlers()).iterator(); it.hasNext();) {
                writeHandler((Handler) it.next());
            }
            writePolicyAssertions();

            for (Iterator it = sorted(dd.getProcessings()).iterator(); it.hasNext();) {
                writeProcessing((Processing) it.next());
            }

            for (Iterator it = sorted(dd.getServiceInstances()).iterator(); it.hasNext();) {
                writeServiceInstance((ServiceInstance) it.next(), disabled);
            }
            for (Iterator it = sorted(dd.getServiceEndpoints()).iterator(); it.hasNext();) {
                writeServiceBinding((ServiceEndpoint) it.next());
            }
        }

        /**
         * Writes the class space: the classes directory and every jar or zip in the lib directory
         * of the package, when the descriptor lies in a directory.
         */
        private void writeClassSpace() {
            // The classSpace element is always written, even when the package has no directory; it
            // then simply has no classPath children.
            Element cs = doc.createElement("classSpace");
            cs.setAttribute("name", classSpace);
            root.appendChild(cs);
            File packageDir = getPackageDirectory();
            if (packageDir == null) {
                return;
            }
            File classes = new File(packageDir, "WASP-INF" + File.separator + "classes");
            if (classes.isDirectory()) {
                addClassPath(cs, "WASP-INF/classes/");
            }
            File lib = new File(packageDir, "WASP-INF" + File.separator + "lib");
            // listFiles returns null when the lib directory is missing or unreadable, which skips
            // the loop; sorting the files keeps the class path order stable across file systems.
            File[] jars = lib.listFiles();
            if (jars != null) {
                Arrays.sort(jars);
                for (int i = 0; i < jars.length; i++) {
                    String name = jars[i].getName();
                    // Only regular files with a .jar or .zip suffix are added; subdirectories and
                    // other files in lib are ignored.
                    if (jars[i].isFile() && (name.endsWith(".jar") || name.endsWith(".zip"))) {
                        addClassPath(cs, "WASP-INF/lib/" + name);
                    }
                }
            }
        }

        /**
         * The url is relative to the package directory, matching the "WASP-INF/..." paths the
         * callers pass.
         */
        private void addClassPath(Element cs, String url) {
            Element cp = doc.createElement("classPath");
            cp.setAttribute("url", url);
            cs.appendChild(cp);
        }

        /**
         * Returns the package directory when the descriptor location is a file URL ending with
         * WASP-INF/package.xml, else null.
         */
        private File getPackageDirectory() {
            // For "file:/x/pkg/WASP-INF/package.xml" the file is /x/pkg/WASP-INF/package.xml and
            // its grandparent /x/pkg is returned. Any other location, including a jar URL, gives
            // null.
            String location = dd.getLocation();
            if (location == null || !location.startsWith("file:") || !location.endsWith(DD_FILE)) {
                return null;
            }
            // File(URI) throws IllegalArgumentException for URIs it cannot map to a file (for
            // example one with a query or an authority), and a malformed location throws
            // URISyntaxException; both just mean no class paths.
            try {
                File ddFile = new File(new URI(location));
                return ddFile.getParentFile().getParentFile();
            } catch (URISyntaxException e) {
                return null;
            } catch (IllegalArgumentException e) {
                return null;
            }
        }

        private void writeInterceptor(Interceptor interceptor) {
            // isForeign is tested first, so a foreign part is never entered in the written map;
            // markWritten then turns a second visit of a local part into a no-op.
            if (isForeign(interceptor) || !markWritten(interceptor)) {
                return;
            }
            Element e = entry("interceptor", interceptor);
            e.setAttribute("class", interceptor.getImplementationClass());
            e.setAttribute("classSpaceName", classSpace);
            copyConfiguration(interceptor, e);
        }

        private void writeHeaderProcessor(HeaderProcessor hp) {
            if (isForeign(hp) || !markWritten(hp)) {
                return;
            }
            Element e = entry("HeaderInstance", hp);
            e.setAttribute("class", hp.getImplementationClass());
            e.setAttribute("classSpaceName", classSpace);
            // needsBody is always written, as "true" or "false".
            e.setAttribute("needsBody", String.valueOf(hp.isNeedsBody()));
            writeHeaders(e, hp.getHeaders());
            writeSchemas(e, hp.getSchemas());
            copyConfiguration(hp, e);
        }

        private void writeHandler(Handler handler) {
            if (isForeign(handler) || !markWritten(handler)) {
                return;
            }
            Element e = entry("HandlerInstance", handler);
            e.setAttribute("class", handler.getImplementationClass());
            e.setAttribute("classSpaceName", classSpace);
            writeHeaders(e, handler.getHeaders());
            writeSchemas(e, handler.getSchemas());
            copyConfiguration(handler, e);
        }

        /**
         * Header declarations of a header processor or handler entry; name, type and class are
         * optional, while in and out are always written. Each QName gets its prefix declared on
         * the header element itself.
         */
        private void writeHeaders(Element parent, List headers) {
            for (Iterator it = headers.iterator(); it.hasNext();) {
                Header header = (Header) it.next();
                Element h = doc.createElement("header");
                if (header.getName() != null) {
                    h.setAttribute("name", qnameValue(h, header.getName()));
                }
                if (header.getType() != null) {
                    h.setAttribute("type", qnameValue(h, header.getType()));
                }
                if (header.getClazz() != null) {
                    h.setAttribute("class", header.getClazz());
                }
                h.setAttribute("in", String.valueOf(header.isIn()));
                h.setAttribute("out", String.valueOf(header.isOut()));
                parent.appendChild(h);
            }
        }

        /**
         * Unlike the three-argument writeSchemas, this one writes every schema in list order,
         * including repeated namespaces, and omits any missing attribute.
         */
        private void writeSchemas(Element parent, List schemas) {
            for (Iterator it = schemas.iterator(); it.hasNext();) {
                Schema schema = (Schema) it.next();
                Element s = doc.createElement("schema");
                if (schema.getNamespaceURI() != null) {
                    s.setAttribute("namespaceURI", schema.getNamespaceURI());
                }
                if (schema.getSchemaLocation() != null) {
                    s.setAttribute("locationURL", schema.getSchemaLocation());
                }
                parent.appendChild(s);
            }
        }

        private void writePolicyAssertions() {
            Map assertions = dd.getPolicyAssertions();
            // The assertions map is walked in the order of its keys' toString, so the output does
            // not depend on hash order.
            List names = new ArrayList(assertions.keySet());
            sortNames(names);
            for (int i = 0; i < names.size(); i++) {
                PolicyAssertion assertion = (PolicyAssertion) assertions.get(names.get(i));
                Element e = doc.createElement("policyAssertion");
                root.appendChild(e);
                e.setAttribute("name", qnameValue(e, assertion.getName()));
                e.setAttribute("class", assertion.getClazz());
                e.setAttribute("classSpaceName", classSpace);
            }
        }

        /**
         * Writes the chains of a processing, each only when the processing uses parts of its
         * kind. Parts declared in the processing itself, not in the descriptor, are written
         * first.
         */
        private void writeProcessing(Processing processing) throws DeploymentException {
            // The same id names all four possible entries of the processing. writeServiceBinding
            // repeats the four emptiness tests used here to decide which attributes refer to them,
            // so the two places must change together or a binding would name an entry that does
            // not exist.
            String id = name(processing);
            // DescriptorHelper.collect gathers the parts of each kind the processing uses; a
            // PublishException from it is turned into a DeploymentException by processed.
            List interceptors = processed(processing, Interceptor.class);
            List headerProcessors = processed(processing, HeaderProcessor.class);
            List handlers = processed(processing, Handler.class);
            List serializations = processed(processing, Serialization.class);
            List faultSerializations = processed(processing, FaultSerialization.class);

            if (interceptors.size() > 0) {
                // Instances are written before the chain refers to them; parts already written or
                // declared by another descriptor are skipped by writeInterceptor.
                for (int i = 0; i < interceptors.size(); i++) {
                    writeInterceptor((Interceptor) interceptors.get(i));
                }
                Element chain = doc.createElement("InterceptorChain");
                chain.setAttribute("name", id);
                root.appendChild(chain);
                for (int i = 0; i < interceptors.size(); i++) {
                    Interceptor interceptor = (Interceptor) interceptors.get(i);
                    Element e = doc.createElement("interceptor");
                    // The reference uses name(), so an interceptor from another package is named
                    // in that package's context, matching the entry its own configuration has.
                    e.setAttribute("instance", name(interceptor));
                    e.setAttribute("in", String.valueOf(interceptor.isProcessingInMessages()));
                    e.setAttribute("out", String.valueOf(interceptor.isProcessingOutMessages()));
                    chain.appendChild(e);
                }
            }

            if (headerProcessors.size() > 0 || handlers.size() > 0) {
                for (int i = 0; i < headerProcessors.size(); i++) {
                    writeHeaderProcessor((HeaderProcessor) headerProcessors.get(i));
                }
                for (int i = 0; i < handlers.size(); i++) {
                    writeHandler((Handler) handlers.get(i));
                }
                Element headers = doc.createElement("Headers");
                headers.setAttribute("name", id);
                root.appendChild(headers);
                // The five direction elements are built detached and attached at the end by
                // appendIfFilled, so only directions with at least one reference appear, always in
                // the order in, out, inFault, outFault, fault.
                Element in = doc.createElement("in");
                Element out = doc.createElement("out");
                Element inFault = doc.createElement("inFault");
                Element outFault = doc.createElement("outFault");
                for (int i = 0; i < headerProcessors.size(); i++) {
                    HeaderProcessor hp = (HeaderProcessor) headerProcessors.get(i);
                    if (hp.isProcessingInMessages()) {
                        // A separate header element is created for every direction, since a DOM
                        // node can have only one parent; a processor handling all four directions
                        // gets four references.
                        in.appendChild(headerReference(hp, hp.getUnderstoodHeaders()));
                    }
                    if (hp.isProcessingOutMessages()) {
                        out.appendChild(headerReference(hp, hp.getUnderstoodHeaders()));
                    }
                    if (hp.isProcessingInFaultMessages()) {
                        inFault.appendChild(headerReference(hp, hp.getUnderstoodHeaders()));
                    }
                    if (hp.isProcessingOutFaultMessages()) {
                        outFault.appendChild(headerReference(hp, hp.getUnderstoodHeaders()));
                    }
                }
                // Handlers have a single fault direction, whereas header processors distinguish in
                // and out faults.
                Element fault = doc.createElement("fault");
                for (int i = 0; i < handlers.size(); i++) {
                    Handler handler = (Handler) handlers.get(i);
                    if (handler.isProcessingInMessages()) {
                        in.appendChild(handlerReference(handler));
                    }
                    if (handler.isProcessingOutMessages()) {
                        out.appendChild(handlerReference(handler));
                    }
                    if (handler.isProcessingFaultMessages()) {
                        fault.appendChild(handlerReference(handler));
                    }
                }
                appendIfFilled(headers, in);
                appendIfFilled(headers, out);
                appendIfFilled(headers, inFault);
                appendIfFilled(headers, outFault);
                appendIfFilled(headers, fault);
            }

            // Schemas and type mappings are collected only here, as they end up inside the
            // serialization entry rather than in their own entries.
            List schemas = processed(processing, Schema.class);
            List mappings = processed(processing, TypeMapping.class);
            if (serializations.size() > 0 || schemas.size() > 0 || mappings.size() > 0) {
                Element serialization = doc.createElement("serialization");
                serialization.setAttribute("name", id);
                root.appendChild(serialization);
                for (int i = 0; i < serializations.size(); i++) {
                    serialization.appendChild(serializationInstance((Serialization) serializations.get(i)));
                }
                // Calls the three-argument writeSchemas, which groups mappings under schemas by
                // namespace.
                writeSchemas(serialization, schemas, mappings);
            }

            if (faultSerializations.size() > 0) {
                Element faultSerialization = doc.createElement("faultSerialization");
                faultSerialization.setAttribute("name", id);
                root.appendChild(faultSerialization);
                for (int i = 0; i < faultSerializations.size(); i++) {
                    faultSerialization.appendChild(faultSerializationInstance((FaultSerialization) faultSerializations.get(i)));
                }
            }
        }

        /**
         * Understood headers are sorted by the "{namespace}local" text of QName.toString; a null
         * or empty set writes no understandHeaders child.
         */
        private Element headerReference(NamedPart part, java.util.Set understoodHeaders) {
            Element header = doc.createElement("header");
            header.setAttribute("instance", name(part));
            if (understoodHeaders != null && understoodHeaders.size() > 0) {
                Element understand = doc.createElement("understandHeaders");
                header.appendChild(understand);
                List names = new ArrayList(understoodHeaders);
                sortNames(names);
                for (int i = 0; i < names.size(); i++) {
                    Element messageHeader = doc.createElement("messageHeader");
                    messageHeader.setAttribute("name", qnameValue(messageHeader, (QName) names.get(i)));
                    understand.appendChild(messageHeader);
                }
            }
            return header;
        }

        /**
         * Names a handler instance in a handler chain direction.
         */
        private Element handlerReference(Handler handler) {
            Element e = doc.createElement("handler");
            // Handlers are referred to by the element's text, header processors by an instance
            // attribute.
            e.appendChild(doc.createTextNode(name(handler)));
            return e;
        }

        private void appendIfFilled(Element parent, Element child) {
            // Any child node counts, so an element is appended once it holds at least one
            // reference.
            if (child.getFirstChild() != null) {
                parent.appendChild(child);
            }
        }

        private Element serializationInstance(Serialization serialization) {
            Element instance = doc.createElement("serializationInstance");
            // Each class element carries the class space of the package declaring the
            // serialization, so a serializer from another package is loaded from that package's
            // classes.
            if (serialization.getSerializerClass() != null) {
                instance.appendChild(classElement("serializer", serialization.getSerializerClass(), serialization));
            }
            if (serialization.getDeserializerClass() != null) {
                instance.appendChild(classElement("deserializer", serialization.getDeserializerClass(), serialization));
            }
            if (serialization.getSerializedClass() != null) {
                instance.appendChild(classElement("serializedClass", serialization.getSerializedClass(), serialization));
            }
            // The serialized type is written as a schemaPath holding a single element with the
            // type as prefixed QName.
            if (serialization.getSerializedType() != null) {
                Element schemaPath = doc.createElement("schemaPath");
                Element element = doc.createElement("element");
                schemaPath.appendChild(element);
                element.setAttribute("type", qnameValue(element, serialization.getSerializedType()));
                instance.appendChild(schemaPath);
            }
            copyConfiguration(serialization, instance);
            return instance;
        }

        private Element faultSerializationInstance(FaultSerialization fs) {
            Element instance = doc.createElement("faultSerializationInstance");
            if (fs.getSerializerClass() != null) {
                Element serializer = classElement("serializer", fs.getSerializerClass(), fs);
                // The exception element exists only inside a serializer, so an exception class
                // without a serializer class is not written.
                if (fs.getSerializedExceptionClass() != null) {
                    serializer.appendChild(classElement("exception", fs.getSerializedExceptionClass(), fs));
                }
                instance.appendChild(serializer);
            }
            if (fs.getDeserializerClass() != null) {
                Element deserializer = classElement("deserializer", fs.getDeserializerClass(), fs);
                // faultActor and firstDetailElement are attributes of the fault element, which
                // exists only with a fault code; actor or detail without a code are dropped.
                if (fs.getFaultCode() != null) {
                    Element fault = doc.createElement("fault");
                    deserializer.appendChild(fault);
                    fault.setAttribute("faultCode", qnameValue(fault, fs.getFaultCode()));
                    if (fs.getFaultActor() != null) {
                        fault.setAttribute("faultActor", fs.getFaultActor());
                    }
                    if (fs.getFaultDetail() != null) {
                        fault.setAttribute("firstDetailElement", qnameValue(fault, fs.getFaultDetail()));
                    }
                }
                instance.appendChild(deserializer);
            }
            copyConfiguration(fs, instance);
            return instance;
        }

        /**
         * Builds the class reference shared by serialization and fault serialization instances:
         * tag, class name and the owner's class space.
         */
        private Element classElement(String tag, String className, NamedPart owner) {
            Element e = doc.createElement(tag);
            e.setAttribute("class", className);
            e.setAttribute("classSpace", classSpaceOf(owner));
            return e;
        }

        /**
         * Writes the schemas of a processing into its serialization entry, each schema with the
         * type mappings of its namespace.
         */
        private void writeSchemas(Element serialization, List schemas, List mappings) {
            // Only the first schema of each namespace is written; a later schema of the same
            // namespace, with its location, is skipped. A schema with a null namespace is filed
            // under "".
            Map byNamespace = new HashMap();
            for (int i = 0; i < schemas.size(); i++) {
                Schema schema = (Schema) schemas.get(i);
                String ns = (schema.getNamespaceURI() == null) ? "" : schema.getNamespaceURI();
                if (byNamespace.containsKey(ns)) {
                    continue;
                }
                Element s = doc.createElement("schema");
                s.setAttribute("namespaceURI", ns);
                if (schema.getSchemaLocation() != null) {
                    s.setAttribute("locationURL", schema.getSchemaLocation());
                }
                serialization.appendChild(s);
                byNamespace.put(ns, s);
            }
            // Type namespaces come from QName, whose namespace is never null (a null given to its
            // constructor becomes ""), so types without a namespace meet schemas filed under "".
            for (int i = 0; i < mappings.size(); i++) {
                TypeMapping mapping = (TypeMapping) mappings.get(i);
                // Groups are per mapping: a mapping with types {urn:a}X, {urn:a}Y and {urn:b}Z
                // gives two mapping elements, one under each schema, while a second mapping of
                // urn:a adds another mapping element to the same schema.
                Map groups = new HashMap();
                for (Iterator it = mapping.getMaps().entrySet().iterator(); it.hasNext();) {
                    Map.Entry entry = (Map.Entry) it.next();
                    QName type = (QName) entry.getKey();
                    String ns = type.getNamespaceURI();
                    Element group = (Element) groups.get(ns);
                    if (group == null) {
                        Element schema = (Element) byNamespace.get(ns);
                        if (schema == null) {
                            // mappings of a namespace without declared schema get a schema element
                            // without location
                            schema = doc.createElement("schema");
                            schema.setAttribute("namespaceURI", ns);
                            serialization.appendChild(schema);
                            byNamespace.put(ns, schema);
                        }
                        group = doc.createElement("mapping");
                        if (mapping.getLanguage() != null) {
                            group.setAttribute("language", mapping.getLanguage());
                        }
                        schema.appendChild(group);
                        groups.put(ns, group);
                    }
                    Element t = doc.createElement("type");
                    t.setAttribute("name", type.getLocalPart());
                    // Map values are cast to String, so a mapping whose values are of another type
                    // fails here with a ClassCastException.
                    t.setAttribute("mapsTo", (String) entry.getValue());
                    group.appendChild(t);
                }
            }
        }

        private void writeServiceInstance(ServiceInstance instance, boolean disabled) throws DeploymentException {
            String className = instance.getImplementationClass();
            // A missing or empty implementation class stops the whole conversion before any
            // element of this instance is created.
            if (className == null || className.length() == 0) {
                throw new DeploymentException("Service instance " + instance.getName() + " has no implementation class");
            }
            if (classLoader != null) {
                try {
                    // Loading with initialize false checks the class can be found and linked
                    // without running its static initializers; LinkageError covers a class whose
                    // own dependencies are missing. Without a class loader the check is skipped.
                    Class.forName(className, false, classLoader);
                } catch (ClassNotFoundException e) {
                    throw new DeploymentException("Can't load class " + className + " of service instance "
                        + instance.getName(), e);
                } catch (LinkageError e) {
                    throw new DeploymentException("Can't load class " + className + " of service instance "
                        + instance.getName(), e);
                }
            }
            Element e = entry("ServiceInstance", instance);
            e.setAttribute("class", className);
            e.setAttribute("classSpace", classSpace);
            // The attribute is written only when disabled, so an absent attribute means enabled.
            if (disabled) {
                e.setAttribute("disabled", "true");
            }
            // Attributes come before the configuration elements among the entry's children, and
            // the entry's class and classSpace attributes are already set so parameters cannot
            // replace them.
            writeAttributes(instance.getAttributes(), e);
            copyConfiguration(instance, e);
        }

        private void writeServiceBinding(ServiceEndpoint endpoint) throws DeploymentException {
            Element e = doc.createElement("ServiceBinding");
            // The binding is appended before the instance check; if the check throws, ddToConfig
            // never transforms the document, so nothing reaches the stream.
            root.appendChild(e);
            e.setAttribute("name", publishedPath(endpoint.getPath()));

            ServiceInstance instance = endpoint.getServiceInstance();
            if (instance == null) {
                throw new DeploymentException("Service endpoint " + endpoint.getName() + " has no service instance");
            }
            // classRef carries the same encoded name as the instance's ServiceInstance entry, or
            // as the entry in its own package's configuration for a foreign instance.
            e.setAttribute("classRef", name(instance));
            // TTL and maxInstances are written through toString only when set; preload is always
            // written.
            if (instance.getTTL() != null) {
                e.setAttribute("defaultTTL", instance.getTTL().toString());
            }
            if (instance.getMaxInstances() != null) {
                e.setAttribute("maxInstances", instance.getMaxInstances().toString());
            }
            e.setAttribute("preload", String.valueOf(instance.isPreload()));
            // automaticallyInstantiated is "true" only for instantiation method 1 and "false" for
            // every other value.
            e.setAttribute("automaticallyInstantiated", String.valueOf(instance.getInstantiationMethod() == 1));
            if (endpoint.getXMLProtocol() != null) {
                e.setAttribute("protocol", endpoint.getXMLProtocol());
            }
            if (endpoint.getServiceType() == 1) {
                e.setAttribute("adaptor", ADAPTOR_XML);
            } else if (endpoint.getServiceType() == 2) {
                e.setAttribute("adaptor", ADAPTOR_RAW);
            } else {
                e.setAttribute("adaptor", ADAPTOR_JAVA);
            }

            Processing processing = endpoint.getProcessing();
            if (processing != null) {
                String id = name(processing);
                // These tests mirror the ones in writeProcessing that decide whether each entry of
                // the processing is written.
                if (processed(processing, Interceptor.class).size() > 0) {
                    e.setAttribute("transportInterceptors", id);
                }
                if (processed(processing, HeaderProcessor.class).size() > 0
                    || processed(processing, Handler.class).size() > 0) {
                    // Header processors and handlers share one Headers entry, so both attributes
                    // name the same id.
                    e.setAttribute("headers", id);
                    e.setAttribute("handlers", id);
                }
                if (processed(processing, Serialization.class).size() > 0 || processed(processing, Schema.class).size() > 0
                    || processed(processing, TypeMapping.class).size() > 0) {
                    e.setAttribute("serialization", id);
                }
                if (processed(processing, FaultSerialization.class).size() > 0) {
                    e.setAttribute("faultSerialization", id);
                }
            }

            // The wsdl element is written even when empty: a service without a WSDL file gets its
            // WSDL generated, and the runtime writes the chosen service name into this element.
            Element wsdl = doc.createElement("wsdl");
            e.appendChild(wsdl);
            // A WSDL name that is not a URL is rewritten by wsdlFile to lie in the package's WSDL
            // folder.
            if (endpoint.getWsdlURI() != null) {
                wsdl.setAttribute("file", wsdlFile(endpoint.getWsdlURI()));
            }
            if (endpoint.getWsdlServiceQName() != null) {
                wsdl.setAttribute("service", qnameValue(wsdl, endpoint.getWsdlServiceQName()));
            }
            // Descriptor attributes, extension elements and configuration elements follow the wsdl
            // element in this order.
            writeAttributes(endpoint.getAttributes(), e);
            copyExtensions(endpoint, e);
            copyConfiguration(endpoint, e);
        }

        /**
         * Returns the WSDL file of an endpoint as the runtime reads it, relative to the package
         * directory: a URL is kept, any other name lies in the WSDL folder of the package, e.g.
         * "svc.wsdl" gives "WASP-INF/wsdl/svc.wsdl" (where the package repository checks it).
         */
        private String wsdlFile(String uri) {
            try {
                new URL(uri);
                return uri;
            } catch (MalformedURLException e) {
                return WSDL_DIR + uri;
            }
        }

        /**
         * Returns the path a service is published at: the context, then the endpoint path, with
         * exactly one slash between and a leading slash, e.g. "a/b" and "svc" give "/a/b/svc".
         */
        private String publishedPath(String path) {
            // Only leading slashes of the path are removed; trailing ones stay. A null path gives
            // "/a/b/" in context "a/b" and "/" in the empty context.
            String p = (path == null) ? "" : path;
            while (p.startsWith("/")) {
                p = p.substring(1);
            }
            // The context is trimmed on both ends, so "/a/b/" and "a/b" give the same path, and an
            // empty context gives "/svc" for path "svc".
            String c = context;
            while (c.endsWith("/")) {
                c = c.substring(0, c.length() - 1);
            }
            while (c.startsWith("/")) {
                c = c.substring(1);
            }
            return (c.length() == 0) ? "/" + p : "/" + c + "/" + p;
        }

        private void writeAttributes(Attributes attributes, Element parent) throws DeploymentException {
            // Only an AttributesImpl can render itself into this document; any other Attributes
            // implementation writes nothing.
            if (attributes instanceof AttributesImpl) {
                parent.appendChild(((AttributesImpl) attributes).createElement(parent));
            }
        }

        private void copyExtensions(ExtensiblePart part, Element parent) {
            List elements = part.getElements();
            for (int i = 0; i < elements.size(); i++) {
                // importNode with deep set copies the element and its subtree into this document,
                // which is needed because DOM nodes of another document cannot be appended
                // directly.
                parent.appendChild(doc.importNode((Element) elements.get(i), true));
            }
        }

        /**
         * Copies the parameters of a part as attributes (an attribute already written wins) and
         * its configuration elements as children of the entry.
         */
        private void copyConfiguration(ConfigurablePart part, Element parent) {
            // A part without configuration adds nothing.
            Configuration configuration = part.getConfiguration();
            if (configuration == null) {
                return;
            }
            Map parameters = configuration.getParameters();
            if (parameters != null) {
                for (Iterator it = parameters.entrySet().iterator(); it.hasNext();) {
                    Map.Entry entry = (Map.Entry) it.next();
                    // Keys and values are turned into text with String.valueOf; null values are
                    // skipped, and a key matching an attribute already set, such as "name" or
                    // "class", is ignored.
                    String key = String.valueOf(entry.getKey());
                    if (!parent.hasAttribute(key) && entry.getValue() != null) {
                        parent.setAttribute(key, String.valueOf(entry.getValue()));
                    }
                }
            }
            // Configuration elements are copied deep and appended after whatever children the
            // entry already has.
            List configs = configuration.getConfigs();
            for (int i = 0; i < configs.size(); i++) {
                Configuration.Config config = (Configuration.Config) configs.get(i);
                List elements = config.getElements();
                for (int j = 0; j < elements.size(); j++) {
                    parent.appendChild(doc.importNode((Element) elements.get(j), true));
                }
            }
        }

        /**
         * Creates a top entry of the given type named after the part.
         */
        private Element entry(String type, NamedPart part) {
            // entry does not test isForeign or the written map itself; callers that may meet a
            // part twice test both before calling, while entry marks the part written for later
            // visits.
            Element e = doc.createElement(type);
            e.setAttribute("name", name(part));
            root.appendChild(e);
            markWritten(part);
            return e;
        }

        /**
         * Returns true the first time a part is met.
         */
        private boolean markWritten(NamedPart part) {
            // The map is keyed by the part object, so the same part reached through the descriptor
            // and through a processing counts once.
            if (written.containsKey(part)) {
                return false;
            }
            written.put(part, Boolean.TRUE);
            return true;
        }

        /**
         * Returns the entry name of a part. Parts of another descriptor (exported by a dependency)
         * are named in the system context when that descriptor lies in it.
         */
        private String name(NamedPart part) {
            // The part must have a name: with no local name set, getName returns null and this
            // line throws a NullPointerException.
            QName qname = part.getName();
            return encodeName(contextOf(part.getDeploymentDescriptor()), qname.getNamespaceURI(), qname.getLocalPart());
        }

        /**
         * Returns the context a descriptor is deployed in: the converted one's, or the system
         * context for another descriptor located in it.
         */
        private String contextOf(DeploymentDescriptor owner) {
            // With system context "system", another descriptor at
            // "file:/srv/system/pkg/WASP-INF/package.xml" is named in "system"; the converted
            // descriptor, a null owner and any descriptor located elsewhere use the converted
            // context.
            if (owner != null && owner != dd && systemContext != null) {
                String location = owner.getLocation();
                if (location != null && location.indexOf("/" + systemContext + "/") >= 0) {
                    return systemContext;
                }
            }
            return context;
        }

        /**
         * Returns true for a part another descriptor declares; its entries come from the
         * configuration of that descriptor.
         */
        private boolean isForeign(NamedPart part) {
            // A part without a descriptor counts as local and is written here.
            return part.getDeploymentDescriptor() != null && part.getDeploymentDescriptor() != dd;
        }

        /**
         * Returns the class space of the package declaring the part.
         */
        private String classSpaceOf(NamedPart part) {
            // For a foreign part the name is built from the owning descriptor and its context, the
            // same name that package's own conversion gives its class space when converted in that
            // context.
            if (!isForeign(part)) {
                return classSpace;
            }
            DeploymentDescriptor owner = part.getDeploymentDescriptor();
            return resolveClassSpaceName(contextOf(owner), owner);
        }

        private List processed(Processing processing, Class kind) throws DeploymentException {
            try {
                // The message of the PublishException is kept, and the exception itself becomes
                // the cause.
                return DescriptorHelper.collect(processing, kind);
            } catch (PublishException e) {
                throw new DeploymentException(e.getMessage(), e);
            }
        }

        /**
         * Writes a QName as prefix:local, declaring a prefix (q, q1, ...) on the element; the
         * empty namespace gives the bare local name.
         */
        private String qnameValue(Element e, QName qname) {
            // On an element without declarations, "urn:a" declares xmlns:q and gives "q:Local"; a
            // second namespace "urn:b" on the same element finds q taken and uses q1, while
            // "urn:a" again reuses q.
            String ns = qname.getNamespaceURI();
            if (ns == null || ns.length() == 0) {
                return qname.getLocalPart();
            }
            String prefix = "q";
            int i = 0;
            // The loop stops at the first prefix that is free or already bound to this namespace,
            // so setting the declaration again rewrites the same value.
            while (e.hasAttribute("xmlns:" + prefix) && !ns.equals(e.getAttribute("xmlns:" + prefix))) {
                i++;
                prefix = "q" + i;
            }
            e.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:" + prefix, ns);
            return prefix + ":" + qname.getLocalPart();
        }

        /**
         * Returns the parts of a map ordered by local name, so the output does not depend on hash
         * order.
         */
        private List sorted(Map parts) {
            // Keys are sorted by their natural order, so every key of the map must be comparable
            // with the others.
            List keys = new ArrayList(parts.keySet());
            java.util.Collections.sort(keys);
            List result = new ArrayList();
            for (int i = 0; i < keys.size(); i++) {
                result.add(parts.get(keys.get(i)));
            }
            return result;
        }

        private void sortNames(List names) {
            // Comparing toString text lets names of any type be sorted; for QName this is the
            // "{namespace}local" form.
            java.util.Collections.sort(names, new java.util.Comparator() {
                public int compare(Object a, Object b) {
                    return a.toString().compareTo(b.toString());
                }
            });
        }
    }
}
