/*
 * Generates WSDL definitions from Java classes. initCompiler prepares a type mapping context and
 * parses any referenced or inserted schemas. processClass turns each class's public instance
 * methods into messages, port types, bindings and, optionally, a service. updateDefinitions then
 * attaches XML Schemas and imports, and writeDefinitions writes each definition through
 * compilerIO. Classes are grouped into one Definition per target namespace, each paired with a
 * Java2Schema that maps Java types to schema types, and the process helpers share per-class and
 * per-method state through instance fields, so they must run in the order processClass calls them.
 * The protocol field is tested as a bit set against 305, 306 and 308, which drive the SOAP 1.1,
 * SOAP 1.2 and HTTP GET variants, while bindingStyle 272, 273 and 274 select rpc, document and
 * wrapped document handling.
 */
package com.garnetor.wasp.tools.java2wsdl;

import com.garnetor.Namespaces;
import com.garnetor.debug.Category;
import com.garnetor.util.Base64;
import com.garnetor.util.ElementHelper;
import com.garnetor.util.SignatureHelper;
import com.garnetor.util.javaparser.ClassInfo;
import com.garnetor.wasp.tools.OverloadHelper;
import com.garnetor.wasp.tools.common.DDTypeMappingContext;
import com.garnetor.wasp.tools.common.DefaultValuesHelper;
import com.garnetor.wasp.tools.common.Java2TypeConfig;
import com.garnetor.wasp.tools.common.util.ClassHelper;
import com.garnetor.wasp.tools.common.util.MethodComparator;
import com.garnetor.wasp.tools.common.util.MethodInfo;
import com.garnetor.wasp.tools.common.util.UtilFactory;
import com.garnetor.wasp.tools.java2schema.Java2SchemaImpl;
import com.garnetor.wsdl.util.WSDLUtil;
import com.garnetor.wsdl.util.XmlUtil;
import com.garnetor.xml.schema.util.XMLSchemaUtil;
import com.ixretia.wasp.admin.PackageRepositoryImpl;

import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.wsdl.Binding;
import javax.wsdl.BindingFault;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Definition;
import javax.wsdl.Fault;
import javax.wsdl.Import;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.OperationType;
import javax.wsdl.Output;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.Types;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.wsdl.extensions.dime.DIMEMessage;
import javax.wsdl.extensions.http.HTTPAddress;
import javax.wsdl.extensions.http.HTTPBinding;
import javax.wsdl.extensions.http.HTTPOperation;
import javax.wsdl.extensions.http.HTTPUrlEncoded;
import javax.wsdl.extensions.mime.MIMEContent;
import javax.wsdl.extensions.mime.MIMEMimeXml;
import javax.wsdl.extensions.mime.MIMEMultipartRelated;
import javax.wsdl.extensions.mime.MIMEPart;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPFault;
import javax.wsdl.extensions.soap.SOAPHeader;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLWriter;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.transport.client.Endpoint;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.serialization.SerializationRepository;
import org.garnetor.wasp.serialization.TypeMappingContext;
import org.garnetor.wasp.tools.java2schema.Java2Schema;
import org.garnetor.wasp.tools.java2schema.Java2SchemaFactory;
import org.garnetor.wasp.tools.java2wsdl.Java2WSDL;
import org.garnetor.wasp.types.MessageAttachment;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.SchemaFactory;
import org.garnetor.xml.schema.SchemaParser;
import org.garnetor.xml.schema.Type;
import org.garnetor.xmlrpc.header.Schema;
import org.ixretia.wasp.dd.Handler;
import org.ixretia.wasp.dd.HeaderProcessor;
import org.ixretia.wasp.dd.Processing;
import org.ixretia.wasp.webservice.PublishException;
import org.ixretia.wsdl.extensions.java.JavaFault;
import org.ixretia.wsdl.extensions.java.JavaOperation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Core class for generating WSDL out of Java.
 */
public class Java2WSDLImpl extends AbstractJava2WSDL implements Java2WSDL {
    /**
     * Logger named after AbstractJava2WSDL rather than this class; in this class it is used only
     * to report a header class that cannot be loaded in processHeaderMessage.
     */
    private static final Category log = Category.getCategory(
            AbstractJava2WSDL.class.getName());

    /**
     * Parser and WSDL factories shared by all instances; the static initializer below configures
     * them once, and if it fails the class cannot be loaded at all.
     */
    private static DocumentBuilderFactory documentBuilderFactory;
    private static WSDLFactory wsdlFactory;
    private static ExtensionRegistry extRegistry;
    /**
     * These three are static, yet every constructor call looks them up again from Context, so all
     * instances see whatever the most recent construction obtained.
     */
    private static SerializationRepository serializationRepository;
    private static PackageRepositoryImpl packageRepositoryImpl;
    private static SchemaFactory schemaFactory;

    static {
        // Namespace awareness is needed because schema and WSDL elements are later matched by
        // namespace URI, for example by getElementsByTagNameNS in extractSchemaLocations.
        try {
            documentBuilderFactory = DocumentBuilderFactory.newInstance();
            documentBuilderFactory.setNamespaceAware(true);
            // avoid validating parser
            documentBuilderFactory.setValidating(false);
        } catch (Exception e) {
            throw new RuntimeWrappedException("Cannot instantiate DocumentBuilder", e);
        }

        try {
            // The WSDL factory is requested by implementation class name. Its populated extension
            // registry creates the SOAP, HTTP, MIME, DIME and Java-mapping extensibility elements
            // used throughout this class, except header elements, which come from each
            // Definition's own registry. A failure here is wrapped in an unchecked exception, so
            // class initialisation fails.
            wsdlFactory = WSDLFactory.newInstance("com.garnetor.wsdl.factory.WSDLFactoryImpl");
            extRegistry = wsdlFactory.newPopulatedExtensionRegistry();

        } catch (WSDLException wsdlE) {
            throw new RuntimeWrappedException("Cannot instantiate WSDLFactory: ", wsdlE);
        }

    }

    /**
     * Include and exclude lists for classes and methods, read once from configuration and then
     * frozen; each instance builds its own working sets from them in the constructor.
     */
    private static Set excludedClassesDefault;
    private static Set includedClassesDefault;
    private static Set excludedMethodsDefault;
    private static Set includedMethodsDefault;

    static {
        excludedClassesDefault = UtilFactory.getSet();
        includedClassesDefault = UtilFactory.getSet();
        excludedMethodsDefault = UtilFactory.getSet();
        includedMethodsDefault = UtilFactory.getSet();

        // Every top-level "java2Type" configuration entry is merged into the defaults. A null list
        // in an entry is skipped, and a name listed by several entries appears once because the
        // targets are sets.
        Configurable[] configurables = Configurator.getTopEntries("java2Type");
        for (int i = 0; i < configurables.length; i++) {
            Configurable configurable = configurables[i];
            Java2TypeConfig j2tCfg = (Java2TypeConfig) configurable.narrow(Java2TypeConfig.class);
            String[] classes = j2tCfg.getExcludedClasses();
            if (classes != null) {
                for (int j = 0; j < classes.length; j++) {
                    excludedClassesDefault.add(classes[j]);
                }
            }
            classes = j2tCfg.getIncludedClasses();
            if (classes != null) {
                for (int j = 0; j < classes.length; j++) {
                    includedClassesDefault.add(classes[j]);
                }
            }
            classes = j2tCfg.getExcludedMethods();
            if (classes != null) {
                for (int j = 0; j < classes.length; j++) {
                    excludedMethodsDefault.add(classes[j]);
                }
            }
            classes = j2tCfg.getIncludedMethods();
            if (classes != null) {
                for (int j = 0; j < classes.length; j++) {
                    includedMethodsDefault.add(classes[j]);
                }
            }

        }
        // After the merge, the defaults are replaced by unmodifiable views, so writes through
        // these static references are rejected.
        excludedClassesDefault = Collections.unmodifiableSet(excludedClassesDefault);
        includedClassesDefault = Collections.unmodifiableSet(includedClassesDefault);
        excludedMethodsDefault = Collections.unmodifiableSet(excludedMethodsDefault);
        includedMethodsDefault = Collections.unmodifiableSet(includedMethodsDefault);
    }


    /**
     * Sets a default for every option and looks up the shared repositories and schema factory. The
     * header set, header schema map and soap header maps created here are not reset by
     * initCompiler, so they carry over into later generateDefinitions calls; most other per-run
     * state is rebuilt there.
     */
    public Java2WSDLImpl() {

        serializationRepository = (SerializationRepository) Context.getInstance(
                "org.garnetor.wasp.serialization.SerializationRepository");

        packageRepositoryImpl = (PackageRepositoryImpl) Context.getInstance("org.ixretia.wasp.admin.PackageRepository");
        schemaFactory = (SchemaFactory) Context.getInstance("org.garnetor.xml.schema.SchemaFactory");

        try {
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new RuntimeWrappedException("Cannot instantiate DocumentBuilder: ", e);
        }

        // One writer serves every definition in writeDefinitions.
        wsdlWriter = wsdlFactory.newWSDLWriter();
        packageNamespaceMapping = UtilFactory.getMap();
        namespaceFileNameMapping = UtilFactory.getMap();
        serviceMapping = UtilFactory.getMap();
        multipartMethods = UtilFactory.getSet();
        oneWayMethods = UtilFactory.getSet();
        // Passed unchanged to every MethodInfo built in processClass.
        inOutAttachments = true;
        namespaceDefinitionMap = UtilFactory.getMap();

        // writeDefinitions calls compilerIO.getWriter for each file, so process needs it set;
        // generateDefinitions alone does not use it.
        compilerIO = null; // must be set by user
        protocol = DefaultValuesHelper.getInstance().getDefaultProtocol();
        attachmentType = DefaultValuesHelper.getInstance().getDefaultAttachmentType();
        soapEncoding = DefaultValuesHelper.getInstance().getDefaultEncodingStyle();
        bindingStyle = DefaultValuesHelper.getInstance().getDefaultBindingStyle();
        multidimArrays = true;
        soap11EncodingsList = UtilFactory.getList();
        // Single-entry encodingStyle list given to SOAP 1.1 soap:body and soap:fault elements when
        // use is encoded; initCompiler builds a fresh one for each run.
        soap11EncodingsList.add("http://schemas.xmlsoap.org/soap/encoding/");

        soap12EncodingsList = UtilFactory.getList();
        soap12EncodingsList.add(Namespaces.SOAP12_ENC_NS);


        headers = UtilFactory.getSet();
        headerSchemas = UtilFactory.getMap();
        soapHeadersIn = UtilFactory.getMap();
        soapHeadersOut = UtilFactory.getMap();
        soap12HeadersIn = UtilFactory.getMap();
        soap12HeadersOut = UtilFactory.getMap();

        classpath = null;
        classLoader = getClass().getClassLoader();

        runtimeMode = false;
        runtimeEndpointURI = null;
        enableStructures = true;
        introspectSources = true;
        // processClass adds a service only when processingMode is 256, and with 258 it builds no
        // bindings or binding operations.
        processingMode = 256;
        reuseTypes = false;
        reuseJava2Schema = null;

        processing = null;

        // Working include and exclude sets built from the configured defaults. createJava2Schema
        // adds the class sets to each Java2Schema, and testSuperMethodInclusion reads
        // includedMethods directly.
        excludedClasses = com.garnetor.wasp.tools.common.util.UtilFactory.getSet(excludedClassesDefault);
        includedClasses = UtilFactory.getSet(includedClassesDefault);
        excludedMethods = UtilFactory.getSet(excludedMethodsDefault);
        includedMethods = UtilFactory.getSet(includedMethodsDefault);

        // The serialization ID selects the namespace-to-location map in createSchemaParser and the
        // type mapping context created in initCompiler.
        serializationID = packageRepositoryImpl.getDefaultSerializationID();
        encodingURI = null;
        typeMappingContext = null;

        referencedSchemas = UtilFactory.getSet();
        insertedSchemas = UtilFactory.getSet();
        insertedSchemasNS = UtilFactory.getSet();

        // Created here with a null encoding URI; initCompiler replaces it with a parser built for
        // the encoding URI chosen for that run.
        schemaParser = createSchemaParser(serializationID, encodingURI);

        // At 0 debugging prints nothing; a positive value both enables output and caps the length
        // of each message.
        verbose = 0;
        extraTypes = null;  // by default there are no extra types

        // default mapping mode
        javaMappingExtension = true;
        inheritanceMapping = UtilFactory.getMap();
        sortingFields = true;

        // Starts from the WS-I compliance default; initCompiler forces it off unless
        // attachmentType is multipart/related.
        useWsiMimeAttachments = DefaultValuesHelper.getInstance().isWsiCompliant();
        alwaysUseWsiSwaRef = false;
    }

    /**
     * Processes the given classes to WSDL definitions.
     * It calls {@link #generateDefinitions(Class[])},
     * then writes the result via {@link WSDLWriter} implementation to the writers of compilerIO.
     *
     * @param classes list of classes to process.
     * @throws RuntimeWrappedException when writing of the definitions fails.
     */
    public void process(Class[] classes) {
        // All definitions are generated before any is written, so a failure during generation
        // leaves no file written.
        Definition[] definitions = generateDefinitions(classes);
        writeDefinitions(definitions);
    }

    /**
     * Builds the definitions without writing them. The order is fixed: initialise, map every
     * class, add extra types, then fill in types and imports.
     */
    public Definition[] generateDefinitions(Class[] classes) {
        debugging("(X) Generating definitions: runtimeMode=" + runtimeMode + ", reuseTypes=" + reuseTypes);
        // Must run first: it resets the namespace-to-definition map, the encoding URI and the
        // schema parser, and builds the typeMappingContext that every MethodInfo and Java2Schema
        // mapping relies on.
        initCompiler(classes);
        for (int i = 0; i < classes.length; i++) {
            processClass(classes[i]);
        }

        // Runs after all classes so extra types go into definitions that already exist; with no
        // definitions it does nothing.
        generateExtraTypes();

        // Schemas collected by the Java2Schema instances become wsdl:types content only here,
        // after every class and extra type has been mapped.
        Definition[] definitions = updateDefinitions();

        return definitions;
    }

    /**
     * Registers headers from header descriptors, then their schemas through addHeaderSchemas.
     * Header does not override equals, so the set keeps every entry separately and same-QName
     * headers are merged only later, in processHeaderMessage. A null header array returns before
     * any schema is registered, even when schemata is not null.
     */
    public void addHeaders(org.garnetor.xmlrpc.header.Header[] header, Schema[] schemata) {
        if (header == null) return;
        ArrayList loaders = new ArrayList();
        for (int i = 0; i < header.length; i++) {
            // The class is stored by name, or null when the header has none, and is loaded later
            // with the processed class's loader.
            Header wheader = new Header(header[i].getName(),
                    header[i].getType(),
                    header[i].getClazz() == null ? null : header[i].getClazz().getName(),
                    header[i].getDirection());
            headers.add(wheader);
            loaders.add(header.getClass().getClassLoader());
        }

        addHeaderSchemas(schemata, (ClassLoader[]) loaders.toArray(new ClassLoader[0]));
    }

    /**
     * Registers header schemas by namespace for Java2SchemaImpl. A location with the "resource"
     * scheme is searched on the given class loaders and rewritten to the URL found; a resource
     * that no loader finds is not registered. Any other location is stored unchanged. A later
     * schema with the same namespace replaces an earlier one.
     */
    private void addHeaderSchemas(Schema[] schemata, ClassLoader[] loaders) {
        if (schemata == null) return;
        for (int i = 0; i < schemata.length; i++) {
            String locationURL = schemata[i].getLocation();
            Endpoint endpoint = null;
            URL url = null;
            try {
                endpoint = new Endpoint(locationURL);
            } catch (MalformedURLException e) {
                return;
            }
            if ("resource".equals(endpoint.getScheme())) {
                String path = endpoint.getPath();
                while (path.startsWith("/")) path = path.substring(1);
                // Loaders are tried in order and the first hit wins. The leading slashes were
                // stripped above because ClassLoader.getResource takes names without a leading
                // slash, so a path of /schemas/h.xsd is looked up as schemas/h.xsd.
                for (int k = 0; k < loaders.length; k++) {
                    url = loaders[k].getResource(path);
                    if (url != null) break;
                }
                if (url != null) {
                    schemata[i].setLocation(url.toExternalForm());
                    headerSchemas.put(schemata[i].getNamespace(), schemata[i]);
                }
            } else {
                headerSchemas.put(schemata[i].getNamespace(), schemata[i]);
            }
        }
    }

    /**
     * Each parser is given the namespace-to-location map for the serialization ID and encoding
     * URI; initCompiler makes a fresh one per run.
     */
    private SchemaParser createSchemaParser(String serializationID, String encodingURI) {
        SchemaParser schemaParser = schemaFactory.newSchemaParser();
        schemaParser.setNamespaceLocationMap(serializationRepository.getNamespaceLocationMap(
                serializationID, encodingURI));
        return schemaParser;
    }

    /**
     * Hands the schemas parsed so far to the type mapping context; a schema error becomes an
     * unchecked exception and aborts initialisation.
     */
    private void setTypeMappingContextSchema() {
        try {
            if (schemaParser != null) typeMappingContext.setSchema(schemaParser.getSchema(), true);
        } catch (SchemaException e) {
            throw new RuntimeWrappedException("Exception occured while parsing schemas", e);
        }
    }

    /**
     * Feeds one mapping schema file into the parser. The file is first read as WSDL and its types
     * section parsed, and only if that fails is it parsed as a plain XML Schema. An exception is
     * thrown only when both attempts fail.
     */
    private void parseMappingSchema(String schemaFile, SchemaParser schemaParser) {
        Exception schemaException = null;
        Exception wsdlException = null;
        if (schemaFile.indexOf(':')<0) schemaFile = "file:" + schemaFile;
        try {
            XMLSchemaUtil.parseTypes(
                    WSDLUtil.readWSDL((String)null, schemaFile), schemaParser);
        } catch (Exception e) {
            wsdlException = e;
        }
        try {
            if (wsdlException!=null)
                schemaParser.parse(new Endpoint(schemaFile));
        } catch (Exception e) {
            schemaException = e;
        }
        // Both exceptions go into the message, so the caller sees why each way of reading the file
        // failed.
        if (schemaException!=null && wsdlException!=null)
            throw new RuntimeException("Referenced file is not XML Schema nor WSDL: " +
                    "\nException (1) Parsing XML Schema: " + wsdlException +
                    "\nException (2) Parsing WSDL: " + schemaException);
    }


    /**
     * Performs initialization.
     *
     * @param classes set of classes that will be processed in init of compiler
     */
    private void initCompiler(Class[] classes) {
        // The encoding lists, namespace map, shared Java2Schema and signature and fault
        // bookkeeping are recreated so that nothing from a previous generateDefinitions call
        // carries into this one; headers and header schemas are not reset.
        soap11EncodingsList = UtilFactory.getList();
        soap11EncodingsList.add("http://schemas.xmlsoap.org/soap/encoding/");

        soap12EncodingsList = UtilFactory.getList();
        soap12EncodingsList.add(Namespaces.SOAP12_ENC_NS);

        // Encoded SOAP (soapEncoding 0) gets the SOAP 1.1 encoding URI only when protocol is
        // exactly 305, and the SOAP 1.2 URI otherwise; for example 0x133, which has both SOAP
        // bits, gets the SOAP 1.2 URI. Any other soapEncoding leaves the URI null.
        if (soapEncoding == 0)
            encodingURI = protocol == 305 ? "http://schemas.xmlsoap.org/soap/encoding/" : Namespaces.SOAP12_ENC_NS;
        else
            encodingURI = null;

        namespaceDefinitionMap = UtilFactory.getMap();
        reuseJava2Schema = null;
        definedSignatures = UtilFactory.getSet();
        definedFaultMessages = UtilFactory.getMap();

        // Referenced schemas are parsed before inserted ones, and resolve runs only once every
        // file has been parsed.
        schemaParser = createSchemaParser(serializationID, encodingURI);
        try {
            Iterator schemaIterator = referencedSchemas.iterator();
            while (schemaIterator.hasNext()) {
                parseMappingSchema((String)schemaIterator.next(), schemaParser);
            }

            schemaIterator = insertedSchemas.iterator();
            while (schemaIterator.hasNext()) {
                parseMappingSchema((String)schemaIterator.next(), schemaParser);
            }

            schemaParser.resolve();
        } catch (Exception e) {
            throw new RuntimeWrappedException("Exception occured while parsing schemas", e);
        }

        // With deployment-descriptor processing, the type mapping context comes from it and its
        // header processors and handlers contribute headers and header schemas; otherwise the
        // repository builds a context for the serialization ID, encoding URI and "java".
        if (processing != null) {
            try {
                typeMappingContext = new DDTypeMappingContext(processing, null, encodingURI);
            } catch (PublishException e) {
                throw new RuntimeWrappedException(e);
            }
            addProcessing(processing, classes);
        } else {
            typeMappingContext = serializationRepository.createTypeMappingContext(
                    serializationID, encodingURI, "java");

        }

        // Must follow the context creation above, because it writes the parsed schemas into
        // typeMappingContext.
        setTypeMappingContextSchema();

        // Both WS-I attachment flags are cleared for every attachment type other than
        // multipart/related, so the check below can only fail for multipart/related.
        if (!"multipart/related".equals(attachmentType)) {
            useWsiMimeAttachments = false;
            alwaysUseWsiSwaRef = false;
        }

        // Always using swaRef requires WS-I attachments; alwaysUseWsiSwaRef true with
        // useWsiMimeAttachments false is rejected before any class is processed.
        if (!useWsiMimeAttachments && alwaysUseWsiSwaRef)
            throw new IllegalStateException("Java2WSDL is configured to always use swaRef and not WS-I compliant. This setting is wrong.");
    }

    /**
     * Header processors are handled before handlers; both add to the same headers set and header
     * schema map.
     */
    private void addProcessing(Processing processing, Class[] classes) {
        List hps = processing.getHeaderProcessors();
        processHeaders(hps, classes);
        hps = processing.getHandlers();
        processHandlers(hps, classes);
    }

    /**
     * A header is kept only when its own direction overlaps what the processor handles. Directions
     * are masks of IN (1) and OUT (2): a processor handling only input (1) drops an out-only
     * header (2), since 1 & 2 is 0, but keeps an in-out header (3) and records it with the
     * header's own mask, 3.
     */
    private void processHeaders(List hps, Class[] classes) {
        Iterator i = hps.iterator();
        while (i.hasNext()) {
            HeaderProcessor hp = (HeaderProcessor) i.next();
            if (hp == null) continue;
            List headers = hp.getHeaders();
            if (headers != null) {
                Iterator j = headers.iterator();
                while (j.hasNext()) {
                    org.ixretia.wasp.dd.Header header = (org.ixretia.wasp.dd.Header) j.next();
                    int hpDirection = 0;
                    if (hp.isProcessingInMessages()) {
                        hpDirection |= Header.DIRECTION_IN;
                    }
                    if (hp.isProcessingOutMessages()) {
                        hpDirection |= Header.DIRECTION_OUT;
                    }
                    int hdrDirection = 0;
                    if (header.isIn()) {
                        hdrDirection |= Header.DIRECTION_IN;
                    }
                    if (header.isOut()) {
                        hdrDirection |= Header.DIRECTION_OUT;
                    }

                    if ((hpDirection & hdrDirection) != 0) {
                        Header wheader = new Header(header.getName(),
                                header.getType(),
                                header.getClazz(),
                                hdrDirection);
                        this.headers.add(wheader);
                    }
                }
            }

            // Header schemas are resolved with the loaders of the classes being processed, so
            // "resource" locations are searched on those loaders in class order.
            List schs = hp.getSchemas();
            if (schs != null) {
                ArrayList schemas = new ArrayList();
                ArrayList loaders = new ArrayList();
                Iterator j = schs.iterator();
                while (j.hasNext()) {
                    org.ixretia.wasp.dd.Schema schema = (org.ixretia.wasp.dd.Schema) j.next();
                    Schema sch = new Schema(schema.getSchemaLocation(), schema.getNamespaceURI());
                    schemas.add(sch);
                }
                for (int loaderIndex = 0; loaderIndex < classes.length; loaderIndex++)
                    loaders.add(classes[loaderIndex].getClassLoader());
                addHeaderSchemas((Schema[]) schemas.toArray(new Schema[0]),
                        (ClassLoader[]) loaders.toArray(new ClassLoader[0]));
            }

        }
    }

    /**
     * Handlers have no processing direction of their own, so every header that declares at least
     * one direction is kept.
     */
    private void processHandlers(List hps, Class[] classes) {
        Iterator i = hps.iterator();
        while (i.hasNext()) {
            Handler hp = (Handler) i.next();
            if (hp == null) continue;
            List headers = hp.getHeaders();
            if (headers != null) {
                Iterator j = headers.iterator();
                while (j.hasNext()) {
                    org.ixretia.wasp.dd.Header header = (org.ixretia.wasp.dd.Header) j.next();
                    int hdrDirection = 0;
                    if (header.isIn()) {
                        hdrDirection |= Header.DIRECTION_IN;
                    }
                    if (header.isOut()) {
                        hdrDirection |= Header.DIRECTION_OUT;
                    }

                    if (hdrDirection != 0) {
                        Header wheader = new Header(header.getName(),
                                header.getType(),
                                header.getClazz(),
                                hdrDirection);
                        this.headers.add(wheader);
                    }
                }
            }


            List schs = hp.getSchemas();
            if (schs != null) {
                ArrayList schemas = new ArrayList();
                ArrayList loaders = new ArrayList();
                Iterator j = schs.iterator();
                while (j.hasNext()) {
                    org.ixretia.wasp.dd.Schema schema = (org.ixretia.wasp.dd.Schema) j.next();
                    Schema sch = new Schema(schema.getSchemaLocation(), schema.getNamespaceURI());
                    schemas.add(sch);
                }
                for (int loaderIndex = 0; loaderIndex < classes.length; loaderIndex++)
                    loaders.add(classes[loaderIndex].getClassLoader());

                addHeaderSchemas((Schema[]) schemas.toArray(new Schema[0]),
                        (ClassLoader[]) loaders.toArray(new ClassLoader[0]));
            }

        }

    }
    /**
     * Explicitly including the method itself, by its complete name, overrides what the inherited
     * signature would decide; otherwise the inherited signature must pass the normal inclusion
     * test.
     */
    private boolean testSuperMethodInclusion(String methodSignature, String superSignature) {
        if (includedMethods != null && includedMethods.contains(methodSignature))
            return true;
        return testMethodInclusion(superSignature);
    }


    /**
     * Builds a Java2Schema from this instance's mapping options; enableStructures chooses between
     * two interface mapping modes.
     */
    private Java2Schema createJava2Schema() {
        Java2Schema java2Schema = Java2SchemaFactory.newJava2Schema();
        java2Schema.setSortingFields(sortingFields);
        if (enableStructures)
            java2Schema.setInterfaceMappingMode(16);
        else
            java2Schema.setInterfaceMappingMode(17);
        // There are the same objects so we have no need to copy 
        java2Schema.setInheritanceMapping(inheritanceMapping);
        java2Schema.setJavaMappingExtension(javaMappingExtension);
        java2Schema.setPackageMapping(packageNamespaceMapping);
        java2Schema.getExcludedClasses().addAll(excludedClasses);
        java2Schema.getIncludedClasses().addAll(includedClasses);
        // There are primitives so we copy them explicitly
        java2Schema.setSOAPEncoding(soapEncoding);
        java2Schema.setMultidimArrays(multidimArrays);
        java2Schema.setMappingSchemas(referencedSchemas, insertedSchemas);
        // Don't need to be cloned or so
        java2Schema.setDDProcessing(processing);
        java2Schema.setSerializationID(getSerializationID());
        java2Schema.setAttachmentType(attachmentType);

        // useNillable is passed on only when it has been set, and verbose only when positive, so
        // otherwise the Java2Schema keeps its own defaults.
        if (useNillable != null) {
            java2Schema.setUseNillable(useNillable);
        }

        if (verbose > 0) {
            java2Schema.setVerbose(verbose);
        }
        // Mapping attachments to swaRef follows the WS-I setting, which initCompiler has already
        // cleared for other attachment types.
        java2Schema.setMapAttachmentToWsiSwaRef(useWsiMimeAttachments);
        return java2Schema;
    }

    /**
     * In runtime mode every class gets the runtime endpoint URI as its namespace, so all classes
     * share one definition. The SchemaTypes pseudo-class has a fixed namespace. Otherwise the
     * namespace comes from the class's package, and a package with no mapping gets ClassHelper's
     * default, which is stored so writeDefinitions can later find the packages behind each
     * namespace.
     */
    private String getTargetNamespace(String className) {
        if (runtimeMode) {
            return runtimeEndpointURI;
        }
        if ("com.ixretia.types.SchemaTypes".equals(className)) {
            return "http://ixretia.com/wsdl/SchemaTypes/";
        }
        String pkg = ClassHelper.getPackage(className);
        String namespace = (String) packageNamespaceMapping.get(pkg);
        if (namespace == null) {
            namespace = ClassHelper.getDefaultTargetNamespace(pkg);
            packageNamespaceMapping.put(pkg, namespace);
        }

        return namespace;
    }

    private Namespace2Definition getDefinition(Class typeClass) {
        return getDefinition(typeClass.getName());
    }

    /**
     * Returns the definition for the class's target namespace, creating it on first use. Classes
     * with the same namespace share one Definition and Java2Schema, so their port types, messages
     * and schemas end up in one WSDL file. The definition's QName uses the name of the class that
     * first created it.
     */
    private Namespace2Definition getDefinition(String className) {
        String tns = getTargetNamespace(className);

        Namespace2Definition ns2def = (Namespace2Definition)namespaceDefinitionMap.get(tns);
        if (ns2def == null) {
            debugging("(X) Creating new Definition file for class '" + className + "'");

            ns2def = new Namespace2Definition();
            ns2def.definition = wsdlFactory.newDefinition();

            ns2def.definition.setTargetNamespace(tns);
            ns2def.definition.setQName(new QName(tns, className));

            ns2def.definition.setDocumentBaseURI("memory://ixretia.com");

            // With reuseTypes every definition shares one Java2Schema, created on first need and
            // dropped again by initCompiler; otherwise each namespace gets its own.
            if (reuseTypes) {
                if (reuseJava2Schema == null) {
                    reuseJava2Schema = createJava2Schema();
                }
                ns2def.java2Schema = reuseJava2Schema;
            } else {
                ns2def.java2Schema = createJava2Schema();
            }


            namespaceDefinitionMap.put(tns, ns2def);
        }
        return ns2def;
    }

    /**
     * Writes generated WSDL definitions into the output directory.
     *
     * @param definitions definitions obtained from the method generateDefinitions.
     */
    private void writeDefinitions(Definition[] definitions) {
        // Writes each definition to a writer obtained from compilerIO. The SchemaTypes namespace
        // always gets its fixed file name, even over an explicit entry; otherwise an entry in
        // namespaceFileNameMapping wins, and failing that a name is built from the packages mapped
        // to the namespace. Any failure is wrapped and stops the remaining files.
        for (int j = 0; j < definitions.length; j++) {
            try {
                String fileName = (String)namespaceFileNameMapping.get(definitions[j].getTargetNamespace());
                if ("http://ixretia.com/wsdl/SchemaTypes/".equals(definitions[j].getTargetNamespace())) {
                    fileName = "Definition_com_ixretia_types_SchemaTypes.wsdl";
                }

                // Example: a namespace mapped from packages com.acme and com.acme.util gives
                // "Definitions_com_acme_com_acme_util.wsdl", in the order ClassHelper returns
                // them; the default package has an empty name and adds nothing, so on its own it
                // gives "Definitions.wsdl".
                if (fileName == null) {
                    StringBuffer buf = new StringBuffer("Definitions");
                    List pckgList = ClassHelper.getPackagesForTargetNamespaceURI(packageNamespaceMapping, definitions[j].getTargetNamespace());
                    Iterator pckgIter = pckgList.iterator();
                    while (pckgIter.hasNext()) {
                        String pckgName = (String)pckgIter.next();
                        if (pckgName.length() > 0) {
                            buf.append("_");
                            buf.append(pckgName.replace('.','_'));
                        }
                    }
                    buf.append(".wsdl");
                    fileName = buf.toString();
                }
                debugging("(X) Creating WSDL file: '" + fileName + "'");

                // The writer is flushed and closed only after a successful write; an exception
                // skips both.
                Writer writer = compilerIO.getWriter(fileName);
                wsdlWriter.writeWSDL(definitions[j], writer);
                writer.flush();
                writer.close();
            } catch (Exception e) {
                throw new RuntimeWrappedException("Creating WSDLs: ", e);
            }
        }
    }

    /**
     * Result of inspecting a referenced file: whether it is a bare XML Schema rather than WSDL,
     * and which target namespaces it holds.
     */
    private static class Namespaces2Import {
        boolean xsdFile;
        Collection constainedSchemaNss;
        public Namespaces2Import(boolean xsdFile, Collection constainedSchemaNss) {
            this.xsdFile = xsdFile;
            this.constainedSchemaNss = constainedSchemaNss;
        }
    }

    /**
     * Parses the file and first tries it as WSDL, collecting the targetNamespace of every schema
     * in its types section and skipping schemas without one. If WSDL reading fails, the document
     * is treated as an XML Schema whose root targetNamespace, if any, is the only namespace. An
     * XML parse failure is wrapped as unchecked.
     */
    private Namespaces2Import getNamespaces2Import(String schemaFile) {
        Document document = null;
        try {
            document = documentBuilder.parse(schemaFile);
        } catch (Exception e) {
            throw new RuntimeWrappedException("Exception occured while parsing XML", e);
        }
        try {
            Definition definition = WSDLUtil.readWSDL(document.getDocumentElement(), schemaFile);

            List tnsList = UtilFactory.getList();
            Iterator schemasIterator = definition.getTypes().getExtensibilityElements().iterator();
            while (schemasIterator.hasNext()) {
                UnknownExtensibilityElement extEl = (UnknownExtensibilityElement) schemasIterator.next();
                String tns = ElementHelper.getTargetNamespace(extEl.getElement(), null);
                if (tns != null) {
                    tnsList.add(tns);
                }
            }
            return new Namespaces2Import(false, tnsList);
        } catch (WSDLException e) {
            String tns = ElementHelper.getTargetNamespace(document.getDocumentElement(), null);
            if (tns == null) {
                return new Namespaces2Import(true, Collections.EMPTY_SET);
            }
            return new Namespaces2Import(true, Collections.singleton(tns));
        }
    }

    /**
     * Makes the same WSDL-or-schema decision as getNamespaces2Import, but returns elements to
     * inline: every schema element of a WSDL types section, or the root element of a plain schema.
     */
    private Element[] getElements2Insert(String schemaFile) {
        Document document = null;
        try {
            document = documentBuilder.parse(schemaFile);
        } catch (Exception e) {
            throw new RuntimeWrappedException("Exception occured while parsing XML", e);
        }
        try {
            Definition definition = WSDLUtil.readWSDL(document.getDocumentElement(), schemaFile);

            List tnsList = UtilFactory.getList();
            Iterator schemasIterator = definition.getTypes().getExtensibilityElements().iterator();
            while (schemasIterator.hasNext()) {
                UnknownExtensibilityElement extEl = (UnknownExtensibilityElement) schemasIterator.next();
                if (extEl.getElement() != null) {
                    tnsList.add(extEl.getElement());
                }
            }
            return (Element[])tnsList.toArray(new Element[0]);
        } catch (WSDLException e) {
            if (document.getDocumentElement() == null) return new Element[0];
            return new Element[] {document.getDocumentElement()};
        }
    }

    /**
     * Maps the user's extra types. With reuseTypes they go once into the shared SchemaTypes
     * definition, which is created if absent; otherwise each extra type is mapped into the
     * Java2Schema of every existing definition. Nothing happens when no class was processed or no
     * extra types were given.
     */
    private void generateExtraTypes() {
        if (namespaceDefinitionMap.size() == 0) {
            return;
        }
        if (extraTypes == null || extraTypes.size() == 0) {
            return;
        }

        if (reuseTypes) {
            Namespace2Definition ns2def = getDefinition("com.ixretia.types.SchemaTypes");
            Java2Schema java2Schema = ns2def.java2Schema;
            Iterator typeIter = extraTypes.iterator();
            while (typeIter.hasNext()) {
                Class extraType = (Class) typeIter.next();
                debugging("(X) Generating extra type: " + extraType);
                java2Schema.mapJavaType(extraType);
            }
        } else {
            Iterator typeIter = extraTypes.iterator();
            while (typeIter.hasNext()) {
                Class extraType = (Class) typeIter.next();
                Iterator ns2defIter = namespaceDefinitionMap.values().iterator();
                while (ns2defIter.hasNext()) {
                    Namespace2Definition ns2def = (Namespace2Definition)ns2defIter.next();
                    Java2Schema java2Schema = ns2def.java2Schema;
                    java2Schema.mapJavaType(extraType);
                }
            }
        }
    }

    /**
     * Fills wsdl:types and imports once all mapping is done, returning the definitions in map
     * iteration order. With reuseTypes only the SchemaTypes definition receives generated and
     * inserted schemas, and every other definition gets a wsdl:import of each generated namespace;
     * without it each definition gets its own schemas. Referenced schemas are then imported into
     * every definition.
     */
    private Definition[] updateDefinitions() {
        Set importSet = null;
        if (reuseTypes) {
            Namespace2Definition ns2def = getDefinition("com.ixretia.types.SchemaTypes");
            updateTypes(ns2def.definition, getSchemataFromJava2Schema(ns2def));
            // The import set covers every namespace known to the shared Java2Schema, inserted ones
            // included, and the same Import objects are added to each other definition.
            importSet = getWsdlTypes2Import(ns2def.definition, ns2def.java2Schema.getAllSchemas().keySet());
            putInsertedSchemas(ns2def.definition);
        } else {
            Iterator defIter = namespaceDefinitionMap.values().iterator();
            while (defIter.hasNext()) {
                Namespace2Definition ns2def = (Namespace2Definition) defIter.next();
                updateTypes(ns2def.definition, getSchemataFromJava2Schema(ns2def));
                putInsertedSchemas(ns2def.definition);
            }
        }

        // Runs after the types are filled, because putReferencedSchemas skips an XSD whose
        // location already appears in an xsd:import inside the definition's types.
        Iterator refIter = namespaceDefinitionMap.values().iterator();
        while (refIter.hasNext()) {
            putReferencedSchemas(((Namespace2Definition)refIter.next()).definition);
        }

        Definition[] defs = new Definition[namespaceDefinitionMap.size()];
        Iterator defIter = namespaceDefinitionMap.values().iterator();
        int defIndex = 0;
        while (defIter.hasNext()) {
            Definition definition = ((Namespace2Definition)defIter.next()).definition;
            defs[defIndex++] = definition;
            // Without reuseTypes there are no imports to add, and the SchemaTypes definition is
            // skipped so it does not import from its own file.
            if (importSet == null) continue;
            if ("http://ixretia.com/wsdl/SchemaTypes/".equals(definition.getTargetNamespace())) continue;
            Iterator importIter = importSet.iterator();
            while (importIter.hasNext()) {
                Import importNS = (Import)importIter.next();
                definition.addImport(importNS);
            }
        }

        return defs;
    }

    /**
     * Collects the schema elements generated for a definition, leaving out namespaces in
     * insertedSchemasNS, whose content putInsertedSchemas adds from the original files.
     */
    private Set getSchemataFromJava2Schema(Namespace2Definition ns2def) {
        Set schemaSet = UtilFactory.getSet();
        Map schemata = ns2def.java2Schema.getAllSchemas();
        Iterator i = schemata.keySet().iterator();
        while (i.hasNext()) {
            String ns = (String) i.next();
            if (!insertedSchemasNS.contains(ns))
                schemaSet.add(schemata.get(ns));
        }
        return schemaSet;
    }


    /**
     * Adds each element as a schema inside wsdl:types, creating the types section when first
     * needed; an empty collection leaves the definition without one.
     */
    private void updateTypes(Definition definition, Collection schemaSet) {
        if (schemaSet.isEmpty()) return;
        Types types = definition.getTypes();
        if (types == null) {
            types = definition.createTypes();
            definition.setTypes(types);
        }

        Iterator schemaIter = schemaSet.iterator();
        while (schemaIter.hasNext()) {
            UnknownExtensibilityElement unknwExtEl = new UnknownExtensibilityElement();
            unknwExtEl.setElement((Element)schemaIter.next());
            types.addExtensibilityElement(unknwExtEl);
        }
    }

    /**
     * One wsdl:import per namespace, all pointing at the fixed SchemaTypes file name that
     * writeDefinitions gives the shared definition.
     */
    private final Set getWsdlTypes2Import(Definition definition, Collection schemaSet) {
        Set importSet = UtilFactory.getSet();

        Iterator nsIter = schemaSet.iterator();
        while (nsIter.hasNext()) {
            Import defImport = definition.createImport();
            defImport.setNamespaceURI((String) nsIter.next());
            defImport.setLocationURI("Definition_com_ixretia_types_SchemaTypes.wsdl");
            importSet.add(defImport);
        }

        return importSet;
    }

    /**
     * Inlines every inserted schema file into this definition's types. Each file is parsed again
     * for every definition, so each definition receives elements from its own parse.
     */
    private final void putInsertedSchemas(Definition definition) {
        if (insertedSchemas.isEmpty()) return;
        Types types = definition.getTypes();
        if (types == null) {
            types = definition.createTypes();
            definition.setTypes(types);
        }

        Iterator schemaIterator = insertedSchemas.iterator();
        while (schemaIterator.hasNext()) {
            String schema = (String)schemaIterator.next();
            Element[] elems2Insert = getElements2Insert(schema);
            for (int i=0; i<elems2Insert.length; i++) {
                UnknownExtensibilityElement extElem = new UnknownExtensibilityElement();
                extElem.setElement(elems2Insert[i]);
                types.addExtensibilityElement(extElem);
            }
        }
    }

    /**
     * Imports each referenced file. A WSDL file gives one wsdl:import per schema namespace it
     * contains, with the file as location. A plain XSD gives an xsd:import, and all such imports
     * go into one generated schema added to wsdl:types, unless an existing xsd:import already uses
     * that location.
     */
    private void putReferencedSchemas(Definition definition) {
        Set importedLocations = getImportedLocations(definition);
        List xsdsToImport = new ArrayList();
        Iterator schemaIterator = referencedSchemas.iterator();
        while (schemaIterator.hasNext()) {
            String schema = (String) schemaIterator.next();

            Namespaces2Import namespacesToImport = getNamespaces2Import(schema);
            if (namespacesToImport.xsdFile) {
                if (importedLocations.contains(schema)) continue;

                // The namespace is the schema's root targetNamespace, or a fixed placeholder when
                // the schema declares none.
                String namespace = namespacesToImport.constainedSchemaNss.isEmpty() ?
                        "http://ixretia.com/xsd/SchemaTypes/"
                        : (String)namespacesToImport.constainedSchemaNss.iterator().next();

                xsdsToImport.add(new NamespaceLocationPair(namespace, schema));
            } else {
                // A WSDL file that declares no schema namespaces produces no import.
                Iterator i = namespacesToImport.constainedSchemaNss.iterator();
                while (i.hasNext()) {
                    Import defImport = definition.createImport();
                    defImport.setLocationURI(schema);
                    defImport.setNamespaceURI((String)i.next());
                    definition.addImport(defImport);
                }
            }
        }

        if (!xsdsToImport.isEmpty()) {
            Element xmlSchema = createImportSchema(xsdsToImport);
            updateTypes(definition, Collections.singleton(xmlSchema));
        }

    }
    /**
     * Namespace and location for one xsd:import; both are required, and a null in either throws at
     * construction.
     */
    private static class NamespaceLocationPair {
        String namespace;
        String location;

        public NamespaceLocationPair(String namespace, String location) {
            if (namespace == null || location == null) {
                throw new NullPointerException();
            }
            this.namespace = namespace;
            this.location = location;
        }
    }

    /**
     * Builds a detached xsd:schema holding one xsd:import per pair. The XML Schema prefix comes
     * from Namespaces.wellKnownNS and is declared on the element itself, so the prefix is bound
     * wherever the element is placed.
     */
    private Element createImportSchema(List xsdsToImport) {
        Document doc = documentBuilder.newDocument();
        String namespace = "http://www.w3.org/2001/XMLSchema";
        String xsdPrefix = (String)Namespaces.wellKnownNS.get("http://www.w3.org/2001/XMLSchema");
        Element schemaElement = doc.createElementNS(namespace, xsdPrefix + ":schema");
        schemaElement.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:" + xsdPrefix, "http://www.w3.org/2001/XMLSchema");

        Iterator importI = xsdsToImport.iterator();
        while (importI.hasNext()) {
            NamespaceLocationPair cNsLoc = (NamespaceLocationPair)importI.next();

            Element cImportEl = doc.createElementNS(namespace, xsdPrefix + ":import");
            cImportEl.setAttribute("namespace", cNsLoc.namespace);
            cImportEl.setAttribute("schemaLocation", cNsLoc.location);

            schemaElement.appendChild(cImportEl);
        }

        return schemaElement;
    }

    /**
     * Gathers the schemaLocation values of xsd:import elements from every schema already in the
     * definition's types, ignoring other kinds of extensibility element; a definition without
     * types yields an empty set.
     */
    private Set getImportedLocations(Definition definition) {
        Types types = definition.getTypes();
        if (types == null) {
            return Collections.EMPTY_SET;
        }

        Set result = new HashSet();
        List extElems = types.getExtensibilityElements();
        Iterator extElemIter = extElems.iterator();
        while (extElemIter.hasNext()) {
            ExtensibilityElement exElem = (ExtensibilityElement) extElemIter.next();
            if (!(exElem instanceof UnknownExtensibilityElement)) {
                continue;
            }
            UnknownExtensibilityElement uee = (UnknownExtensibilityElement) exElem;
            Element cXmlSchema = uee.getElement();
            extractSchemaLocations(cXmlSchema, result);
        }

        return result;
    }

    private void extractSchemaLocations(Element xmlSchema, Set putInto) {
        NodeList imports = xmlSchema.getElementsByTagNameNS("http://www.w3.org/2001/XMLSchema", "import");
        int limit = imports.getLength();
        for (int ipos=0; ipos<limit; ipos++) {
            Element cImport = (Element)imports.item(ipos);
            String cSchemaLocation = cImport.getAttribute("schemaLocation");
            // DOM getAttribute returns an empty string for a missing attribute, so the length
            // check is what filters out imports without a location.
            if (cSchemaLocation != null && cSchemaLocation.length() != 0) {
                putInto.add(cSchemaLocation);
            }
        }
    }
    //
    // ---------------------------------------------------------------------------------------
	//	Current state of implementation
    // ---------------------------------------------------------------------------------------
	//

    /**
     * Document builder of specified compiler
     */
    private DocumentBuilder documentBuilder;

    /**
     * The WSDLWriter.
     */
    private WSDLWriter wsdlWriter;

    /**
     * The map of target namespaces to their definitions and Java2Schema instances.
     */
    private Map namespaceDefinitionMap;


    private List soap11EncodingsList;
    private List soap12EncodingsList;

    /**
     * Encoding URI of specified compiler, set in method initCompiler() to null or the SOAP 1.1 or SOAP 1.2 encoding namespace
     */
    private String encodingURI;

    /**
     * Keys of the form "operationName#signature" for methods of the current class already turned
     * into operations; processClass skips a later method with the same key. Reset per class.
     */
    private Set /*<String>*/ definedSignatures;

    /**
     * Maps an exception class name to the QName of its fault message. Reset per class, so later
     * methods of a class reuse that class's fault messages, while another class in the same
     * definition creates new, renamed ones.
     */
    private Map /*<String, QName>*/ definedFaultMessages;


    /**
     * The single Java2Schema shared by all definitions when reuseTypes is on; otherwise null, and
     * initCompiler resets it.
     */
    private Java2Schema reuseJava2Schema;

    /** set of {@link Header} */
    private Set headers;

    /**
     * Header number. Used to generate unique header names.
     */
    private int headerPart;

    /**
     * Input headers map. Key is element name.
     */
    private Map soapHeadersIn;

    /**
     * Output headers map. Key is element name.
     */
    private Map soapHeadersOut;
    /**
     * Input headers map. Key is element name.
     */
    private Map soap12HeadersIn;

    /**
     * Output headers map. Key is element name.
     */
    private Map soap12HeadersOut;

    /**
     * Header schemas keyed by namespace.
     */
    private Map headerSchemas;


    /**
     * Schema parser used for parsing schemas.
     */
    private SchemaParser schemaParser;

    // - Java introspection and processing -

    /**
     * Currently processing class
     */
    private Class clazz;

    /**
     * Info of class obtained from source file introspection
     */
    private ClassInfo classInfo;

    // - individual Java elements -

    /**
     * The accessible methods of currently processed class;
     * sorted according to
     * {@link com.garnetor.wasp.tools.common.util.MethodComparator MethodComparator},
     * if sortingFields is {@code true}
     */
    private Method[] methods;


    /**
     * The Java flatten-name of the currently processing class.
     */
    private String flatClassName;


    // -- methodDatas --

    /**
     * The method of the currently processing class (in process(Class) method).
     */
    private Method method;
    /**
     * Modifiers of method, used to keep only public non-static methods.
     */
    private int modifiers;
    /**
     * Class name, method name and encoded signature joined together; the key tested against the
     * inclusion rules and the oneWayMethods set.
     */
    private String methodCompleteName;

    /**
     * Encoded signature of currently processing method
     */
    private String methodSignature;

    /**
     * A {@link com.garnetor.wasp.tools.common.util.MethodInfo methodInfo} object
     * reused for holding information about currently processed method
     */
    private MethodInfo methodInfo;

    /**
     * True when the complete method name is in oneWayMethods; a one-way method gets no output
     * message, fault messages or binding output.
     */
    private boolean oneway;

    /**
     * When true, methodID holds the suffix that makes message, input, output and wrapper names
     * unique; otherwise methodID is empty.
     */
    private boolean overloading;

    private String methodID;

    /**
     * SOAPAction for the current method, fixed before its binding operations are built.
     */
    private String soapAction;

    /**
     * Maps fault name to exception class name for the current method. processMessageFault fills it
     * and processBindingOperation reads it to emit Java fault extensions, so faults must be
     * processed first.
     */
    private Map fault2javaTypeMap;

    // -- currentDefinition --
    private Definition definition;

    /**
     * Java2Schema of the current definition, replaced for each processed class.
     */
    private Java2Schema java2Schema;

    /**
     * One SOAP port type serves both SOAP bindings, and its operations also back the SOAP 1.2
     * binding operations.
     */
    private PortType portTypeSoap;

    private PortType portTypeHttpGet;

    /**
     * Bindings of the current class, all set to null in processingMode 258; processService points
     * the ports at them, so they must be built before it runs.
     */
    private Binding bindingSoap11;

    private Binding bindingSoap12;

    private Binding bindingHttpGet;

    //
    // ---------------------------------------------------------------------------------------
	//	Private constants
    // ---------------------------------------------------------------------------------------
	//

    private static final String SUFFIX_MESSAGE_NAME_REQUEST = "_Request";
    private static final String SUFFIX_MESSAGE_NAME_RESPONSE = "_Response";

    private static final String SUFFIX_SOAP = "_Soap";
    private static final String SUFFIX_SOAP12 = "_SOAP12";
    private static final String SUFFIX_HTTPGET = "_HttpGet";  // HTTP

    /**
     * Name of the single wrapper part in wrapped style, and the only part listed in soap:body for
     * that style.
     */
    private static final String PART_NAME_PARAMETERS = "parameters";
    /**
     * Name of the return value part; getSOAPBody lists it first for some outputs.
     */
    private static final String PART_NAME_RESULT = "response";

    /**
     * Exceptions mapped to this type get part and element names taken from their class name in
     * processMessageFault.
     */
    private static final QName XSD_ANY_TYPE =
            new QName("http://www.w3.org/2001/XMLSchema", "anyType");

    /**
     * Built in initCompiler and passed to every MethodInfo.
     */
    private TypeMappingContext typeMappingContext;
    /**
     * Namespaces whose generated schemas getSchemataFromJava2Schema leaves out of wsdl:types.
     */
    private Set insertedSchemasNS;

    /**
     * Builds an identifier for the current method from the target namespace, the flat class name,
     * the method name and the Base64 form of its UTF-8 signature; with namespace "urn:calc/",
     * class "Calc" and method "add" it starts "urn:calc/Calc#add?". It is the SOAPAction for
     * document styles and the soap:body namespace for rpc. UTF-8 is supported by every Java
     * platform, so the encoding exception cannot occur.
     */
    private final String generateMethodIdentifier() {
        StringBuffer uniqueMethodID = new StringBuffer();
        uniqueMethodID.append(definition.getTargetNamespace());
        uniqueMethodID.append(flatClassName);
        uniqueMethodID.append("#");
        uniqueMethodID.append(method.getName());
        uniqueMethodID.append("?");
        try {
            uniqueMethodID.append(new String(Base64.encode(SignatureHelper.getSignature(method).getBytes("UTF-8"),
                    false), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeWrappedException(e);
        }
        return uniqueMethodID.toString();
    }

    /**
     * Turns one class into WSDL components in its namespace's definition. It resets per-class
     * state, picks the definition and Java2Schema, creates port types, bindings and header
     * messages, then builds for each public instance method its operation, messages, faults and
     * binding operations, and finally the service. The helpers read the fields set here, so their
     * order matters.
     */
    private final void processClass(Class toProcess) {

        debugging("::> Processing class: '" + toProcess.getName() + "'");

        // Header parts are numbered from 0 for each class, and the numbering runs on across both
        // SOAP protocols; two headers give header_0 and header_1 for SOAP 1.1, then header_2 and
        // header_3 for SOAP 1.2.
        headerPart = 0;
        clazz = toProcess;
        flatClassName = ClassHelper.getFlatName(toProcess);

        // The source introspection result goes to every MethodInfo; with introspectSources false
        // it is skipped and classInfo is null.
        classInfo = introspectSources ? ClassHelper.sourceIntrospection(toProcess, classLoader) : null;
        methods = toProcess.getMethods();
        definedSignatures = UtilFactory.getSet();
        definedFaultMessages = UtilFactory.getMap();


        // getMethods returns methods in no particular order, so sorting makes the operation order
        // repeatable.
        if (sortingFields) {
            Arrays.sort(methods, MethodComparator.newInstance());
        }

        // Header schemas are passed on and Java2SchemaImpl.initCompiler is called at the start of
        // every class, even when the Java2Schema is shared with earlier classes.
        Namespace2Definition ns2def = getDefinition(toProcess);
        definition = ns2def.definition;
        java2Schema = ns2def.java2Schema;
        ((Java2SchemaImpl)java2Schema).setNamespaceToSchemaLocation(headerSchemas);
        ((Java2SchemaImpl)java2Schema).initCompiler();


        //
        // Create portType[s] 
		//
        if ( ((protocol & 0x131) == 305 ) || ((protocol & 0x132) == 306 ) ) {
            // protocol is a bit set: 0x131, 0x132 and 0x134 equal 305, 306 and 308, so each test
            // asks whether all bits of one protocol are present. 0x137 enables SOAP 1.1, SOAP 1.2
            // and HTTP GET, while 0x133 enables both SOAP variants without HTTP GET. One SOAP port
            // type is created for either SOAP version.
            portTypeSoap = processPortType(307);
            definition.addPortType(portTypeSoap);
        }
        if ( (protocol & 0x134) == 308 ) {
            portTypeHttpGet = processPortType(308);
            definition.addPortType(portTypeHttpGet);
        }

        //
        // create binding[s] 
		//
        if (processingMode != 258) {
            // processBinding uses the port type fields set above, so they must already exist here.
            if ( (protocol & 0x131) == 305 ) {
                bindingSoap11 = processBinding(305);
                if (bindingSoap11 != null) {
                    definition.addBinding(bindingSoap11);
                }
            }
            if ( (protocol & 0x132) == 306 ) {
                bindingSoap12 = processBinding(306);
                if (bindingSoap12 != null) {
                    definition.addBinding(bindingSoap12);
                }
            }
            if ( (protocol & 0x134) == 308 ) {
                bindingHttpGet = processBinding(308);
                if (bindingHttpGet != null) {
                    definition.addBinding(bindingHttpGet);
                }
            }
        } else {
            bindingSoap11 = null;
            bindingSoap12 = null;
            bindingHttpGet = null;
        }

        //
        // Create header messages
        //

        if ( (protocol & 0x131) == 305 ) {
            // Header messages and their soap:header elements must exist before the method loop,
            // because every SOAP binding input and output copies in the header maps.
            processHeaderMessage(toProcess.getClassLoader(), 305);
        }

        if ( (protocol & 0x132) == 306 ) {
            processHeaderMessage(toProcess.getClassLoader(), 306);
        }

        // Tells which methods of this class share a name; destroyed after the loop.
        OverloadHelper overloadHelper = OverloadHelper.newInstance();
        overloadHelper.init(clazz);

        // process the class methods
        for (int i = 0; i < methods.length; i++) {
            method = methods[i];
            modifiers = method.getModifiers();
            // Only public instance methods not declared by Object become operations.
            if (method.getDeclaringClass() != Object.class
                    && Modifier.isPublic(modifiers)
                    && !Modifier.isStatic(modifiers)) {

                methodSignature = SignatureHelper.getSignature(method);
                methodCompleteName = clazz.getName()+"."+method.getName()+methodSignature;

                fault2javaTypeMap = UtilFactory.getMap(7);

                // The method's own inclusion test comes first; then every overridden or
                // implemented signature is checked, and a single failing one forbids the method
                // unless the method itself is explicitly included.
                if (!testMethodInclusion(methodCompleteName)) {
                    debugging("    Method '" + method.getName() + "' was forbidden");
                    continue;
                }

                String[] superSignatures = ClassHelper.getSuperMethods(toProcess, method);
                boolean isMethodForbidden = false;
                for (int j = 0; j < superSignatures.length; j++) {
                    if (!testSuperMethodInclusion(methodCompleteName, superSignatures[j])) {
                        debugging("    Method '" + method.getName() + "' was forbidden due to inheritance");
                        isMethodForbidden = true;
                    }
                }
                if (isMethodForbidden) {
                    continue;
                }

                // MethodInfo gathers names, directions, MIME types and exceptions for the method.
                // DIME handling is requested when attachmentType is application/dime, and
                // additionalExceptions, when set, supplies extra exception classes for the method.
                methodInfo = new MethodInfo(
                        method, multipartMethods, classInfo,
                        typeMappingContext, inOutAttachments,
                        attachmentType.equals("application/dime"),
                        DefaultValuesHelper.getInstance().isWsiCompliant(),
                        toProcess,
                        additionalExceptions != null ?
                        (Class[])additionalExceptions.get(method) : null,
                        useWsiMimeAttachments,
                        alwaysUseWsiSwaRef);

                // Duplicate detection uses the operation name plus the Java signature, so a later
                // method with the same key adds nothing.
                String methodDefSig = methodInfo.getName() + "#" + methodSignature;
                oneway = oneWayMethods.contains(methodCompleteName);
                overloading = overloadHelper.isOverloaded(method);
                // methodID is the workaround name without the leading original method name; a
                // workaround name "addX" for method "add" gives "X".
                methodID = "";
                if (overloading) {
                    methodID = overloadHelper.getWorkaroundMethodName(method).substring(method.getName().length());
                }

                // Document styles use the method identifier as SOAPAction. For rpc it is an empty
                // string only when protocol is exactly 305 and null otherwise, so a protocol with
                // both SOAP bits sets no SOAPAction value.
                if (bindingStyle == 273
                        || bindingStyle == 274) {
                    soapAction = generateMethodIdentifier();
                } else {
                    soapAction = protocol == 305 ? "" : null;
                }

                if (!definedSignatures.contains(methodDefSig)) {
                    definedSignatures.add(methodDefSig);

                    debugging("    { Processing method: '" + method.getName() + "' {");

                    // The parameters map is shared by input and output processing, so an in-out
                    // parameter's output part can reuse the element created for its input part.
                    Map parameters = UtilFactory.getMap();
                    Operation operationSoap = null;
                    // Input, output and then faults; the fault step also fills fault2javaTypeMap,
                    // which the binding operation needs later.
                    if ( ((protocol & 0x131) == 305 ) || ((protocol & 0x132) == 306 ) ) {
                        operationSoap = processOperation();
                        portTypeSoap.addOperation(operationSoap);
                        processMessageInput(parameters, operationSoap, 307);
                        processMessageOutput(parameters, operationSoap, 307);
                        processMessageFault(operationSoap);
                    }

                    Operation operationHttp = null;
                    // Stays true when HTTP GET is not requested; with the GET bit present it is
                    // reassigned, and excludes methods whose parameters or outputs do not fit HTTP
                    // GET.
                    boolean testHttpGetBindingInclude = true;
                    if ( (protocol & 0x134) == 308
                            && (testHttpGetBindingInclude = testMethodInclusionForHttpGetBinding(methodInfo, java2Schema.getTypeMappingContext())) ) {
                        //GET binding can be included
                        operationHttp = processOperation();
                        portTypeHttpGet.addOperation(operationHttp);
                        processMessageInput(parameters, operationHttp, 308);
                        processMessageOutput(parameters, operationHttp, 308);
                        processMessageFault(operationHttp);
                    }
                    // Mode 258 stops each method here, after messages and port type operations, so
                    // no binding operation or service is made.
                    if (processingMode == 258) {
                        debugging("    }}");
                        continue;
                    }

                    //
                    // Create binding operation [/ binding operation input / output ]
                    //

                    if ( (protocol & 0x131) == 305 ) {
                        // The SOAP 1.2 binding reuses operationSoap; binding input, output and
                        // faults are built per protocol because they carry protocol-specific
                        // elements.
                        BindingOperation bindingOperationSoap11 = processBindingOperation(305, operationSoap);
                        bindingSoap11.addBindingOperation(bindingOperationSoap11);
                        BindingInput bindingInputSoap11 = processBindingInput(305);
                        if (bindingInputSoap11 != null) {
                            bindingOperationSoap11.setBindingInput(bindingInputSoap11);
                        }
                        BindingOutput bindingOutputSoap11 = processBindingOutput(305);
                        if (bindingOutputSoap11 != null) {
                            bindingOperationSoap11.setBindingOutput(bindingOutputSoap11);
                        }
                        BindingFault[] bindingFaultsSoap11 = processBindingFault(305, operationSoap);
                        for (int j = 0; j < bindingFaultsSoap11.length; j++) {
                            bindingOperationSoap11.addBindingFault(bindingFaultsSoap11[j]);
                        }
                    }
                    if ( (protocol & 0x132) == 306 ) {
                        BindingOperation bindingOperationSoap12 = processBindingOperation(306, operationSoap);
                        if (bindingSoap12 != null) {
                            bindingSoap12.addBindingOperation(bindingOperationSoap12);
                        }
                        BindingInput bindingInputSoap12 = processBindingInput(306);
                        if (bindingInputSoap12 != null) {
                            bindingOperationSoap12.setBindingInput(bindingInputSoap12);
                        }
                        BindingOutput bindingOutputSoap12 = processBindingOutput(306);
                        if (bindingOutputSoap12 != null) {
                            bindingOperationSoap12.setBindingOutput(bindingOutputSoap12);
                        }
                        BindingFault[] bindingFaultsSoap12 = processBindingFault(306, operationSoap);
                        for (int j = 0; j < bindingFaultsSoap12.length; j++) {
                            bindingOperationSoap12.addBindingFault(bindingFaultsSoap12[j]);
                        }
                    }
                    // Reuses the flag computed above, so a method left out of the HTTP GET port
                    // type gets no HTTP GET binding operation either.
                    if ( (protocol & 0x134) == 308 && testHttpGetBindingInclude) {
                        BindingOperation bindingOperation = processBindingOperation(308, operationHttp);
                        bindingHttpGet.addBindingOperation(bindingOperation);
                        BindingInput bindingInput = processBindingInput(308);
                        if (bindingInput != null) {
                            bindingOperation.setBindingInput(bindingInput);
                        }
                        BindingOutput bindingOutput = processBindingOutput(308);
                        if (bindingOutput != null) {
                            bindingOperation.setBindingOutput(bindingOutput);
                        }
                        BindingFault[] bindingFaults = processBindingFault(308, operationHttp);
                        for (int j = 0; j < bindingFaults.length; j++) {
                            bindingOperation.addBindingFault(bindingFaults[j]);
                        }
                    }

                    debugging("    }}");
                }
            }
        }

        overloadHelper.destroy();
        overloadHelper = null;

        // The service and its ports are added only in processingMode 256.
        if (processingMode != 256)
            return;

        //
        // add service
        //
        processService();
    }


    /**
     * Generates portType for argument protocol.
     *
     * @param protocol SOAP or HTTP GET protocol id.
     */
    private final PortType processPortType(/*out definition*/ /*in clazz*/ int protocol) {
        // Names the port type after the flat class name, or the class UID in runtime mode, with
        // _HttpGet added for HTTP GET. The caller passes 307 for SOAP, and any value other than
        // 308 gives the unsuffixed name.
        PortType portType = definition.createPortType();
        String localPart = runtimeMode ? ClassHelper.getClassUID(clazz) : flatClassName;

        if (protocol == 308) localPart += SUFFIX_HTTPGET;

        QName ptName = new QName(definition.getTargetNamespace(), localPart);

        portType.setQName(ptName);
        debugging("      PortType created: name='" + portType.getQName() + "'");

        return portType;
    }


    /**
     * Generates binding for argument protocol.
     *
     * @param protocol SOAP 1.1, SOAP 1.2 or HTTP GET protocol id.
     */
    private final Binding processBinding(int protocol) {

        // Names the binding like the port type, adding _HttpGet for HTTP GET and _SOAP12 for SOAP
        // 1.2, while SOAP 1.1 keeps the bare name. A failure to create the protocol extension is
        // only logged, and the binding is returned without it.
        Binding binding = definition.createBinding();
        String bindingLocalName = runtimeMode ? ClassHelper.getClassUID(clazz) : flatClassName;

        if (protocol == 308) {
            bindingLocalName += SUFFIX_HTTPGET;
            binding.setPortType(portTypeHttpGet);  // HTTP
            HTTPBinding httpBinding = null;
            try {
                httpBinding = createHTTPBinding();
                binding.addExtensibilityElement(httpBinding);
            } catch (WSDLException e) {
                debugging("      Cannot add extensibility element for " + binding.toString() + ": " + e.getMessage());
            }
        }
        // 305 and 306 each pass one of these mask tests and 308 passes neither, so exactly one
        // branch runs for each protocol value used here.
        if ( (protocol & 0x131)  == 305 || (protocol & 0x132)  == 306 ) {
            binding.setPortType(portTypeSoap);
            if (protocol == 306) bindingLocalName += SUFFIX_SOAP12;
            SOAPBinding soapBinding = null;
            try {
                soapBinding = createSOAPBinding(protocol, bindingStyle);
                binding.addExtensibilityElement(soapBinding);
            } catch (WSDLException e) {
                debugging("      Cannot add extensibility element for " + binding.toString() + ": " + e.getMessage());
            }
        }

        binding.setQName(new QName(definition.getTargetNamespace(), bindingLocalName));
        debugging("      Binding created: name='" + binding.getQName() + "'");

        return binding;
    }


    /**
     * Creates the operation for the currently processed method.
     */
    private final Operation processOperation() {

        // The operation name comes from MethodInfo rather than the Java method, and the binding
        // operation reuses it.
        Operation operation = definition.createOperation();
        operation.setName(methodInfo.getName());
        operation.setStyle( (oneway) ? OperationType.ONE_WAY : OperationType.REQUEST_RESPONSE);
        debugging("        Operation created: name='" + operation.getName() + "'");

        return operation;
    }


    /**
     * Generates Input part in current Operation.
     *
     * @param parameters map of parameters of specified message
     * @param protocol   protocol id
     */
    private final void processMessageInput(/*out parameters*/ Map parameters, /*modify*/
                                           Operation operation, /*in*/
                                           int protocol) /*in*/ {

        // Builds and registers the request message and sets it as the operation's input. Wrapped
        // style applies only to SOAP; HTTP GET uses individual parts even in wrapped style.
        Message inputMsg = definition.createMessage();
        setMessageQNameInput(inputMsg, protocol);
        if (bindingStyle == 274 && protocol != 308) {
            processMessageInputWrapped(inputMsg, parameters);
        } else {
            processMessageInputDocOrRpc(inputMsg, parameters, operation, protocol);
        }

        definition.addMessage(inputMsg);

        Input input = definition.createInput();
        // Inputs of overloaded methods are named, as in "add_X_input", so operations sharing a
        // name stay distinguishable.
        if (overloading) {
            input.setName(methodInfo.getName()+"_"+methodID+"_input");
        }
        input.setMessage(inputMsg);
        operation.setInput(input);

        debugging("        Message created: name='" + inputMsg.getQName() + "'");

    }

    private void setMessageQNameInput(Message inputMsg, int protocol) {
        setMessageQNameCommon(inputMsg, protocol, SUFFIX_MESSAGE_NAME_REQUEST);
    }

    private void processMessageInputWrapped(Message inputMsg, Map parameters) {
        // The wrapper element is named after the operation plus methodID in the definition's
        // namespace; the last argument is true unless WS-I attachments are used without always
        // using swaRef.
        QName wrapper = ((Java2SchemaImpl)java2Schema)
                .createRequestWrapper(
                    new QName(definition.getTargetNamespace(),
                             methodInfo.getName()+methodID),
                             methodInfo,
                             !useWsiMimeAttachments || alwaysUseWsiSwaRef
                    );
        MessagePart messagePart = createMessagePart(inputMsg, parameters, wrapper);

        // With multipart/related, attachment parameters whose direction is not 2 become extra
        // message parts, unless WS-I swaRef is always used.
        if ("multipart/related".equals(attachmentType)) {
            if (useWsiMimeAttachments && alwaysUseWsiSwaRef) {
                // do nothing
            } else {
                processAttachmentParametersMime(inputMsg, parameters, 2, messagePart);
            }
        }
    }
    
    /**
     * Adds the "parameters" part referring to the wrapper element and records it in the parameters
     * map with only partName set.
     */
    private MessagePart createMessagePart(Message inputMsg, Map parameters, QName wrapper) {
        MessagePart messagePart = new MessagePart();
        messagePart.partName = PART_NAME_PARAMETERS;
        Part part = definition.createPart();
        part.setName(PART_NAME_PARAMETERS);
        part.setElementName(wrapper);
        parameters.put(messagePart, wrapper);
        inputMsg.addPart(part);
        return messagePart;
    }

    private void processMessageInputDocOrRpc(Message inputMsg,
                                             Map parameters,
                                             Operation operation,
                                             int protocol) {
        // Every parameter name goes into the parameter order, including those left out of the
        // input message below.
        List paramOrder = UtilFactory.getList();

        int paramCount = methodInfo.getParameterTypes().length;
        for (int j = 0; j < paramCount; j++) {
            String parameterName = methodInfo.getParameterNames()[j];
            paramOrder.add(parameterName);
            // Parameters of direction PARAM_OUT get no input part.
            if (methodInfo.getParameterDirection(j) != MethodInfo.PARAM_OUT) {
                Class parameterType = methodInfo.getParameterTypes()[j];

                QName qName;

                // Under WS-I attachments without swaRef, a MessageAttachment parameter is not
                // mapped through Java2Schema; its part is simply typed base64Binary.
                boolean wsiUnrefAttachment =
                        useWsiMimeAttachments && !alwaysUseWsiSwaRef
                        && MessageAttachment.class.isAssignableFrom(parameterType);
                if (wsiUnrefAttachment) {
                    // do nothing but set type to base64Binary
                    qName = WSDLUtil.BASE64_BINARY_TYPE;
                } else {
                    qName = java2Schema.mapJavaType(parameterType);
                }

                MessagePart messagePart = new MessagePart();
                messagePart.partType = qName;
                messagePart.partName = parameterName;

                Part part = definition.createPart();
                part.setName(parameterName);

                // if rpc encoding is used for rpc method, use type, else element
                if (protocol == 308 || bindingStyle == 272 || wsiUnrefAttachment) {
                    // HTTP GET, rpc style and such attachments use a type reference. Document
                    // styles get an element named after the parameter in its type's namespace, so
                    // a parameter "amount" whose type maps to {urn:t}Money gets element
                    // {urn:t}amount, unless mapSchemaType returns an existing one; the element is
                    // recorded in parameters for output reuse.
                    parameters.put(messagePart, null);
                    part.setTypeName(qName);
                } else {
                    QName elemQName = new QName(qName.getNamespaceURI(), parameterName);
                    // replacing qName by element (maybe existing) and adding type to schema
                    // with neat hierarchical name.
                    qName = java2Schema.mapSchemaType(parameterType, elemQName, qName);
                    parameters.put(messagePart, qName);
                    part.setElementName(qName);
                }
                inputMsg.addPart(part);
            }
        }

        // Parameter order is set only when the method has parameters.
        if (!paramOrder.isEmpty()) {
            operation.setParameterOrdering(paramOrder);
        }
    }


    private final void processMessageOutput(/*out parameters*/ Map parameters, /*modify*/
                                            Operation operation, /*in*/
                                            int protocol) /*in*/ {

        // One-way operations have no output message.
        if (oneway) return;

        Message outputMsg = definition.createMessage();
        setMessageQNameOutput(outputMsg, protocol);
        // Here the wrapped branch depends on binding style alone, so in wrapped style HTTP GET
        // outputs also use the response wrapper.
        if (bindingStyle == 274) {
            processMessageOutputWrapped(outputMsg, parameters);
        } else {
            processMessageOutputDocOrRpc(outputMsg, parameters, protocol);
        }

        definition.addMessage(outputMsg);

        Output output = definition.createOutput();
        // Overloaded outputs are named like inputs, as in "add_X_output".
        if (overloading) {
            output.setName(methodInfo.getName()+"_"+methodID+"_output");
        }
        output.setMessage(outputMsg);
        operation.setOutput(output);

        debugging("        Message created: name='" + outputMsg.getQName() + "'");

    }

    private void setMessageQNameOutput(Message outputMsg, int protocol) {
        setMessageQNameCommon(outputMsg, protocol, SUFFIX_MESSAGE_NAME_RESPONSE);
    }

    /**
     * Joins flat class name, operation name, optional methodID, direction suffix and protocol
     * suffix. Class "Calc" with operation "add" gives "Calc_add_Request_Soap" for SOAP input,
     * "Calc_add_Response_HttpGet" for HTTP GET output, and "Calc_add_X_Request_Soap" when
     * overloaded with methodID "X". SOAP 1.1 and 1.2 share the _Soap names.
     */
    private void setMessageQNameCommon(Message theMessage, int protocol, String suffixPart) {
        String suffix = protocol == 308 ? SUFFIX_HTTPGET : SUFFIX_SOAP;
        String targetNamespace = definition.getTargetNamespace();
        String localNamePrefix = flatClassName+"_"+methodInfo.getName();
        String localNameSuffix = suffixPart+suffix;
        if (overloading)
            theMessage.setQName(new QName(targetNamespace, localNamePrefix+"_"+methodID+localNameSuffix));
        else
            theMessage.setQName(new QName(targetNamespace, localNamePrefix+localNameSuffix));
    }

    private void processMessageOutputWrapped(Message outputMsg, Map parameters) {
        // The response wrapper is named operation + "Response" + methodID, such as "addResponse"
        // or "addResponseX".
        QName wrapper = ((Java2SchemaImpl)java2Schema)
                .createResponseWrapper(
                        new QName(definition.getTargetNamespace(),
                                 methodInfo.getName()+"Response"+methodID),
                                 methodInfo,
                                 !useWsiMimeAttachments || alwaysUseWsiSwaRef
                );
        MessagePart messagePart = createMessagePart(outputMsg, parameters, wrapper);

        if ("multipart/related".equals(attachmentType)) {
            if (useWsiMimeAttachments && alwaysUseWsiSwaRef) {
                // do nothing
            } else {
                // A return value with a response MIME type becomes an attachment part named
                // "response", added before the parameter attachments.
                if (methodInfo.getResponseMimeType() != null) {
                    Class returnValueType = methodInfo.getReturnValueType();
                    processAttachmentWrapped(outputMsg, PART_NAME_RESULT, returnValueType, messagePart, parameters);
                }
                // Output attachments are the MIME parameters whose direction is not 1.
                processAttachmentParametersMime(outputMsg, parameters, 1, messagePart);
            }
        }
    }

    /**
     * Adds one attachment part for each parameter that has a MIME type and a direction other than
     * omitDirection; callers pass 2 for requests and 1 for responses.
     */
    private void processAttachmentParametersMime(Message message, Map parameters, int omitDirection, MessagePart messagePart) {
        int limit = methodInfo.getParameterTypes().length;
        for (int i = 0; i < limit; i++) {
            if (methodInfo.getParameterDirection(i) != omitDirection
                && methodInfo.getMimeType(i) != null) {

                String parameterName = methodInfo.getParameterNames()[i];
                Class parameterType = methodInfo.getParameterTypes()[i];
                processAttachmentWrapped(message, parameterName, parameterType, messagePart, parameters);
            }
        }
    }

    /**
     * Under WS-I attachments the part is typed base64Binary; otherwise it refers to an element
     * named after the parameter and mapped from its Java type.
     */
    private void processAttachmentWrapped(Message message, String parameterName, Class parameterType, MessagePart messagePart, Map parameters) {
        messagePart.partName = parameterName;

        Part mimePart = definition.createPart();
        mimePart.setName(parameterName);
        QName typeQName;
        if (useWsiMimeAttachments) {
            typeQName = WSDLUtil.BASE64_BINARY_TYPE;
            mimePart.setTypeName(typeQName);
        } else {
            typeQName = java2Schema.mapJavaType(parameterType);
            QName elemQName = new QName(typeQName.getNamespaceURI(), parameterName);
            elemQName = java2Schema.mapSchemaType(parameterType, elemQName, typeQName);
            mimePart.setElementName(elemQName);
        }
        message.addPart(mimePart);

        MessagePart mimeMessagePart = new MessagePart();
        parameters.put(mimeMessagePart, typeQName);
    }

    private void processMessageOutputDocOrRpc(Message outputMsg, Map parameters, int protocol) {
        // A void method gets no result part.
        if (methodInfo.getReturnValueType() != void.class) {
            Class returnValueType = methodInfo.getReturnValueType();
            boolean wsiUnrefAttachment =
                    useWsiMimeAttachments && !alwaysUseWsiSwaRef
                    && MessageAttachment.class.isAssignableFrom(returnValueType);
            QName qName;
            if (wsiUnrefAttachment) {
                qName = WSDLUtil.BASE64_BINARY_TYPE;
            } else {
                qName = java2Schema.mapJavaType(returnValueType);
            }

            // For document style or HTTP GET the result gets an element named after its type plus
            // "_Response", so type {urn:t}Order gives element {urn:t}Order_Response.
            if (bindingStyle == 273 || protocol == 308) {
                if (!wsiUnrefAttachment) {
                    QName qNameElem = new QName(qName.getNamespaceURI(), qName.getLocalPart() + SUFFIX_MESSAGE_NAME_RESPONSE);
                    qName = java2Schema.mapSchemaType(returnValueType, qNameElem, qName);
                }
            }
            Part part = definition.createPart();
            part.setName(PART_NAME_RESULT);
            // The result part uses a type reference for WS-I attachments and for rpc over SOAP,
            // and the element otherwise.
            if (wsiUnrefAttachment || bindingStyle == 272 && protocol != 308) {
                part.setTypeName(qName);
            } else {
                part.setElementName(qName);
            }
            outputMsg.addPart(part);
        }
        // Then one part per parameter whose direction is not PARAM_IN, that is out and in-out
        // parameters.
        int limit = methodInfo.getParameterTypes().length;
        for (int j = 0; j < limit; j++) {
            if (methodInfo.getParameterDirection(j) != MethodInfo.PARAM_IN) {
                String parameterName = methodInfo.getParameterNames()[j];
                Class parameterType = methodInfo.getParameterTypes()[j];

                boolean wsiUnrefAttachment =
                        useWsiMimeAttachments && !alwaysUseWsiSwaRef
                        && MessageAttachment.class.isAssignableFrom(parameterType);
                QName qName;
                if (wsiUnrefAttachment) {
                    qName = WSDLUtil.BASE64_BINARY_TYPE;
                } else {
                    qName = java2Schema.mapJavaType(parameterType);
                }

                MessagePart messagePart = new MessagePart();
                messagePart.partType = qName;
                messagePart.partName = parameterName;

                // MessagePart keys match on name and schema type, so an in-out parameter finds the
                // element recorded for its input part and reuses it rather than creating a second
                // one.
                QName partElement = (QName) parameters.get(messagePart);

                if (bindingStyle == 273 || protocol == 308) {
                    if (!wsiUnrefAttachment) {
                        if (partElement == null) {
                            QName elemQName = new QName(qName.getNamespaceURI(), parameterName);
                            qName = java2Schema.mapSchemaType(parameterType, elemQName, qName);
                        } else {
                            qName = partElement;
                        }
                    }
                }
                Part part = definition.createPart();
                part.setName(parameterName);

                // Same rule as for the result: a type reference for rpc over SOAP or WS-I
                // attachments, an element otherwise.
                if (bindingStyle == 272 && protocol != 308 || wsiUnrefAttachment) {
                    part.setTypeName(qName);
                } else {
                    part.setElementName(qName);
                }
                outputMsg.addPart(part);
            }
        }

    }


    /**
     * Creates a fault message and an operation fault for each declared exception that passes
     * testExceptionInclusion and has a schema type. Messages are named after the exception's
     * simple name; within a class an exception reuses its earlier message, and a name clash with
     * another message gets a numeric suffix. One-way operations get no faults.
     */
    private final void processMessageFault(Operation operation) {
        if (oneway) return;

        for (int j = 0; j < methodInfo.getExceptionTypes().length; j++) {
            if (!testExceptionInclusion(methodInfo.getExceptionTypes()[j])) continue;

            String className = methodInfo.getExceptionTypes()[j].getName();
            // The simple name is what follows the last dot, so "com.acme.BadInput" gives
            // "BadInput" and "com.acme.Outer$Inner" gives "Outer$Inner".
            String shortClassName = className.substring(className.lastIndexOf('.') + 1);
            QName msgQName = new QName(definition.getTargetNamespace(),
                    shortClassName);

            // first try to find message with known type
            QName typeName = java2Schema.mapJavaType(methodInfo.getExceptionTypes()[j]);
            if (typeName != null) {
                Message faultMsg = null;
                Map allMessages = definition.getMessages();

                if (definedFaultMessages.get(className) != null) {
                    faultMsg = (Message) allMessages.get(definedFaultMessages.get(className));
                }

                if (faultMsg == null) {
                    faultMsg = (Message)allMessages.get(msgQName);
                    if (faultMsg != null) {
                        // Looks for the first free suffix: if "BadInput" is taken, it tries
                        // "BadInput1", then "BadInput2", and so on until a name is unused.
                        for (int i=1;;i++) {
                            QName newMsgQName = new QName(msgQName.getNamespaceURI(),
                                                          msgQName.getLocalPart() + i);
                            if (allMessages.get(newMsgQName) == null) {
                                msgQName = newMsgQName;
                                faultMsg = null;
                                break;
                            }
                        }
                    }
                }
                if (faultMsg == null) {
                    faultMsg = definition.createMessage();
                    faultMsg.setQName(msgQName);

                    Part part = definition.createPart();
                    // An exception mapped to xsd:anyType gets its part name, and its element in
                    // the urn:garnetor-java-mapping. namespace, from the full Java class name. The
                    // type alone would be the same for every such exception.
                    if (XSD_ANY_TYPE.equals(typeName)) {
                        part.setName("garnetor-java-mapping."+methodInfo.getExceptionTypes()[j].getName());
                    } else {
                        part.setName(msgQName.getLocalPart());
                    }
                    // no need for element in rpc
                    if (bindingStyle == 272 && soapEncoding == 0) {
                        part.setTypeName(typeName);
                    } else {
                        // Other styles use an element: an anyType exception gets one in the
                        // urn:garnetor-java-mapping. namespace named from its full class name, any
                        // other exception one with its type's own namespace and local name.
                        QName elemQName;
                        if (XSD_ANY_TYPE.equals(typeName)) {
                            elemQName = new QName("urn:garnetor-java-mapping.",
                                                     "garnetor-java-mapping."+methodInfo.getExceptionTypes()[j].getName());
                            elemQName = java2Schema.mapSchemaType(methodInfo.getExceptionTypes()[j], elemQName, XSD_ANY_TYPE);
                        } else {
                            elemQName = new QName(typeName.getNamespaceURI(),
                                                     typeName.getLocalPart());
                            elemQName = java2Schema.mapSchemaType(methodInfo.getExceptionTypes()[j], elemQName, typeName);
                        }
                        part.setElementName(elemQName);
                    }

                    faultMsg.addPart(part);
                    definition.addMessage(faultMsg);
                    // Remembered by exception class name so later methods of this class reuse the
                    // message.
                    definedFaultMessages.put(className, faultMsg.getQName());
                }
                Fault fault = definition.createFault();

                fault.setName(msgQName.getLocalPart());
                fault.setMessage(faultMsg);
                operation.addFault(fault);

                // processBindingOperation later turns each entry into a Java fault extension.
                fault2javaTypeMap.put(fault.getName(), methodInfo.getExceptionTypes()[j].getName());

                debugging("        Message created: name='" + faultMsg.getQName() + "'");
            }
        }
    }


    /**
     * Builds the binding operation for the current method. With javaMappingExtension it first
     * attaches a Java operation element carrying the Java name, signature, real name, the
     * unwrapped flag in wrapped style, one Java fault per mapped fault and a WS-I attachments
     * flag; then it adds an HTTP or SOAP operation element. A WSDLException is only logged,
     * skipping the rest, and the operation is still returned.
     */
    private final BindingOperation processBindingOperation(int protocol, Operation operation) {
        BindingOperation bndOperation = definition.createBindingOperation();
        bndOperation.setName(methodInfo.getName());
        bndOperation.setOperation(operation);
        try {
            if (javaMappingExtension) {
                JavaOperation javaOperation = (JavaOperation) extRegistry.createExtension(BindingOperation.class,
                        XmlUtil.JAVAOPERATION_QNAME);
                javaOperation.setJavaName(methodInfo.getName());
                javaOperation.setJavaSignature(methodSignature);
                javaOperation.setRealJavaName(methodInfo.getRealName());

                if (this.bindingStyle == 274) {
                    javaOperation.setUnwrapped(Boolean.TRUE);
                    javaOperation.setParameterOrder(Arrays.asList(methodInfo.getParameterNames()));
                }

                for (Iterator it = fault2javaTypeMap.keySet().iterator(); it.hasNext();) {
                    String faultName = (String) it.next();
                    String javaType = (String) fault2javaTypeMap.get(faultName);
                    if (javaType != null) {
                        JavaFault javaFault = (JavaFault) extRegistry.createExtension(JavaOperation.class,
                                XmlUtil.JAVAFAULT_QNAME);
                        javaFault.setJavaType(javaType);
                        javaFault.setFaultName(faultName);
                        javaOperation.addJavaFault(javaFault);

                    }
                }

                boolean wsiAttachmentsVal = "multipart/related".equals(attachmentType) && useWsiMimeAttachments;
                if (wsiAttachmentsVal) {
                    javaOperation.setWsiAttachments(Boolean.TRUE);
                }

                bndOperation.addExtensibilityElement(javaOperation);
            }

            //
            // add extensibility
            //

            if (protocol == 308) {
                HTTPOperation httpOperation =
                    (HTTPOperation) extRegistry.createExtension(BindingOperation.class, XmlUtil.HTTPOPERATION_QNAME);
                // HTTP GET operations are located at "/" plus the operation name, such as "/add".
                String locationURI = "/"+methodInfo.getName();

                httpOperation.setLocationURI(locationURI);
                bndOperation.addExtensibilityElement(httpOperation);
            } else {

                SOAPOperation soapOperation = (protocol == 305) ?
                        (SOAPOperation) extRegistry.createExtension(BindingOperation.class, XmlUtil.SOAPOPERATION_QNAME)
                        : (SOAPOperation) extRegistry.createExtension(BindingOperation.class, XmlUtil.SOAP12_OPERATION_QNAME);

                // rpc style (272) is declared per operation as "rpc", and both document styles as
                // "document".
                soapOperation.setStyle(bindingStyle == 272 ? "rpc" : "document");
                soapOperation.setSoapActionURI(soapAction);
                bndOperation.addExtensibilityElement(soapOperation);

            }

        } catch (WSDLException e) {
            debugging("      Cannot add extensibility element for " + bndOperation.toString() + ": " + e.getMessage());
        }
        debugging("        BindingOperation created: name='" + bndOperation.getName() + "'");

        return bndOperation;
    }

    /**
     * Builds soap:body for a binding input or output. Use is literal for soapEncoding 1 and
     * encoded otherwise, with the protocol's encoding list. Wrapped style lists only the
     * "parameters" part, rpc and document list the parts carried in the body, and for rpc the body
     * namespace is the method identifier.
     */
    private final SOAPBody getSOAPBody(int protocol, MethodInfo methodInfo, boolean isInput) throws WSDLException {
        SOAPBody soapBody = (protocol == 305) ?
                (SOAPBody) extRegistry.createExtension(BindingInput.class, XmlUtil.SOAPBODY_QNAME)
                : (SOAPBody) extRegistry.createExtension(BindingInput.class, XmlUtil.SOAP12_BODY_QNAME);

        if (soapEncoding == 1) {
            soapBody.setUse("literal");
        } else {
            soapBody.setUse("encoded");
            if (protocol == 306) {
                soapBody.setEncodingStyles(soap12EncodingsList);
            } else {
                soapBody.setEncodingStyles(soap11EncodingsList);
            }
        }

        List parts = new ArrayList();
        boolean allowEmptyParts = false;

        if (bindingStyle == 274) {
            parts.add(PART_NAME_PARAMETERS);
        } else if (bindingStyle == 273 || bindingStyle == 272) {
            if (isInput) {
                allowEmptyParts = fillSoapBodyParts(parts, methodInfo, 2);
            } else {
                // The result part is listed first for DIME, or for multipart/related when the
                // return value has no response MIME type of its own.
                if (methodInfo.getReturnValueType() != void.class
                    && ("application/dime".equals(attachmentType)
                          || ("multipart/related".equals(attachmentType)
                                && methodInfo.getResponseMimeType() == null))) {
                    // if the first part is supposed to be the actual result
                    parts.add(PART_NAME_RESULT);
                }

                allowEmptyParts = fillSoapBodyParts(parts, methodInfo, 1);
            }
        }

        // Parts are set only when something was listed or an attachment was left out. An absent
        // parts attribute means all parts in WSDL, so an explicit empty list stops a message with
        // only attachments from placing its MIME parts in the body.
        if (!parts.isEmpty() || allowEmptyParts) {
            soapBody.setParts(parts);
        }
        if (bindingStyle == 272) {
            soapBody.setNamespaceURI(generateMethodIdentifier());
        }
        debugging("        SOAPBody created: NS=" + soapBody.getNamespaceURI());
        return soapBody;
    }

    /**
     * Adds the names of parameters whose direction is not omitDirection, except MIME attachments
     * under multipart/related when encoding is used or WS-I attachments are on without swaRef;
     * returns whether any such attachment was left out.
     */
    private boolean fillSoapBodyParts(List parts, MethodInfo methodInfo, int omitDirection) {
        String[] parameterNames = methodInfo.getParameterNames();
        boolean containsMimePart = false; //indicates, whether there is a mime part
        int limit = parameterNames.length;

        for (int i = 0; i < limit; i++) {
            if (methodInfo.getParameterDirection(i) != omitDirection) {
                if ((soapEncoding == 0
                        || (useWsiMimeAttachments && !alwaysUseWsiSwaRef))
                        && "multipart/related".equals(attachmentType)
                        && methodInfo.getMimeType(i) != null) {
                    containsMimePart = true;
                } else {
                    parts.add(parameterNames[i]);
                }
            }
        }
        return containsMimePart;
    }

    /**
     * Builds the binding input. For SOAP, a multipart/related element replaces the plain soap:body
     * when attachments exist, the body then sitting in its first MIME part; otherwise an optional
     * DIME element comes first, then soap:body. The protocol's header elements are appended either
     * way, and HTTP GET input is URL-encoded.
     */
    private final BindingInput processBindingInput(int protocol) {
        MIMEMultipartRelated mimeMultipartRelated;
        DIMEMessage dimeMessage;

        BindingInput bindingInput = definition.createBindingInput();
        if (overloading) {
            bindingInput.setName(methodInfo.getName()+"_"+methodID+"_input");
        }

        if (protocol == 305 || protocol == 306) {

            mimeMultipartRelated = null;
            dimeMessage = null;
            if ("multipart/related".equals(attachmentType)) {
                try {
                    // Under WS-I the MIME element is created whenever the method has an input
                    // attachment; processBindingAttachmentParameters then adds a part per
                    // multipart input parameter, creating the element itself if it is still null.
                    if (useWsiMimeAttachments && methodInfo.containsInAttachment()) {
                        mimeMultipartRelated = getMIMEMultipartRelatedElement(protocol, true);
                    }

                    if (useWsiMimeAttachments && alwaysUseWsiSwaRef) {
                        // do not process input parameters
                    } else {
                        mimeMultipartRelated =
                                processBindingAttachmentParameters(mimeMultipartRelated, protocol, 2, true);
                    }
                } catch (WSDLException e) {
                    debugging("      Cannot add extensibility element for " + e.getMessage());
                }
            } else if (methodInfo.isDIMEInputMessage()) {
                try {
                    dimeMessage = getDIMEMessageElement();
                } catch (WSDLException e) {
                    debugging("      Cannot add extensibility element: " + e.getMessage());
                }
            }

            if (mimeMultipartRelated != null) {
                bindingInput.addExtensibilityElement(mimeMultipartRelated);
            } else {
                if (dimeMessage != null) {
                    bindingInput.addExtensibilityElement(dimeMessage);
                }
                try {
                    bindingInput.addExtensibilityElement(getSOAPBody(protocol, methodInfo, true));
                } catch (WSDLException e) {
                    debugging("Cannot add extensibility element: " + e.getMessage());
                }
            }

            if (protocol == 305) {
                for (Iterator i = soapHeadersIn.values().iterator(); i.hasNext();) {
                    bindingInput.addExtensibilityElement((ExtensibilityElement) i.next());
                }
            } else if (protocol == 306) {
                for (Iterator i = soap12HeadersIn.values().iterator(); i.hasNext();) {
                    bindingInput.addExtensibilityElement((ExtensibilityElement) i.next());
                }
            }

        } else if (protocol == 308) {
            try {
                bindingInput.addExtensibilityElement(getHTTPUrlEncodedElement());
            } catch (WSDLException e) {
                debugging("      Cannot add extensibility element: " + e.getMessage());
            }
        }

        debugging("        BindingInput created: name='" + bindingInput.getName() + "'");

        return bindingInput;
    }


    /**
     * Output counterpart of processBindingInput; it returns null for one-way methods, and the
     * caller checks for that before setting it.
     */
    private final BindingOutput processBindingOutput(int protocol) {
        MIMEMultipartRelated mimeMultipartRelated;
        DIMEMessage dimeMessage;

        if (oneway) return null;

        BindingOutput bindingOutput = definition.createBindingOutput();
        if (overloading) {
            bindingOutput.setName(methodInfo.getName()+"_"+methodID+"_output");
        }

        mimeMultipartRelated = null;
        dimeMessage = null;
        // HTTP GET enters this branch whatever the attachment type, so its outputs can also carry
        // MIME attachments.
        if ("multipart/related".equals(attachmentType) || (protocol == 308)) {
            try {
                if (useWsiMimeAttachments && methodInfo.containsOutAttachment()) {
                    mimeMultipartRelated = getMIMEMultipartRelatedElement(protocol, false);
                }
                // do not process the return type for ws-i attachments
                if (useWsiMimeAttachments && alwaysUseWsiSwaRef) {
                    // do not process return value
                } else {
                    String responseMimeType = methodInfo.getResponseMimeType();
                    if (responseMimeType != null) {
                        // A response MIME type causes a new multipart element, starting with the
                        // body, with the "response" attachment appended; it takes the place of any
                        // element created just above.
                        mimeMultipartRelated = getMIMEMultipartRelatedElement(protocol, false);
                        addPartToMimeMultipartRelated(mimeMultipartRelated, PART_NAME_RESULT, responseMimeType);
                    }

                    mimeMultipartRelated =
                            processBindingAttachmentParameters(mimeMultipartRelated,
                                                               protocol,
                                                               1, false);
                }
            } catch (WSDLException e) {
                debugging("      Cannot add extensibility element : " + e.getMessage());
            }
        } else if (methodInfo.isDIMEOutputMessage()) {
            try {
                dimeMessage = getDIMEMessageElement();
            } catch (WSDLException e) {
                debugging("      Cannot add extensibility element: " + e.getMessage());
            }
        }

        if (protocol == 305 || protocol == 306) {
            if (mimeMultipartRelated != null) {
                bindingOutput.addExtensibilityElement(mimeMultipartRelated);
            } else {
                if (dimeMessage != null) {
                    bindingOutput.addExtensibilityElement(dimeMessage);
                }
                try {
                    bindingOutput.addExtensibilityElement(getSOAPBody(protocol, methodInfo, false));
                } catch (WSDLException e) {
                    debugging("Cannot add extensibility element: " + e.getMessage());
                }
            }

            if (protocol == 305) {
                for (Iterator i = soapHeadersOut.values().iterator(); i.hasNext();) {
                    bindingOutput.addExtensibilityElement((ExtensibilityElement) i.next());
                }
            } else if (protocol == 306) {
                for (Iterator i = soap12HeadersOut.values().iterator(); i.hasNext();) {
                    bindingOutput.addExtensibilityElement((ExtensibilityElement) i.next());
                }
            }
        } else if (protocol == 308) {
            try {
                MIMEMimeXml mimeMimeXml =
                    (MIMEMimeXml) extRegistry.createExtension(BindingOutput.class, XmlUtil.MIMEMIMEXML_QNAME);
                // HTTP GET output is mime:mimeXml; with attachments it is wrapped in a MIME part
                // placed first, ahead of the attachment parts.
                if (mimeMultipartRelated != null) {
                    MIMEPart mimePart =
                        (MIMEPart) extRegistry.createExtension(MIMEMultipartRelated.class, XmlUtil.MIMEPART_QNAME);
                    mimePart.addExtensibilityElement(mimeMimeXml);
                    mimeMultipartRelated.getMIMEParts().add(0, mimePart);
                    bindingOutput.addExtensibilityElement(mimeMultipartRelated);
                } else {
                    bindingOutput.addExtensibilityElement(mimeMimeXml);
                }
            } catch (WSDLException e) {
                debugging("      Cannot add extensibility element: " + e.getMessage());
            }
        }

        debugging("        BindingOutput created: name='" + bindingOutput.getName() + "'");

        return bindingOutput;
    }

    /**
     * Adds a MIME part for every multipart parameter whose direction is not omitDirection,
     * creating the multipart element when first needed; returns it, or the given value when no
     * such parameter exists. Failures are logged per parameter.
     */
    private MIMEMultipartRelated processBindingAttachmentParameters(MIMEMultipartRelated mimeMultipartRelated, int protocol, int omitDirection, boolean isInput) {
        int limit = methodInfo.getParameterTypes().length;
        for (int j = 0; j < limit; j++) {
            if (!methodInfo.isMultipart(j)) continue;
            if (methodInfo.getParameterDirection(j) == omitDirection) continue;
            try {
                if (mimeMultipartRelated == null) {
                    mimeMultipartRelated = getMIMEMultipartRelatedElement(protocol, isInput);
                }

                String parameterName = methodInfo.getParameterNames()[j];
                String parameterType = methodInfo.getMimeType(j);
                addPartToMimeMultipartRelated(mimeMultipartRelated, parameterName, parameterType);

            } catch (WSDLException e) {
                debugging("      Cannot add extensibility element for " + e.getMessage());
            }
        }

        return mimeMultipartRelated;
    }

    /**
     * Appends a MIME part holding a mime:content for the named part and its content type.
     */
    private void addPartToMimeMultipartRelated(MIMEMultipartRelated mimeMultipartRelated, String parameterName, String parameterType) throws WSDLException {
        MIMEPart mimePart = (MIMEPart) extRegistry.createExtension(MIMEMultipartRelated.class, XmlUtil.MIMEPART_QNAME);
        mimeMultipartRelated.addMIMEPart(mimePart);

        MIMEContent mimeContent = getMIMEContentElement(parameterName, parameterType);
        mimePart.addExtensibilityElement(mimeContent);
    }

    /**
     * One binding fault per operation fault, with a soap:fault of the same name; use and encoding
     * follow soapEncoding as in getSOAPBody.
     */
    private final BindingFault[] processBindingFault(int protocol, Operation operation) {
        ArrayList ret = new ArrayList();

        for (Iterator faultsIterator = operation.getFaults().keySet().iterator(); faultsIterator.hasNext();) {
            String faultName = (String) faultsIterator.next();
            Fault fault = (Fault) operation.getFaults().get(faultName);
            if (fault == null) continue;

            BindingFault bndFault = definition.createBindingFault();
            bndFault.setName(fault.getName());

            try {
                SOAPFault soapFault = (protocol == 306) ? (SOAPFault) extRegistry.createExtension(BindingFault.class, XmlUtil.SOAP12_FAULT_QNAME)
                    : (SOAPFault) extRegistry.createExtension(BindingFault.class, XmlUtil.SOAPFAULT_QNAME);

                if (soapEncoding == 1) {
                    soapFault.setUse("literal");
                } else {
                    soapFault.setUse("encoded");
                    if (protocol == 306) {
                        soapFault.setEncodingStyles(soap12EncodingsList);
                    } else if (protocol == 305) {
                        soapFault.setEncodingStyles(soap11EncodingsList);
                    }
                }

                soapFault.setName(fault.getName());
                bndFault.addExtensibilityElement(soapFault);

            } catch (WSDLException e) {
                debugging("      Cannot add extensibility element for " + e.getMessage());
            }

            ret.add(bndFault);
            debugging("        BindingFault created: name='" + bndFault.getName() + "'");
        }

        return (BindingFault[]) ret.toArray(new BindingFault[0]);
    }


    /**
     * Creates or extends the service for the current class and adds one port per enabled protocol,
     * each bound to the binding built earlier and addressed at the endpoint URI. The service is
     * named after the class's flat name with every '$' replaced by '_', unless serviceMapping
     * overrides it outside runtime mode.
     */
    private final void processService() {
        String serviceName = "JavaService";
        String endpointURI = "urn:unknown-location-uri";

        // service name and address export for design time
        serviceName = ClassHelper.getFlatName(clazz.getName());

        // replace any $-char occurences by _
        serviceName = serviceName.replace('$', '_');

        // serviceMapping is ignored in runtime mode, where the endpoint always comes from
        // runtimeEndpointURI.
        if ((serviceMapping != null) && (!runtimeMode)) {
            Java2WSDL.ServiceDefinition service = (Java2WSDL.ServiceDefinition) serviceMapping.get(clazz.getName());
            if (service != null) {
                if (service.wsdlServiceName != null)
                    serviceName = service.wsdlServiceName;
                if (service.endpointURI != null)
                    endpointURI = service.endpointURI;
            }
        }

        // service address export for runtime
        if (runtimeMode) {
            endpointURI = runtimeEndpointURI;
        }

        QName jServiceQName = new QName(definition.getTargetNamespace(), serviceName);
        // Classes whose service names match within one definition share the service and add their
        // ports to it.
        Service service = definition.getService(jServiceQName);
        if (service == null) {
            service = definition.createService();
            service.setQName(jServiceQName);
            definition.addService(service);
        }

        // The SOAP 1.1 port takes the bare flat class name, while the SOAP 1.2 and HTTP GET ports
        // add _SOAP12 and _HttpGet.
        if ( ((protocol & 0x131) == 305 ) ) {
            Port port11 = definition.createPort();
            port11.setName(flatClassName);
            port11.setBinding( bindingSoap11 );

            try {
                SOAPAddress soapAddress11 = (SOAPAddress) extRegistry.createExtension(Port.class, XmlUtil.SOAPADDRESS_QNAME);
                soapAddress11.setLocationURI(endpointURI);
                port11.addExtensibilityElement(soapAddress11);
            } catch (WSDLException e) {
                debugging("      Cannot add extensibility element for " + port11.toString() + ": " + e.getMessage());
            }

            service.addPort(port11);
            debugging("<::   Port created: name='" + port11.getName() + "'");
        }

        if ( ((protocol & 0x132) == 306 ) ) {

            Port port12 = definition.createPort();
            port12.setName(flatClassName+SUFFIX_SOAP12);
            port12.setBinding( bindingSoap12 );

            try {
                SOAPAddress soapAddress12 = (SOAPAddress) extRegistry.createExtension(Port.class, XmlUtil.SOAP12_ADDRESS_QNAME);
                soapAddress12.setLocationURI(endpointURI);
                port12.addExtensibilityElement(soapAddress12);
            } catch (WSDLException e) {
                debugging("      Cannot add extensibility element for " + port12.toString() + ": " + e.getMessage());
            }

            service.addPort(port12);
            debugging("<::   Port created: name='" + port12.getName() + "'");
        }

        if ( (protocol & 0x134) == 308 ) {

            Port portGet = definition.createPort();
            portGet.setName(flatClassName+SUFFIX_HTTPGET);
            portGet.setBinding( bindingHttpGet );

            try {
                HTTPAddress httpAddress = (HTTPAddress) extRegistry.createExtension(Port.class, XmlUtil.HTTPADDRESS_QNAME);
                httpAddress.setLocationURI(endpointURI);
                portGet.addExtensibilityElement(httpAddress);
            } catch (WSDLException e) {
                debugging("      Cannot add extensibility element for " + portGet.toString() + ": " + e.getMessage());
            }

            service.addPort(portGet);
            debugging("<::   Port created: name='" + portGet.getName() + "'");
        }

        debugging("<:: Service created: name='" + service.getQName() + "'");
    }

    /**
     * Builds a header message for this class and protocol, plus the soap:header elements that the
     * binding input and output later attach. Each header gets a part and a soap:header pointing at
     * it, and headers resolving to the same QName share one soap:header and part through the
     * protocol's In and Out maps. The message is added even when it ends up with no parts.
     */
    private void processHeaderMessage(ClassLoader cl, int protocol) {
        if (headers.isEmpty()) {
            return;
        }
        Map soapHeadersInMap = null;
        Map soapHeadersOutMap = null;

        // These maps are created once in the constructor and not cleared between classes or runs,
        // so a QName already present reuses the existing soap:header.
        if (protocol == 305) {
            soapHeadersInMap = soapHeadersIn;
            soapHeadersOutMap = soapHeadersOut;
        } else if (protocol == 306) {
            soapHeadersInMap = soap12HeadersIn;
            soapHeadersOutMap = soap12HeadersOut;
        }

        ExtensionRegistry er = definition.getExtensionRegistry();

        // Named like "Calc_header_Soap" or "Calc_header_SOAP12".
        Message headerMsg = definition.createMessage();
        headerMsg.setQName(new QName(definition.getTargetNamespace(),
                flatClassName + "_header" + (protocol == 305 ? SUFFIX_SOAP : SUFFIX_SOAP12)));

        for (Iterator i = headers.iterator(); i.hasNext();) {
            Header header = (Header) i.next();
            if (header == null) continue;
            Part part = definition.createPart();
            // The number is taken before a header can be skipped, so skipped headers still use one
            // up.
            part.setName("header_" + (headerPart++));

            SOAPHeader soapHeader;

            try {
                soapHeader = (SOAPHeader) er.createExtension(BindingInput.class,
                        protocol == 305 ? XmlUtil.SOAPHEADER_QNAME : XmlUtil.SOAP12_HEADER_QNAME);
                soapHeader.setMessage(headerMsg.getQName());
                soapHeader.setPart(part.getName());
            } catch (WSDLException e) {
                e.printStackTrace();
                continue;
            }

            // A class that cannot be loaded is logged, and the header falls back to its QName.
            Class cls = null;
            if (header.clazz != null)
                try {
                    cls = cl.loadClass(header.clazz);
                } catch (ClassNotFoundException e) {
                    log.error("Can't load class for header ( " + header.clazz + " ) :" + e);
                }
            QName qName = null;

            // Document styles and literal rpc use element parts, and only encoded rpc uses type
            // parts; a header without an element name is skipped in the first case and one without
            // a type in the second.
            if (bindingStyle == 273 || bindingStyle == 274
                    || (bindingStyle == 272 && soapEncoding == 1)) {
                if (header.name == null) continue;
                // map element
                if (cls != null) {
                    qName = java2Schema.mapJavaType(cls);
                    // Either used mapped type or object
                    qName = ((Java2SchemaImpl)java2Schema).mapSchemaTypeRight(cls, header.name, qName);
                } else {
                    // A header without a loaded class uses its own QName; when defineSchema
                    // returns false for that namespace, the element is mapped as java.lang.Object
                    // instead.
                    qName = header.name;
                    // testing only not Garnetor namespace
                    if (!((Java2SchemaImpl)java2Schema).defineSchema(header.name.getNamespaceURI()))
                    {
                        qName = java2Schema.mapJavaType(Object.class);
                        // Either used mapped type or object
                        qName = ((Java2SchemaImpl)java2Schema).mapSchemaTypeRight(Object.class, header.name, qName);
                    }
                }
                part.setElementName(qName);
            } else {
                if (header.type == null)
                    continue;

                // map type
                if (cls != null) {
                    qName = java2Schema.mapJavaType(cls);
                } else {  // 3d party header
                    qName = header.type;
                    // define schema if not defined if not Garnetor-defined namespace
                    if (!((Java2SchemaImpl)java2Schema).defineSchema(header.type.getNamespaceURI())) {
                        qName = java2Schema.mapJavaType(Object.class);
                    }
                }
                part.setTypeName(qName);
            }

            // Encoded headers carry this run's encodingURI.
            if (soapEncoding == 0) {
                soapHeader.setUse("encoded");
                List es = new Vector();
                es.add(encodingURI);
                soapHeader.setEncodingStyles(es);
            } else {
                soapHeader.setUse("literal");
            }

            // The element name when present, otherwise the type name, is the key in both maps.
            QName name = (part.getElementName() != null) ? part.getElementName() : part.getTypeName();
            // IN adds the QName to the In map once, sharing the Out map's soap:header without a
            // new part if present; OUT is symmetric. Any other direction, such as INOUT (3), ends
            // up in both maps, reusing whichever entry exists or else adding one new soap:header
            // and part to both.
            if (header.direction == Header.DIRECTION_IN) {
                if (!soapHeadersInMap.containsKey(name)) {
                    if (soapHeadersOutMap.containsKey(name)) {
                        soapHeadersInMap.put(name, soapHeadersOutMap.get(name));
                    } else {
                        soapHeadersInMap.put(name, soapHeader);
                        headerMsg.addPart(part);
                    }
                }
            } else if (header.direction == Header.DIRECTION_OUT) {
                if (!soapHeadersOutMap.containsKey(name)) {
                    if (soapHeadersInMap.containsKey(name)) {
                        soapHeadersOutMap.put(name, soapHeadersInMap.get(name));
                    } else {
                        soapHeadersOutMap.put(name, soapHeader);
                        headerMsg.addPart(part);
                    }
                }
            } else {
                if (soapHeadersInMap.containsKey(name)) {
                    if (!soapHeadersOutMap.containsKey(name)) {
                        soapHeadersOutMap.put(name, soapHeadersInMap.get(name));
                    }
                } else if (soapHeadersOutMap.containsKey(name)) {
                    soapHeadersInMap.put(name, soapHeadersOutMap.get(name));
                } else {
                    soapHeadersInMap.put(name, soapHeader);
                    soapHeadersOutMap.put(name, soapHeader);
                    headerMsg.addPart(part);
                }
            }
        }
        definition.addMessage(headerMsg);
    }


    /**
     * Prints to standard error when verbose is positive; a message of verbose characters or more
     * is cut to its first verbose characters plus "...", so with verbose 10 "(X) Generating
     * definitions" prints as "(X) Genera...".
     */
    private final void debugging(String message) {
        if (verbose > 0) {
            if (message.length() >= verbose) {
                message = message.substring(0, verbose) + "...";
            }
            System.err.println(message);
        }
    }

    /**
     * HTTP binding with verb GET.
     */
    private final HTTPBinding createHTTPBinding() throws WSDLException {
        HTTPBinding httpBinding = (HTTPBinding) extRegistry.createExtension(Binding.class, XmlUtil.HTTPBINDING_QNAME);
        httpBinding.setVerb("GET");
        return httpBinding;
    }

    /**
     * SOAP 1.1 or 1.2 binding element over HTTP transport; the style is rpc unless bindingStyle is
     * 273 or 274.
     */
    private final SOAPBinding createSOAPBinding(int protocol, int bindingStyle) throws WSDLException {
        SOAPBinding soapBinding = (protocol == 305) ?
                (SOAPBinding) extRegistry.createExtension(Binding.class, XmlUtil.SOAPBINDING_QNAME)
                : (SOAPBinding) extRegistry.createExtension(Binding.class, XmlUtil.SOAP12_BINDING_QNAME);

        if (bindingStyle != 273 && bindingStyle != 274) {
            soapBinding.setStyle("rpc");
        } else {
            soapBinding.setStyle("document");
        }

        soapBinding.setTransportURI("http://schemas.xmlsoap.org/soap/http");
        return soapBinding;
    }

    /**
     * DIME message element with closed layout, marked as required.
     */
    private DIMEMessage getDIMEMessageElement() throws WSDLException {
        DIMEMessage dimeMessage = (DIMEMessage) extRegistry.createExtension(BindingInput.class, XmlUtil.DIMEMESSAGE_QNAME);
        dimeMessage.setLayout("http://schemas.xmlsoap.org/ws/2002/04/dime/closed-layout");
        dimeMessage.setRequired(Boolean.TRUE);
        return dimeMessage;
    }

    private HTTPUrlEncoded getHTTPUrlEncodedElement() throws WSDLException {
        return (HTTPUrlEncoded) extRegistry.createExtension(BindingInput.class, XmlUtil.HTTPURLENCODED_QNAME);
    }

    /**
     * mime:content naming the message part and its content type.
     */
    private MIMEContent getMIMEContentElement(String parameterName, String type) throws WSDLException {
        MIMEContent mimeContent = (MIMEContent) extRegistry.createExtension(MIMEPart.class, XmlUtil.MIMECONTENT_QNAME);
        mimeContent.setPart(parameterName);
        mimeContent.setType(type);
        return mimeContent;
    }

    /**
     * New multipart/related element whose first MIME part holds the soap:body for that direction;
     * callers append attachment parts after it.
     */
    private MIMEMultipartRelated getMIMEMultipartRelatedElement(int protocol, boolean isInput) throws WSDLException {
        MIMEMultipartRelated mimeMultipartRelated =
                (MIMEMultipartRelated) extRegistry.createExtension(BindingInput.class, XmlUtil.MIMEMULTIPARTRELATED_QNAME);
        MIMEPart mimePart =
                (MIMEPart) extRegistry.createExtension(MIMEMultipartRelated.class, XmlUtil.MIMEPART_QNAME);

        mimePart.addExtensibilityElement(getSOAPBody(protocol, methodInfo, isInput));
        mimeMultipartRelated.addMIMEPart(mimePart);

        return mimeMultipartRelated;
    }

    /**
     * Checks that a method fits HTTP GET. It allows at most one output, counting a non-void return
     * and every out or in-out parameter except output MIME attachments, and every other parameter
     * must map, directly or as an array component, to a type whose kind has bit 0x10. int add(int
     * a, int b) passes if int maps so; a return value plus an in-out parameter fails with two
     * outputs.
     */
    private boolean testMethodInclusionForHttpGetBinding(MethodInfo methodInfo, TypeMappingContext tmc) {
        debugging("        checking if method " + methodInfo.getName() + " should be included into HTTP GET binding");
        // return type can be confused with output parameter
        // paramteres + (nonvoid) return type == 1
        // parameters == 0 but (no void) return type == 1 
        int outputParts = ( void.class == methodInfo.getReturnValueType() ? 0 : 1 );
        Class[] parameterTypes = methodInfo.getParameterTypes();
        for (int i = 0; i < parameterTypes.length; i++) {
            if (methodInfo.getParameterDirection(i) != MethodInfo.PARAM_IN){
                if (methodInfo.getParameterDirection(i) == MethodInfo.PARAM_OUT 
                    && methodInfo.getMimeType(i) != null) {
                        //MIME output attachment, it will be included into MIMEXML parameter            
                        debugging("             parameter " + i +" is output attachment");
                        continue;
                }
                //there is more than one output parameter
                if (++outputParts > 1) {
                    debugging("            more than one output part!");
                    return false;
                }
            }
            // Arrays are judged by their component type, so String[] passes when String does.
            Class parameterType =
                    parameterTypes[i].isArray()
                            ? parameterTypes[i].getComponentType()
                            : parameterTypes[i];
            try {
                // An unmapped type or a schema lookup error counts as not simple and excludes the
                // method.
                QName typeName = tmc.getSchemaType(parameterType.getName());
                if (typeName != null) {
                    Type type = tmc.getSchemaType(typeName);
                    if (type != null && (type.getKind() & 0x10) == 16) {
                        //simple or array of simple
                        debugging("            "+parameterType.getName() +(parameterTypes[i].isArray() ? "[]" : "")+ " maps to simpleType " + typeName);
                        continue;
                    }
                }
            } catch (SchemaException e) {
                debugging("      Exception when looking for schema type for java class " + parameterType.getName() + ": "+e.getMessage());
            }
            //not simple or array of simple
            debugging("            "+parameterType.getName() +(parameterTypes[i].isArray() ? "[]" : "")+ " is NOT simpleType or array of simpleTypes!");
            return false;
        }

        return true;
    }

    /**
     * RuntimeException subclasses, Error subclasses and direct Throwable subclasses other than
     * Exception get no fault. Exception itself passes, and so does Throwable, whose superclass is
     * Object.
     */
    private boolean testExceptionInclusion(Class type) {
        if (RuntimeException.class.isAssignableFrom(type)) {
            debugging("          Fault not generated. Ignoring class " + type.getName() + " (subclass of java.lang.RuntimeException)");
            return false;
        }
        if (Error.class.isAssignableFrom(type)) {
            debugging("          Fault not generated. Ignoring class " + type.getName() + " (subclass of java.lang.Error)");
            return false;
        }
        if (Throwable.class.equals(type.getSuperclass()) &&
            !Exception.class.equals(type)) {
            debugging("          Fault not generated. Ignoring class " + type.getName() + " (direct subclass of java.lang.Throwable)");
            return false;
        }
        return true;
    }

    /**
     * Pairs a namespace's Definition with the Java2Schema that supplies its types.
     */
    private static final class Namespace2Definition {
        Definition definition;
        Java2Schema java2Schema;
    }

    /**
     * Key of the parameters map; two keys are equal when part name and schema type are both equal,
     * nulls included, which lets the output side find the element recorded for an in-out
     * parameter's input part.
     */
    private static class MessagePart {
        // partType is the schema type
        // partName is the message part name
        public QName partType;
        public String partName;

        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof MessagePart)) return false;

            final MessagePart messagePart = (MessagePart) o;

            if (partName != null ? !partName.equals(messagePart.partName) : messagePart.partName != null) return false;
            if (partType != null ? !partType.equals(messagePart.partType) : messagePart.partType != null) return false;

            return true;
        }

        /**
         * Hash consistent with equals, with null fields counted as 0; a key with both fields null
         * hashes to 0.
         */
        public int hashCode() {
            int result;
            result = (partType != null ? partType.hashCode() : 0);
            result = 29 * result + (partName != null ? partName.hashCode() : 0);
            return result;
        }
    }


    /**
     * Header to be declared: name is its element QName, type its schema type, clazz the Java class
     * name or null, and direction a mask of IN and OUT. equals is not overridden, so sets keep
     * every instance separately.
     */
    static class Header {
        public final static int DIRECTION_IN = 1;
        public final static int DIRECTION_OUT = 2;
        public final static int DIRECTION_INOUT = 3;
        QName name;
        QName type;
        String clazz;
        int direction;

        public Header(QName name, QName type, String clazz, int direction) {
            this.name = name;
            this.type = type;
            this.clazz = clazz;
            this.direction = direction;
        }

        public String toString() {
            StringBuffer sb = new StringBuffer();
            if (name != null) sb.append(name.toString());
            sb.append("; ");
            if (type != null) sb.append(type.toString());
            sb.append("; ");
            if (clazz != null) sb.append(clazz);
            sb.append("; ");
            // A direction of 0 is omitted, and any value other than 1 or 2 prints as INOUT.
            if (direction != 0)
                sb.append(direction == DIRECTION_IN ? "IN" : direction == DIRECTION_OUT ? "OUT" : "INOUT");
            sb.append("; ");

            return sb.toString();
        }
    }

}
