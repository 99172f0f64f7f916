package com.ixretia.wasp.dd.old;

import com.garnetor.util.ElementHelper;
import com.ixretia.wasp.dd.DescriptorConverter;

import java.io.InputStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.ixretia.wasp.dd.Builder;
import org.ixretia.wasp.dd.ConfigurablePart;
import org.ixretia.wasp.dd.Configuration;
import org.ixretia.wasp.dd.DeploymentDescriptor;
import org.ixretia.wasp.dd.DeploymentException;
import org.ixretia.wasp.dd.Documentation;
import org.ixretia.wasp.dd.DuplicatedNameException;
import org.ixretia.wasp.dd.FaultSerialization;
import org.ixretia.wasp.dd.HeaderProcessor;
import org.ixretia.wasp.dd.Interceptor;
import org.ixretia.wasp.dd.Packager;
import org.ixretia.wasp.dd.Processing;
import org.ixretia.wasp.dd.Serialization;
import org.ixretia.wasp.dd.ServiceEndpoint;
import org.ixretia.wasp.dd.ServiceInstance;
import org.ixretia.wasp.dd.TypeMapping;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *
 * Converter for compatibility wasp config.xml old unsupported descriptors.
 */
public class ConfigConverter {

    /**
     * desctiptor type - in
     */
    private static final int IN = 1;

    /**
     * desctiptor type - out
     */
    private static final int OUT = 2;

    /**
     * desctiptor type - inFault
     */
    private static final int IN_FAULT = 3;

    /**
     * desctiptor type - outFault
     */
    private static final int OUT_FAULT = 4;

    /**
     * Shared by every conversion in the JVM and never reset. The value -1 means not yet seeded;
     * genarateSuffix seeds it on first use.
     */
    private static int counter = -1;

    /**
     * contains supported target namespace
     */
    public static final String WASP30_TARGET_NAMESPACE = "http://ixretia.com/wasp/app/3.0";
    /**
     * contains supported app context
     */
    public static final String WASP30_CONTEXT = "";
    /**
     * contains supported name of built-in serialization
     */
    public static final String WASP30_DEFAULT_SERIALIZATION = "defaultSerialization";

    /**
     * Creates DD for old config.xml format.
     * @return DD
     */
    public static DeploymentDescriptor configToDd(Builder builder, InputStream configXml, InputStream packageXml)
            throws DeploymentException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Namespace awareness is needed for the local attribute names used in
            // processConfiguration.
            factory.setNamespaceAware(true);
            // Turning off external entities keeps the parser from pulling external content into
            // either document. A parser that rejects these features still parses, with its own
            // defaults.
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // the parser doesn't support these features
            }

            DocumentBuilder docBuilder = factory.newDocumentBuilder();

            Document configDoc = docBuilder.parse(configXml);
            Document packageDoc = docBuilder.parse(packageXml);

            Element configRoot = configDoc.getDocumentElement();
            Element packageRoot = packageDoc.getDocumentElement();

            //set DD
            if (!packageRoot.hasAttribute("name")) {
                throw new DeploymentException("Can't find package name");
            }

            String packageName = packageRoot.getAttribute("name");

            if ("".equals(packageName)) {
                throw new DeploymentException("Package name can't be empty string");
            }

            String packageTargetNamespace = WASP30_TARGET_NAMESPACE;

            String version = "1.0";

            // A missing or empty version falls back to "1.0".
            if (packageRoot.hasAttribute("version")) {
                version = packageRoot.getAttribute("version");
                if ("".equals(version))
                    version = "1.0";
            }

            String author = "";
            if (packageRoot.hasAttribute("author")) {
                author = packageRoot.getAttribute("author");
            }

            String description = null;
            description = getElementOrAttributeValue(packageRoot, "description");

            boolean library = false;
            if (packageRoot.hasAttribute("library")) {
                // Only the exact text "true" enables this; "TRUE" or "yes" give false.
                library = "true".equals(packageRoot.getAttribute("library")) ? true : false;
            }

            boolean clientPackage = false;
            if (packageRoot.hasAttribute("hasClientPackage")) {
                clientPackage = "true".equals(packageRoot.getAttribute("hasClientPackage")) ? true : false;
            }

            String dependency = null;
            dependency = getElementOrAttributeValue(packageRoot, "dependency");


            // Without a caller-supplied builder, the default one is created.
            if (builder == null)
                builder = Builder.createBuilder();

            DeploymentDescriptor dd = builder.create(packageName, packageTargetNamespace, version);

            dd.setLibrary(library);
            dd.setClientPackage(clientPackage);

            // An empty author means none was given, and no packager is added.
            if (!"".equals(author)) {
                Packager packager = dd.setPackager("author");
                packager.setName(author);
            }

            if (description != null) {
                Documentation documentation = dd.setDocumentation("description");
                documentation.setDescription(description);
            }

            if (dependency != null) {
                // The dependency always gets version "1.0" in the fixed 3.0 namespace, regardless
                // of this package's version.
                dd.addDependency(new QName(WASP30_TARGET_NAMESPACE, dependency), "1.0");
            }


            parseConfigRoot(configRoot, dd);

            return dd;

        } catch (Exception e) {
            // A DeploymentException passes through unchanged. Any other exception is wrapped,
            // keeping its message, which may be null, and its cause.
            if (e instanceof DeploymentException)
                throw (DeploymentException)e;

            throw new DeploymentException(e.getMessage(), e);
        }
    }

    /**
     * Collects and processes all neccessary children.
     * @param configRoot represents config DOM tree
     * @param dd represents deployment descriptor which will be filled with data from <code>configRoot</code>.
     * @throws DuplicatedNameException thrown if generated name isn't unique.
     * @throws DeploymentException
     */
    private static void parseConfigRoot(Element configRoot, DeploymentDescriptor dd) throws DuplicatedNameException, DeploymentException {

        // collect serviceInstances
        Element[] serviceInstances = ElementHelper.getChildrenElementsByTagName(configRoot, null, "ServiceInstance");
        // Service instances are added first because parseServiceBinding looks them up by classRef
        // in dd.getServiceInstances(). A binding whose instance has not been added yet fails with
        // "Can't find serviceInstance".
        for (int i = 0; i < serviceInstances.length; i++) {
            Element serviceInstance = serviceInstances[i];
            parseServiceInstance(serviceInstance, dd);
        }

        // collect serviceBindings
        Element[] serviceBindings = ElementHelper.getChildrenElementsByTagName(configRoot, null, "ServiceBinding");
        for (int i = 0; i < serviceBindings.length; i++) {
            Element serviceBinding = serviceBindings[i];
            parseServiceBinding(configRoot, serviceBinding, dd);
        }

        // collect transports
        Element[] transports = ElementHelper.getChildrenElementsByTagName(configRoot, null, "transport");
        for (int i = 0; i < transports.length; i++) {
            Element transport = transports[i];
            parseTransport(transport, dd);
        }

        // collect modules
        Element[] modules = ElementHelper.getChildrenElementsByTagName(configRoot, null, "module");
        for (int i = 0; i < modules.length; i++) {
            Element module = modules[i];
            parseModule(module, dd);
        }

        // collect schemaRepository
        Element schemaRepository = ElementHelper.getChildElementByTagName(configRoot, null, "schemaRepository");
        if (schemaRepository != null)
            parseSchemaRepository(schemaRepository, dd);

    }

    /**
     * Processes and completts DD with new interceptor from supplied interceptor from old config.xml.
     * @param interceptor DOM tree, will be proceesed.
     * @param dd DD, will be completed.
     * @return new created interceptor.
     * @throws DuplicatedNameException
     * @throws DeploymentException
     */
    private static Interceptor parseIntercepor(Element interceptor, DeploymentDescriptor dd) throws DuplicatedNameException, DeploymentException {
        DescriptorConverter.NameHolder nameHolder = new DescriptorConverter.NameHolder();
        DescriptorConverter.decodeName(getElementOrAttributeValue(interceptor, "name"), nameHolder);

        Interceptor interceptorInstance = dd.addInterceptor(nameHolder.name, getElementOrAttributeValue(interceptor, "class"));
        // A new interceptor starts with both directions off; processInterceptor switches on the
        // ones its chain entry asks for.
        interceptorInstance.setProcessingInMessages(false);
        interceptorInstance.setProcessingOutMessages(false);

        return interceptorInstance;
    }

    /**
     * Processes and completts DD with new service instance from supplied service instance from old config.xml.
     * @param serviceInstance DOM tree, will be proceesed.
     * @param dd DD, will be completed.
     * @throws DuplicatedNameException
     * @throws DeploymentException
     */
    private static void parseServiceInstance(Element serviceInstance, DeploymentDescriptor dd) throws DuplicatedNameException, DeploymentException {
        DescriptorConverter.NameHolder nameHolder = new DescriptorConverter.NameHolder();
        DescriptorConverter.decodeName(getElementOrAttributeValue(serviceInstance, "name"), nameHolder);

        ServiceInstance serviceInstanceInstance = dd.addServiceInstance(nameHolder.name, getElementOrAttributeValue(serviceInstance, "class"));

        // The deep clone lets name and class be stripped without changing the parsed document.
        // What remains becomes the instance configuration.
        Element clone = (Element)serviceInstance.cloneNode(true);
        removeElementOrAttribute(clone, "name");
        removeElementOrAttribute(clone, "class");
        processConfiguration(clone, serviceInstanceInstance);
    }

    /**
     * Processes and completts DD with new header processing.
     * @param headerInstance DOM tree, will be proceesed.
     * @param dd DD, will be completed.
     * @return new created processor.
     * @throws DuplicatedNameException
     * @throws DeploymentException
     */
    private static HeaderProcessor parseHeaderInstance(Element headerInstance, DeploymentDescriptor dd) throws DuplicatedNameException, DeploymentException {
        DescriptorConverter.NameHolder nameHolder = new DescriptorConverter.NameHolder();
        DescriptorConverter.decodeName(getElementOrAttributeValue(headerInstance, "name"), nameHolder);

        HeaderProcessor headerProcessorInstance = dd.addHeaderProcessor(nameHolder.name, getElementOrAttributeValue(headerInstance, "class"));
        // All four directions start off; processHeaders switches on the one for the section it
        // came from.
        headerProcessorInstance.setProcessingInMessages(false);
        headerProcessorInstance.setProcessingOutMessages(false);
        headerProcessorInstance.setProcessingInFaultMessages(false);
        headerProcessorInstance.setProcessingOutFaultMessages(false);

        return headerProcessorInstance;
    }

    /**
     * Processes and completts DD with new transport from supplied transport from old config.xml.
     * @param transport DOM tree, will be proceesed.
     * @param dd DD, will be completed.
     * @throws DuplicatedNameException
     * @throws DeploymentException
     */
    private static void parseTransport(Element transport, DeploymentDescriptor dd) throws DuplicatedNameException, DeploymentException {
        DescriptorConverter.NameHolder nameHolder = new DescriptorConverter.NameHolder();
        DescriptorConverter.decodeName(getElementOrAttributeValue(transport, "name"), nameHolder);

        dd.addTransport(nameHolder.name, getElementOrAttributeValue(transport, "class"));
    }

    /**
     * Processes and completts DD with new module instance from supplied module from old config.xml.
     * @param module DOM tree, will be proceesed.
     * @param dd DD, will be completed.
     * @throws DuplicatedNameException
     * @throws DeploymentException
     */
    private static void parseModule(Element module, DeploymentDescriptor dd) throws DuplicatedNameException, DeploymentException {
        DescriptorConverter.NameHolder nameHolder = new DescriptorConverter.NameHolder();
        DescriptorConverter.decodeName(getElementOrAttributeValue(module, "name"), nameHolder);

        dd.addModule(nameHolder.name, getElementOrAttributeValue(module, "loader"));
    }

    /**
     * Processes and completts DD with new service binding.
     * @param configRoot DOM tree of comfig.xml.
     * @param serviceBinding DOM tree, will be proceesed.
     * @param dd DD, will be completed.
     * @throws DuplicatedNameException
     * @throws DeploymentException
     */
    private static void parseServiceBinding(Element configRoot, Element serviceBinding, DeploymentDescriptor dd) throws DuplicatedNameException, DeploymentException {
        DescriptorConverter.NameHolder nameHolderBinding = new DescriptorConverter.NameHolder();
        // classRef must name a service instance already added from a ServiceInstance element.
        DescriptorConverter.decodeName(getElementOrAttributeValue(serviceBinding, "name"), nameHolderBinding);

        DescriptorConverter.NameHolder nameHolder = new DescriptorConverter.NameHolder();
        DescriptorConverter.decodeName(getElementOrAttributeValue(serviceBinding, "classRef"), nameHolder);
        Map serviceInstances = dd.getServiceInstances();
        ServiceInstance serviceInstance = (ServiceInstance)serviceInstances.get(nameHolder.name);
        if (serviceInstance == null)
        {
            throw new DeploymentException("Can't find serviceInstance " + nameHolder.name + " for binding " + nameHolderBinding.name);
        }

        String defaultTTL = null;
        defaultTTL = getElementOrAttributeValue(serviceBinding, "defaultTTL");
        if (defaultTTL != null) {
            try {
                // A non-numeric value such as "10s" becomes a DeploymentException. An empty
                // attribute or an empty element counts as absent and leaves the default.
                serviceInstance.setTTL(Integer.valueOf(defaultTTL));
            } catch (NumberFormatException e) {
                throw new DeploymentException("Can't convert defaultTTL to Integer " + defaultTTL);
            }
        }
        String preload = null;
        preload = getElementOrAttributeValue(serviceBinding, "preload");
        if (preload != null) {
            serviceInstance.setPreload("true".equals(preload)? true : false);
        }
        String automaticallyInstantiated = null;
        automaticallyInstantiated = getElementOrAttributeValue(serviceBinding, "automaticallyInstantiated");
        if (automaticallyInstantiated != null) {
            // "true" maps to 1; any other present value maps to 0.
            serviceInstance.setInstantiationMethod("true".equals(automaticallyInstantiated)? 1 : 0);
        }
        String maxInstances = null;
        maxInstances = getElementOrAttributeValue(serviceBinding, "maxInstances");
        if (maxInstances != null) {
            try {
                serviceInstance.setMaxInstances(Integer.valueOf(maxInstances));
            } catch (NumberFormatException e) {
                throw new DeploymentException("Can't convert maxInstances to Integer " + maxInstances);
            }
        }

        // A '/' in the endpoint name becomes '_', so "a/b" becomes "a_b"; the decoded name is
        // passed unchanged as the second argument.
        ServiceEndpoint service = dd.addServiceEndpoint(nameHolderBinding.name.replace('/', '_'), nameHolderBinding.name, serviceInstance);
        // When no endpoint is returned, the rest of the binding, including its configuration, is
        // skipped.
        if (service != null) {
            // Every endpoint gets its own processing before any interceptor, header or
            // serialization is parsed, because those steps attach to service.getProcessing(). A
            // binding named "a/b" gets the processing "a_bProcessing".
            service.setProcessing(dd.addProcessing(nameHolderBinding.name.replace('/', '_') + "Processing"));
            String protocol = null;
            protocol = getElementOrAttributeValue(serviceBinding, "protocol");
            if (protocol != null) {
                service.setXMLProtocol(protocol);
            }
            String adaptor = null;
            adaptor = getElementOrAttributeValue(serviceBinding, "adaptor");
            if (adaptor != null) {
                // RawAdaptor maps to 2, XmlAdaptor to 1, and any other name to 0. Without the
                // attribute the service type is left as it is.
                if (adaptor.equals("RawAdaptor")) {
                    service.setServiceType(2);
                } else if (adaptor.equals("XmlAdaptor")) {
                    service.setServiceType(1);
                } else {
                    service.setServiceType(0);
                }
            }

            // collect and process wsdl
            parseWsdl(serviceBinding, service);

            // collect and process interceptors
            boolean isInterceptor = parseInterceptors(configRoot, serviceBinding, service, dd);

            // collect and process headers
            parseHeaders(configRoot, serviceBinding, service, dd);

            // collect and process serialization
            boolean isSerialization = parseSerialization(configRoot, serviceBinding, service, dd);

            // collect and process faultSerialization
            boolean isFaultSerialization = parseFaultSerialization(configRoot, serviceBinding, service, dd);


            // The clone is taken after parseSerialization, so a default serialization name that
            // was rewritten on the binding element ends up in the endpoint configuration.
            // Everything not removed below, including attributes and child elements, becomes
            // configuration.
            Element clone = (Element)serviceBinding.cloneNode(true);
            removeElementOrAttribute(clone, "name");
            removeElementOrAttribute(clone, "classRef");
            removeElementOrAttribute(clone, "defaultTTL");
            removeElementOrAttribute(clone, "preload");
            removeElementOrAttribute(clone, "automaticallyInstantiated");
            removeElementOrAttribute(clone, "maxInstances");
            removeElementOrAttribute(clone, "protocol");

            // When the parser returned false (a built-in name with no declaration), the attribute
            // is kept and passed on as configuration instead of being dropped.
            if (isInterceptor)
                removeElementOrAttribute(clone, "transportInterceptors");

            // Headers are always removed: parseHeaders either consumes the reference or throws.
            removeElementOrAttribute(clone, "headers");

            if (isSerialization)
                removeElementOrAttribute(clone, "serialization");

            if (isFaultSerialization)
                removeElementOrAttribute(clone, "faultSerialization");

            removeElementOrAttribute(clone, "adaptor");

            // Only a wsdl child element is removed, matching parseWsdl, which reads only the child
            // element.
            Element wsdl = ElementHelper.getChildElementByTagName(clone, null, "wsdl");
            if (wsdl != null) {
                clone.removeChild(wsdl);
            }

            processConfiguration(clone, service);
        }
    }

    /**
     * Processes and completts DD with new interceptors.
     * @param configRoot DOM tree of comfig.xml.
     * @param serviceBinding DOM tree, will be proceesed.
     * @param service service for which will be processed interceptor
     * @param dd DD, will be completed.
     * @throws DuplicatedNameException
     * @throws DeploymentException
     */
    private static boolean parseInterceptors(Element configRoot, Element serviceBinding, ServiceEndpoint service, DeploymentDescriptor dd) throws DuplicatedNameException, DeploymentException {
        DescriptorConverter.NameHolder nameHolderBinding = new DescriptorConverter.NameHolder();
        DescriptorConverter.decodeName(getElementOrAttributeValue(serviceBinding, "name"), nameHolderBinding);

        String transportInterceptors = null;
        transportInterceptors = getElementOrAttributeValue(serviceBinding, "transportInterceptors");
        if (transportInterceptors != null) {
            Element interceptorChain = findElement(configRoot, "InterceptorChain", "name", transportInterceptors);
            if (interceptorChain == null) {
                // These two chain names are accepted without a declaration and return false, so
                // the caller keeps them as configuration.
                if (transportInterceptors.equals("serverTransportInterceptors") ||
                        transportInterceptors.equals("clientTransportInterceptors")) {
                    // these chain names are accepted without a declaration in config.xml
                    return false;
                }
                throw new DeploymentException("Can't find InterceptorChain " + transportInterceptors + " for binding " + nameHolderBinding.name);
            }

            Element[] interceptors = ElementHelper.getChildrenElementsByTagName(interceptorChain, null, "interceptor");
            if (interceptors != null) {
                for (int i = 0; i < interceptors.length; i++)
                    processInterceptor(configRoot, interceptors[i], service, dd);
            }
        }

        // This also returns true when the binding names no chain; removing an absent attribute
        // does nothing.
        return true;
    }

    /**
     * Processes and completts DD with new interceptor.
     * @param configRoot DOM tree of comfig.xml.
     * @param interceptor DOM tree, will be proceesed.
     * @param service service for which will be processed interceptor
     * @param dd DD, will be completed.
     * @throws DuplicatedNameException
     * @throws DeploymentException
     */
    private static void processInterceptor(Element configRoot, Element interceptor, ServiceEndpoint service, DeploymentDescriptor dd) throws DuplicatedNameException, DeploymentException {
        DescriptorConverter.NameHolder nameHolder = new DescriptorConverter.NameHolder();
        DescriptorConverter.decodeName(getElementOrAttributeValue(interceptor, "instance"), nameHolder);

        boolean in = "true".equals(getElementOrAttributeValue(interceptor, "in")) ? true : false;
        boolean out = "true".equals(getElementOrAttributeValue(interceptor, "out")) ? true : false;

        // The first reference to an instance name creates the interceptor from the top-level
        // interceptor element and attaches it. A later reference reuses any interceptor in the DD
        // whose in/out pair matches, whatever its name or class. Only when none matches is a copy
        // with a suffixed name and the same class added.
        Interceptor ddInterceptor = (Interceptor)dd.getInterceptors().get(nameHolder.name);
        if (ddInterceptor == null) {
            Element interceptorInstance = findElement(configRoot, "interceptor", "name", nameHolder.name);
            if (interceptorInstance == null) {
                throw new DeploymentException("Can't find interceptor " + nameHolder.name + " for inteceptorChain");
            }
            ddInterceptor = parseIntercepor(interceptorInstance, dd);
            if (ddInterceptor == null) {
                throw new DeploymentException("Can't create interceptor " + nameHolder.name + " for interceptorChain");
            }
            service.getProcessing().addInterceptor(ddInterceptor);
        } else {
            Interceptor newInterceptor = null;
            if ((newInterceptor = compareInterceptorDirection(in, out, dd.getInterceptors())) == null) {
                newInterceptor = dd.addInterceptor(nameHolder.name + genarateSuffix(), ddInterceptor.getImplementationClass());
            }

            service.getProcessing().addInterceptor(newInterceptor);
            ddInterceptor = newInterceptor;
        }

        // Directions are applied after selection. A newly created interceptor starts with both
        // directions off, and a reused one already holds these same values.
        ddInterceptor.setProcessingInMessages(in);
        ddInterceptor.setProcessingOutMessages(out);
    }

    /**
     * Find interceptors with direction 'in' and 'out'.
     * @param in direction
     * @param out direction
     * @param interceptors map of existing interceptors
     * @return found interceptor or null
     */
    private static Interceptor compareInterceptorDirection(boolean in, boolean out, Map interceptors) {
        Iterator iterator = interceptors.values().iterator();
        while (iterator.hasNext()) {
            Interceptor interceptor = (Interceptor)iterator.next();
            // The first interceptor in map iteration order whose in/out pair matches is returned;
            // names and classes are not compared.
            if (interceptor.isProcessingInMessages() == in && interceptor.isProcessingOutMessages() == out) {
                return interceptor;
            }
        }
        return null;
    }

    /**
     * Processes and completts DD with new headers.
     * @param configRoot DOM tree of comfig.xml.
     * @param serviceBinding DOM tree, will be proceesed.
     * @param service service for which will be processed headers
     * @param dd DD, will be completed.
     * @throws DuplicatedNameException
     * @throws DeploymentException
     */
    private static void parseHeaders(Element configRoot, Element serviceBinding, ServiceEndpoint service, DeploymentDescriptor dd) throws DuplicatedNameException, DeploymentException {
        DescriptorConverter.NameHolder nameHolderBinding = new DescriptorConverter.NameHolder();
        DescriptorConverter.decodeName(getElementOrAttributeValue(serviceBinding, "name"), nameHolderBinding);

        String headers = null;
        headers = getElementOrAttributeValue(serviceBinding, "headers");
        if (headers != null) {
            Element eHeaders = findElement(configRoot, "Headers", "name", headers);
            if (eHeaders == null) {
                throw new DeploymentException("Can't find Headers " + headers + " for binding " + nameHolderBinding.name);
            }

            // Any import child aborts the conversion before a header is processed.
            Element[] imports = ElementHelper.getChildrenElementsByTagName(eHeaders, null, "import");
            if (imports.length > 0) {
                throw new DeploymentException("Not supported declaration. Import in headers isn't allowed");
            }

            // Each of in, out, inFault and outFault is optional, and only the first element of
            // each kind is read.
            Element in = ElementHelper.getChildElementByTagName(eHeaders, null, "in");
            if (in != null) {
                Element[] inHeaderElements = ElementHelper.getChildrenElementsByTagName(in, null, "header");
                for (int i = 0; i < inHeaderElements.length; i++)
                    processHeaders(configRoot, imports, inHeaderElements[i], IN, service, dd);
            }

            Element out = ElementHelper.getChildElementByTagName(eHeaders, null, "out");
            if (out != null) {
                Element[] outHeaderElements = ElementHelper.getChildrenElementsByTagName(out, null, "header");
                for (int i = 0; i < outHeaderElements.length; i++)
                    processHeaders(configRoot, imports, outHeaderElements[i], OUT, service, dd);
            }

            Element inFault = ElementHelper.getChildElementByTagName(eHeaders, null, "inFault");
            if (inFault != null) {
                Element[] inFaultHeaderElements = ElementHelper.getChildrenElementsByTagName(inFault, null, "header");
                for (int i = 0; i < inFaultHeaderElements.length; i++)
                    processHeaders(configRoot, imports, inFaultHeaderElements[i], IN_FAULT, service, dd);
            }

            Element outFault = ElementHelper.getChildElementByTagName(eHeaders, null, "outFault");
            if (outFault != null) {
                Element[] outFaultHeaderElements = ElementHelper.getChildrenElementsByTagName(outFault, null, "header");
                for (int i = 0; i < outFaultHeaderElements.length; i++)
                    processHeaders(configRoot, imports, outFaultHeaderElements[i], OUT_FAULT, service, dd);
            }
        }
    }

    /**
     * Processes and completts DD with new header.
     * @param configRoot DOM tree of comfig.xml.
     * @param imports array of imports element
     * @param header DOM tree, will be proceesed.
     * @param service service for which will be processed headers
     * @param dd DD, will be completed.
     * @throws DuplicatedNameException
     * @throws DeploymentException
     */
    private static void processHeaders(Element configRoot, Element[] imports, Element header, int type, ServiceEndpoint service, DeploymentDescriptor dd) throws DeploymentException, DuplicatedNameException {
        DescriptorConverter.NameHolder nameHolder = new DescriptorConverter.NameHolder();
        DescriptorConverter.decodeName(getElementOrAttributeValue(header, "instance"), nameHolder);

        // The first reference creates the processor from the top-level HeaderInstance element with
        // all four directions off. Later references reuse a processor with exactly the same
        // understood headers, or else add a suffixed copy of the same class.
        HeaderProcessor headerProcessor = (HeaderProcessor)dd.getHeaderProcessors().get(nameHolder.name);
        if (headerProcessor == null) {
            Element headerInstance = findElement(configRoot, "HeaderInstance", "name", nameHolder.name);
            if (headerInstance == null) {
                throw new DeploymentException("Can't find headerInstance " + nameHolder.name + " for header");
            }
            headerProcessor = parseHeaderInstance(headerInstance, dd);
            if (headerProcessor == null) {
                throw new DeploymentException("Can't create headerProcessor for instance " + nameHolder.name + " for header");
            }
            service.getProcessing().addHeaderProcessor(headerProcessor);
        } else {
            HeaderProcessor newHeaderProcessor = null;
            if ((newHeaderProcessor = compareMessageHeaders(header, dd.getHeaderProcessors())) == null) {
                newHeaderProcessor = dd.addHeaderProcessor(nameHolder.name + genarateSuffix(), headerProcessor.getImplementationClass());
                newHeaderProcessor.setProcessingInMessages(false);
                newHeaderProcessor.setProcessingOutMessages(false);
                newHeaderProcessor.setProcessingInFaultMessages(false);
                newHeaderProcessor.setProcessingOutFaultMessages(false);
            }

            service.getProcessing().addHeaderProcessor(newHeaderProcessor);

            headerProcessor = newHeaderProcessor;
        }

        parseUnderstandHeaders(header, headerProcessor);

        // Only the flag of the current section is switched on, and flags set by other sections
        // stay on. For example, a processor listed under both in and out processes both
        // directions.
        switch (type) {
            case IN:
                headerProcessor.setProcessingInMessages(true);
                break;
            case OUT:
                headerProcessor.setProcessingOutMessages(true);
                break;
            case IN_FAULT:
                headerProcessor.setProcessingInFaultMessages(true);
                break;
            case OUT_FAULT:
                headerProcessor.setProcessingOutFaultMessages(true);
                break;
        }

        // needsBody is overwritten every time the processor is used, so the last header element
        // that refers to it decides the value.
        boolean needsBody = "true".equals(getElementOrAttributeValue(header, "needsBody")) ? true : false;
        headerProcessor.setNeedsBody(needsBody);

        if (imports != null) {
            for (int j = 0; j < imports.length; j++) {
                Element e = imports[j].getOwnerDocument().createElement("import");
                e.appendChild(imports[j]);
                processConfiguration(e, headerProcessor);
            }
        }
    }

    /**
     * Find header with supplied undestood headers
     * @param header header for comparing
     * @param headerProcessors headers
     * @return found header or null
     * @throws DeploymentException
     */
    private static HeaderProcessor compareMessageHeaders(Element header, Map headerProcessors) throws DeploymentException {
        Element understandHeaders = ElementHelper.getChildElementByTagName(header, null, "understandHeaders");
        // Without understandHeaders no match is tried, so a repeated reference always gets a new
        // suffixed copy.
        if (understandHeaders == null)
            return null;

        Element[] messageHeaders = ElementHelper.getChildrenElementsByTagName(understandHeaders, null, "messageHeader");

        Set tmpMessageHeaders = new HashSet();
        for (int j = 0; j < messageHeaders.length; j++)
        {
            Element messageHeader = messageHeaders[j];
            QName qname = ElementHelper.getQName(messageHeader, messageHeader.getAttribute("name"));
            tmpMessageHeaders.add(qname);
        }

        Iterator iterator = headerProcessors.values().iterator();
        while (iterator.hasNext()) {
            HeaderProcessor headerProcessor = (HeaderProcessor)iterator.next();

            Set tmpUnderstoodHeaders = headerProcessor.getUnderstoodHeaders();
            // Equal sizes plus containsAll amount to set equality. {a,b} matches {b,a}, but {a}
            // does not match {a,b}. An empty understandHeaders matches the first processor that
            // understands no headers.
            if (tmpMessageHeaders.size() == tmpUnderstoodHeaders.size()) {
                if (tmpMessageHeaders.containsAll(tmpUnderstoodHeaders)) {
                    return headerProcessor;
                }
            }
        }
        return null;
    }

    /**
     * Find and add UnderstoodHeaders to this processing
     * @param header header for comparing
     * @param headerProcessor processor for adding UnderstoodHeaders
     * @throws DeploymentException
     */
    private static void parseUnderstandHeaders(Element header, HeaderProcessor headerProcessor) throws DeploymentException {
        Element understandHeaders = ElementHelper.getChildElementByTagName(header, null, "understandHeaders");
        if (understandHeaders == null)
            return;

        Element[] messageHeaders = ElementHelper.getChildrenElementsByTagName(understandHeaders, null, "messageHeader");
        for (int j = 0; j < messageHeaders.length; j++)
        {
            Element messageHeader = messageHeaders[j];
            QName qname = ElementHelper.getQName(messageHeader, messageHeader.getAttribute("name"));
            headerProcessor.addUnderstoodHeader(qname);
        }
    }

    /**
     * Processes and completts DD with new wsdl.
     * @param serviceBinding DOM tree, will be proceesed.
     * @param service service, will be completed.
     * @throws DuplicatedNameException
     * @throws DeploymentException
     */
    private static void parseWsdl(Element serviceBinding, ServiceEndpoint service) throws DuplicatedNameException, DeploymentException {
        Element wsdl = ElementHelper.getChildElementByTagName(serviceBinding, null, "wsdl");
        if (wsdl == null)
            return;

        String file = null;
        file = getElementOrAttributeValue(wsdl, "file");
        // The wsdl element must give a file; the service attribute is resolved as a QName against
        // the element's prefixes.
        if (file == null) {
            throw new DeploymentException("Can't find attribute file for wsdl");
        }
        service.setWsdlURI(file);

        QName qname = ElementHelper.getQName(wsdl, wsdl.getAttribute("service"));
        service.setWsdlServiceQName(qname);
    }

    /**
     * Processes and completts DD with new serializations.
     * @param configRoot DOM tree of comfig.xml.
     * @param serviceBinding DOM tree, will be proceesed.
     * @param service service for which will be processed serializations
     * @param dd DD, will be completed.
     * @throws DuplicatedNameException
     * @throws DeploymentException
     */
    private static boolean parseSerialization(Element configRoot, Element serviceBinding, ServiceEndpoint service, DeploymentDescriptor dd) throws DuplicatedNameException, DeploymentException {
        DescriptorConverter.NameHolder nameHolderBinding = new DescriptorConverter.NameHolder();
        DescriptorConverter.decodeName(getElementOrAttributeValue(serviceBinding, "name"), nameHolderBinding);

        String serialization = null;
        serialization = getElementOrAttributeValue(serviceBinding, "serialization");
        if (serialization != null) {
            Element eSerialization = findElement(configRoot, "serialization", "name", serialization);
            if (eSerialization == null) {
                if (serialization.equals(WASP30_DEFAULT_SERIALIZATION)) {
                    // This rewrites the attribute on the source binding element, not on a copy.
                    // The caller's clone, made later, carries this fixed built-in reference into
                    // the endpoint configuration. Returning false tells the caller not to remove
                    // it.
                    serviceBinding.setAttribute("serialization", "[system][http://ixretia.com/wasp/app/builtin_serialization][ApacheSerialization]");
                    return false;
                }
                throw new DeploymentException("Can't find Serialization " + serialization + " for binding " + nameHolderBinding.name);
            }

            Element[] imports = ElementHelper.getChildrenElementsByTagName(eSerialization, null, "import");
            if (imports.length > 0) {
                throw new DeploymentException("Not supported declaration. Import in serialization isn't allowed");
            }

            Element[] serializationInstances = ElementHelper.getChildrenElementsByTagName(eSerialization, null, "serializationInstance");
            if (serializationInstances != null) {
                for (int i = 0; i < serializationInstances.length; i++)
                {
                    Serialization ddSerialization = parseSerializationInstances(serializationInstances[i], serialization, service, dd);

                    for (int j = 0; j < imports.length; j++) {
                        Element e = imports[j].getOwnerDocument().createElement("import");
                        e.appendChild(imports[j]);
                        processConfiguration(e, ddSerialization);
                    }
                }
            }
        }

        return true;
    }

    /**
     * Processes and completts DD with new serialization.
     * @param serializationInstance DOM tree, will be proceesed.
     * @param serialization serialization name.
     * @param service service for which will be processed serializations
     * @param dd DD, will be completed.
     * @return new serialization.
     * @throws DuplicatedNameException
     * @throws DeploymentException
     */
    private static Serialization parseSerializationInstances(Element serializationInstance, String serialization, ServiceEndpoint service, DeploymentDescriptor dd) throws DuplicatedNameException, DeploymentException {
        Element serializer = ElementHelper.getChildElementByTagName(serializationInstance, null, "serializer");
        Element deserializer = ElementHelper.getChildElementByTagName(serializationInstance, null, "deserializer");

        Element[] serializedClasses = ElementHelper.getChildrenElementsByTagName(serializationInstance, null, "serializedClass");

        String serializationName;
        // At most one serializedClass is allowed per serializationInstance.
        if (serializedClasses.length > 1)
            throw new DeploymentException("Not supported declaration. Only one serializedClass in serializationInstance is allowed");

        if (serializedClasses.length > 0) {
            Element serializedClass = serializedClasses[0];
            String className = getElementOrAttributeValue(serializedClass, "class");
            if (className == null) {
                throw new DeploymentException("Can't find class attribute for serializedClass for" + serializationInstance);
            }

            // For example, class "a.b.Foo" gives the name "serialization_a_b_Foo".
            serializationName = "serialization_" + className.replace('.', '_');

            return processSerialization(serializationInstance, serializer, deserializer, className, serializationName, service, dd);
        } else {
            Element schemaPath = ElementHelper.getChildElementByTagName(serializationInstance, null, "schemaPath");
            if (schemaPath != null) {
                Element[] types = ElementHelper.getChildrenElementsByTagName(schemaPath, null, "element");
                if (types.length > 1) {
                    throw new DeploymentException("Not supported declaration. Only one type in schemaPath is allowed");
                }

                if (types.length > 0) {
                    Element type = types[0];
                    QName qname = ElementHelper.getQName(type, type.getAttribute("type"));
                    String typeName = qname.getNamespaceURI() + ":" + qname.getLocalPart();
                    // For example, a type resolving to {urn:x}Point gives
                    // "serialization_urn:x:Point".
                    serializationName = "serialization_" + typeName;

                    return processSerializationType(serializer, deserializer, qname, serializationName, service, dd);
                }

                // A schemaPath with no element child yields no serialization, and null is
                // returned.
                return null;
            } else {
                // With neither serializedClass nor schemaPath, the name comes from the
                // serialization set. For example, "mySer" gives "default_serialization_mySer".
                serializationName = "default_serialization_" + serialization;
                return processDeafultSerialization(serializer, deserializer, serializationName, service, dd);
            }
        }
    }

    /**
     * Processes and completts DD with new serialization from serializer, deserialized and serializatio name.
     * This method is used from other ones.
     * @param serializer DOM tree, will be proceesed.
     * @param deserializer DOM tree, will be proceesed.
     * @param serializationName name of serialization
     * @param service service for which will be processed serializations
     * @param dd DD, will be completed.
     * @return new serialization.
     * @throws DuplicatedNameException
     * @throws DeploymentException
     */
    private static Serialization processSerializationBasic(Element serializer, Element deserializer, String serializationName, ServiceEndpoint service, DeploymentDescriptor dd) throws DuplicatedNameException, DeploymentException {
        Serialization serialization;
        String serializerClass = null;
        String deserializerClass = null;

        if (serializer != null) {
            serializerClass = getElementOrAttributeValue(serializer, "class");
        }
        if (deserializer != null) {
            deserializerClass = getElementOrAttributeValue(deserializer, "class");
        }
        // At least one of the two classes is required; the other may stay null.
        if (serializerClass == null && deserializerClass == null) {
            throw new DeploymentException("Can't find class attribute neither for " + serializer + " nor for " + deserializer);
        }

        // On the first use of a name the serialization is added and attached. On a name clash, any
        // serialization with the same serializer and deserializer classes is reused, whatever its
        // name; otherwise a suffixed copy is added. Either result is attached to the endpoint.
        serialization = (Serialization)dd.getSerializations().get(serializationName);
        if (serialization == null) {
            serialization = dd.addSerialization(serializationName, serializerClass, deserializerClass);
            service.getProcessing().addSerialization(serialization);
        } else {
            Serialization newSerialization = null;
            if ((newSerialization = compareSerialization(serializerClass, deserializerClass, dd.getSerializations())) == null) {
                newSerialization = dd.addSerialization(serializationName + genarateSuffix(), serializerClass, deserializerClass);
            }

            service.getProcessing().addSerialization(newSerialization);
            serialization = newSerialization;
        }

        return serialization;
    }

    /**
     * Processes and completts DD with new serialization from serialization instance, serializer, deserialized and serializatio name.
     * @param serializationInstance DOM tree, will be proceesed.
     * @param serializer DOM tree, will be proceesed.
     * @param deserializer DOM tree, will be proceesed.
     * @param serializedClassName name of serialazable class
     * @param serializationName name of serialization
     * @param service service for which will be processed serializations
     * @param dd DD, will be completed.
     * @return new serialization.
     * @throws DuplicatedNameException
     * @throws DeploymentException
     */
    private static Serialization processSerialization(Element serializationInstance, Element serializer, Element deserializer, String serializedClassName, String serializationName, ServiceEndpoint service, DeploymentDescriptor dd) throws DuplicatedNameException, DeploymentException {
        Serialization serialization = processSerializationBasic(serializer, deserializer, serializationName, service, dd);

        // This applies to whichever serialization was selected, so a reused one gets its
        // serialized class overwritten.
        serialization.setSerializedClass(serializedClassName);

        Element schemaPath = ElementHelper.getChildElementByTagName(serializationInstance, null, "schemaPath");
        if (schemaPath != null) {
            Element[] types = ElementHelper.getChildrenElementsByTagName(schemaPath, null, "element");
            if (types.length > 1) {
                throw new DeploymentException("Not supported declaration. Only one type in schemaPath is allowed");
            }

            if (types.length > 0) {
                Element type = types[0];
                QName qname = ElementHelper.getQName(type, type.getAttribute("type"));
                serialization.setSerializedType(qname);
            }
        }

        return serialization;
    }

    /**
     * Processes and completts DD with new serialization from serializer, deserialized and schema type with serialization name.
     * @param serializer DOM tree, will be proceesed.
     * @param deserializer DOM tree, will be proceesed.
     * @param type serialization type
     * @param serializationName name of serialization
     * @param service service for which will be processed serializations
     * @param dd DD, will be completed.
     * @return new serialization.
     * @throws DuplicatedNameException
     * @throws DeploymentException
     */
    private static Serialization processSerializationType(Element serializer, Element deserializer, QName type, String serializationName, ServiceEndpoint service, DeploymentDescriptor dd) throws DuplicatedNameException, DeploymentException {
        Serialization serialization = processSerializationBasic(serializer, deserializer, serializationName, service, dd);
        serialization.setSerializedType(type);

        return serialization;
    }

    /**
     * Processes and completts DD with new serialization from serializer and deserialized with serialization name.
     *  @param serializer DOM tree, will be proceesed.
     * @param deserializer DOM tree, will be proceesed.
     * @param serializationName name of serialization
     * @param service service for which will be processed serializations
     * @param dd DD, will be completed.
     * @return new serialization.
     * @throws DuplicatedNameException
     * @throws DeploymentException
     */
    private static Serialization processDeafultSerialization(Element serializer, Element deserializer, String serializationName, ServiceEndpoint service, DeploymentDescriptor dd) throws DuplicatedNameException, DeploymentException {
        Serialization serialization = processSerializationBasic(serializer, deserializer, serializationName, service, dd);

        return serialization;
    }

    /**
     * Find serialization with supplied serializer and deserializer.
     * @param serializerClass serializer
     * @param deserializerClass deserializer
     * @param serializations serialization map
     * @return found serialization or null
     */
    private static Serialization compareSerialization(String serializerClass, String deserializerClass, Map serializations) {
        Iterator iterator = serializations.values().iterator();
        while (iterator.hasNext()) {
            Serialization serialization = (Serialization)iterator.next();
            // Both class names must match; the first match in map iteration order is returned.
            if ((serializerClass == null ? serialization.getSerializerClass() == null : serializerClass.equals(serialization.getSerializerClass()))
                    && (deserializerClass == null ? serialization.getDeserializerClass() == null : deserializerClass.equals(serialization.getDeserializerClass())))
                return serialization;
        }

        return null;
    }

    /**
     * Processes and completts DD with new faultSerializations.
     * @param configRoot DOM tree of comfig.xml.
     * @param serviceBinding DOM tree, will be proceesed.
     * @param service service for which will be processed faultSerializations
     * @param dd DD, will be completed.
     * @throws DuplicatedNameException
     * @throws DeploymentException
     */
    private static boolean parseFaultSerialization(Element configRoot, Element serviceBinding, ServiceEndpoint service, DeploymentDescriptor dd) throws DuplicatedNameException, DeploymentException {
        DescriptorConverter.NameHolder nameHolderBinding = new DescriptorConverter.NameHolder();
        DescriptorConverter.decodeName(getElementOrAttributeValue(serviceBinding, "name"), nameHolderBinding);

        String faultSerialization = null;
        faultSerialization = getElementOrAttributeValue(serviceBinding, "faultSerialization");
        if (faultSerialization != null) {
            Element eFaultSerialization = findElement(configRoot, "faultSerialization", "name", faultSerialization);
            if (eFaultSerialization == null) {
                // These two names are accepted without a declaration and return false, so the name
                // stays in the endpoint configuration.
                if (faultSerialization.equals("defaultFaultSerialization") ||
                        faultSerialization.equals("SOAP12SpecFaultsSerialization")) {
                    // these fault serialization names are accepted without a declaration in config.xml
                    return false;
                }
                throw new DeploymentException("Can't find FaultSerialization " + faultSerialization + " for binding " + nameHolderBinding.name);
            }

            Element[] imports = ElementHelper.getChildrenElementsByTagName(eFaultSerialization, null, "import");
            if (imports.length > 0) {
                throw new DeploymentException("Not supported declaration. Import in faultSerialization isn't allowed");
            }

            Element[] faultSerializationInstances = ElementHelper.getChildrenElementsByTagName(eFaultSerialization, null, "faultSerializationInstance");
            if (faultSerializationInstances != null) {
                for (int i = 0; i < faultSerializationInstances.length; i++)
                    parseFaultSerializationInstances(faultSerializationInstances[i], imports, service, dd);
            }
        }

        return true;
    }

    /**
     * Processes and completts DD with new faultSerializations.
     * @param serializationInstance DOM tree, will be proceesed.
     * @param imports imports
     * @param service service for which will be processed faultSerializations
     * @param dd DD, will be completed.
     * @throws DuplicatedNameException
     * @throws DeploymentException
     */
    private static void parseFaultSerializationInstances(Element serializationInstance, Element[] imports, ServiceEndpoint service, DeploymentDescriptor dd) throws DuplicatedNameException, DeploymentException {
        Element serializer = ElementHelper.getChildElementByTagName(serializationInstance, null, "serializer");
        if (serializer != null) {
            processSerializer(serializer, imports, service, dd);
        }
        Element deSerializer = ElementHelper.getChildElementByTagName(serializationInstance, null, "deserializer");
        if (deSerializer != null)
        {
            processDeserializer(deSerializer, imports, service, dd);
        }
    }

    /**
     * Processes and completts DD with new serializer and serializable exceptions.
     * @param serializer DOM tree, will be proceesed.
     * @param imports imports list
     * @param service service for which will be processed faultSerializations
     * @param dd DD, will be completed.
     * @throws DuplicatedNameException
     * @throws DeploymentException
     */
    private static void processSerializer(Element serializer, Element[] imports, ServiceEndpoint service, DeploymentDescriptor dd) throws DuplicatedNameException, DeploymentException {
        String implementationClass = getElementOrAttributeValue(serializer, "class");
        if (implementationClass == null) {
            throw new DeploymentException("Can't find class attribute for " + serializer);
        }

        Element[] exceptions = ElementHelper.getChildrenElementsByTagName(serializer, null, "exception");
        for (int i = 0; i < exceptions.length; i++) {
            Element exception = exceptions[i];
            String exceptionClass = getElementOrAttributeValue(exception, "class");
            if (exceptionClass == null) {
                throw new DeploymentException("Can't find class attribute for " + exception);
            }
            // There is one fault serialization per exception class. For example, "a.b.MyFault"
            // gives "faultSerializer_a_b_MyFault".
            String serializationName = "faultSerializer_" + exceptionClass.replace('.', '_');

            FaultSerialization faultSerialization = (FaultSerialization)dd.getSerializations().get(serializationName);
            if (faultSerialization == null) {
                faultSerialization = dd.addFaultSerialization(serializationName, implementationClass, null);
                service.getProcessing().addFaultSerialization(faultSerialization);
            } else {
                FaultSerialization newFaultSerialization = null;
                if ((newFaultSerialization = compareFaultSerialization(implementationClass, null, dd.getFaultSerializations())) == null) {
                    newFaultSerialization = dd.addFaultSerialization(serializationName + genarateSuffix(), implementationClass, null);
                }

                service.getProcessing().addFaultSerialization(newFaultSerialization);

                faultSerialization = newFaultSerialization;
            }
            // The exception class is set after selection, so it also overwrites a reused fault
            // serialization.
            faultSerialization.setSerializedExceptionClass(exceptionClass);

            if (imports != null) {
                for (int j = 0; j < imports.length; j++)
                {
                    Element e = imports[j].getOwnerDocument().createElement("import");
                    e.appendChild(imports[j]);
                    processConfiguration(e, faultSerialization);
                }
            }
        }
    }

    /**
     * Processes and completts DD with new deserializer and fault details.
     * @param deSerializer DOM tree, will be proceesed.
     * @param imports imports
     * @param service service for which will be processed faultSerializations
     * @param dd DD, will be completed.
     * @throws DuplicatedNameException
     * @throws DeploymentException
     */
    private static void processDeserializer(Element deSerializer, Element[] imports, ServiceEndpoint service, DeploymentDescriptor dd) throws DuplicatedNameException, DeploymentException {
        String implementationClass = getElementOrAttributeValue(deSerializer, "class");
        if (implementationClass == null) {
            throw new DeploymentException("Can't find class attribute for " + deSerializer);
        }

        Element[] faults = ElementHelper.getChildrenElementsByTagName(deSerializer, null, "fault");
        for (int i = 0; i < faults.length; i++) {
            Element fault = faults[i];

            QName faultCode = ElementHelper.getQName(fault, fault.getAttribute("faultCode"));
            // For example, a fault code resolving to {urn:x}Client gives
            // "faultDeserializer_urn:x:Client".
            String serializationName = "faultDeserializer_" + faultCode.getNamespaceURI() + ":" + faultCode.getLocalPart();

            FaultSerialization faultSerialization = (FaultSerialization)dd.getSerializations().get(serializationName);
            if (faultSerialization == null) {
                faultSerialization = dd.addFaultSerialization(serializationName, null, implementationClass);
                service.getProcessing().addFaultSerialization(faultSerialization);
            } else {
                FaultSerialization newFaultSerialization = null;
                if ((newFaultSerialization = compareFaultSerialization(null, implementationClass, dd.getFaultSerializations())) == null) {
                    newFaultSerialization = dd.addFaultSerialization(serializationName + genarateSuffix(), null, implementationClass);
                }

                service.getProcessing().addFaultSerialization(newFaultSerialization);

                faultSerialization = newFaultSerialization;
            }

            faultSerialization.setFaultCode(faultCode);

            String faultActor = null;
            if ((faultActor = getElementOrAttributeValue(fault, "faultActor")) != null) {
                faultSerialization.setFaultActor(faultActor);
            }

            String faultDetail = null;
            if ((faultDetail = getElementOrAttributeValue(fault, "firstDetailElement")) != null) {
                // The detail name is resolved as a QName against the namespace prefixes in scope
                // on the fault element.
                faultSerialization.setFaultDetail(ElementHelper.getQName(fault, faultDetail));
            }

            if (imports != null) {
                for (int j = 0; j < imports.length; j++)
                {
                    Element e = imports[j].getOwnerDocument().createElement("import");
                    e.appendChild(imports[j]);
                    processConfiguration(e, faultSerialization);
                }
            }
        }
    }

    /**
     * Find faultSerialization with supplied serializer and deserializer.
     * @param serializerClass serializer
     * @param deserializerClass deserializer
     * @param faultSerializations fault erialization map
     * @return found serialization or null
     */
    private static FaultSerialization compareFaultSerialization(String serializerClass, String deserializerClass, Map faultSerializations) {
        Iterator iterator = faultSerializations.values().iterator();
        while (iterator.hasNext()) {
            FaultSerialization faultSerialization = (FaultSerialization)iterator.next();
            if (faultSerialization.getSerializerClass().equals(serializerClass) && faultSerialization.getDeserializerClass().equals(deserializerClass))
                return faultSerialization;
        }

        return null;
    }


    /**
     * Processes and completts DD with all child of <code>element</code>.
     * @param element represents DOM trom with all data.
     * @param configurablePart associated configurable part to completing it with data from <code>element</code>.
     */
    private static void processConfiguration(Element element, ConfigurablePart configurablePart) {
        // Each child element is copied as is. Each attribute becomes an element named by its local
        // name with the value as text; for example, maxThreads="5" becomes
        // <maxThreads>5</maxThreads>. A single Config is created lazily, so nothing is added when
        // there is neither an element nor an attribute, or when the part has no configuration.
        NodeList nodeList = element.getChildNodes();
        NamedNodeMap attrs = element.getAttributes();
        Configuration configuration = configurablePart.getConfiguration();
        Configuration.Config config = null;
        if (configuration != null) {
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node subNode = nodeList.item(i);
                if (subNode.getNodeType() == Node.ELEMENT_NODE) {
                    if (config == null)
                        config = configuration.addConfig();
                    config.addElement((Element)subNode);
                }
            }

            for (int i = 0; i < attrs.getLength(); i++) {
                Node subNode = attrs.item(i);
                if (subNode.getNodeType() == Node.ATTRIBUTE_NODE) {
                    Attr attr = (Attr)subNode;
                    // getLocalName returns a value only for nodes built namespace-aware, which is
                    // why the factory is set that way. The attribute's prefix and namespace are
                    // not carried over.
                    Element e = element.getOwnerDocument().createElement(attr.getLocalName());
                    e.appendChild(element.getOwnerDocument().createTextNode(attr.getValue()));

                    if (config == null)
                        config = configuration.addConfig();
                    config.addElement(e);
                }
            }
        }
    }

    /**
     * Collects and processes all neccessary children.
     * <code>schemas</code> from <code>schemaRepository</code> from config.xml will be added to all processings.
     * @param schemaRepository represents DOM tree for data in <code>schemaRepository</code> of config.xml
     * @param dd represents deployment descriptor which will be filled with data from <code>schemaRepository</code>.
     * @throws DuplicatedNameException thrown if generated name isn't unique.
     * @throws DeploymentException
     */
    private static void parseSchemaRepository(Element schemaRepository, DeploymentDescriptor dd) throws DuplicatedNameException, DeploymentException {
        if (schemaRepository == null)
            return;

        Element[] schemas = ElementHelper.getChildrenElementsByTagName(schemaRepository, null, "schema");
        for (int i = 0; i < schemas.length; i++) {
            Element schema = schemas[i];
            parseSchema(schema, dd);
        }
    }

    /**
     * Processes and completts DD with new schema.
     * @param schema DOM tom will be processed.
     * @param dd DD for completing with new schema data from <code>schema</code>.
     * @throws DuplicatedNameException
     * @throws DeploymentException
     */
    private static void parseSchema(Element schema, DeploymentDescriptor dd) throws DuplicatedNameException, DeploymentException {
        String namespaceUri = getElementOrAttributeValue(schema, "namespaceURI");
        String locationUrl = getElementOrAttributeValue(schema, "locationURL");

        // With no bindings there are no processings, and the schemas and mappings are dropped. The
        // mappings are parsed once per processing, so each processing gets its own TypeMapping.
        Collection processings = dd.getProcessings().values();
        Iterator iterator = processings.iterator();
        while (iterator.hasNext()) {
            Processing processing = (Processing)iterator.next();
            processing.addSchema(namespaceUri, locationUrl);

            Element[] mappings = ElementHelper.getChildrenElementsByTagName(schema, null, "mapping");
            for (int i = 0; i < mappings.length; i++) {
                Element mapping = mappings[i];
                parseMapping(mapping, processing, namespaceUri);
            }
        }
    }

    /**
     * Processes and completts DD with new typeMapping.
     * @param mapping DOM tree, will be proceesed.
     * @param processing processing for adding data to.
     * @param namespaceUri namespace for mapping type qname.
     * @throws DuplicatedNameException
     * @throws DeploymentException
     */
    private static void parseMapping(Element mapping, Processing processing, String namespaceUri) throws DuplicatedNameException, DeploymentException {
        // The name takes a suffix from the shared counter, for example "typeMapping4662".
        TypeMapping typeMapping = processing.addTypeMapping("typeMapping" + genarateSuffix());

        String language = getElementOrAttributeValue(mapping, "language");
        typeMapping.setLanguage(language);

        Element[] maps = ElementHelper.getChildrenElementsByTagName(mapping, null, "type");
        for (int i = 0; i < maps.length; i++) {
            Element map = maps[i];
            String name = getElementOrAttributeValue(map, "name");
            String mapsTo = getElementOrAttributeValue(map, "mapsTo");

            // Type names are qualified with the schema's namespaceURI.
            typeMapping.addMap(new QName(namespaceUri, name), mapsTo);
        }
    }

    /**
     * find element in <code>root</code> with supplied <code>type</code> and attribute <code>attribute</code>
     * with value equals to <code>value</code>.
     * @param root represents DOM tree for searching.
     * @param type type of element.
     * @param attribute element attribute to compare with <code>value</code>.
     * @param value value for compare.
     * @return found element or null.
     */
    private static Element findElement(Element root, String type, String attribute, String value) {
        // Only direct children of root are searched, and the first one in document order is
        // returned. getTagName returns the qualified name, so a prefixed "x:interceptor" does not
        // match "interceptor".
        if (root == null)
            return null;

        NodeList nodeList = root.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node subNode = nodeList.item(i);
            if (subNode.getNodeType() == Node.ELEMENT_NODE) {
                Element e = (Element)subNode;
                String tagName = e.getTagName();
                if (tagName.equals(type)) {
                    String attr = e.getAttribute(attribute);
                    if (attr.equals(value))
                        return e;
                }
            }
        }

        return null;
    }

    /**
     * find attribute or child element in <code>root</code> with supplied <code>name</code>
     * and returns its value.
     * @param root represents DOM tree for searching.
     * @param name name of attribute or child element.
     * @return found value or null.
     */
    private static String getElementOrAttributeValue(Element root, String name) {
        if (root == null)
            return null;

        // An attribute wins over a child element. DOM returns "" for a missing attribute, so an
        // empty attribute counts as absent. The fallback takes only the first child node of the
        // first matching element, and only if it is a text node. So a leading comment or a CDATA
        // section yields null, and the text is not trimmed: "<class> a.B </class>" gives " a.B ".
        String value = root.getAttribute(name);

        String result = null;

        if (!"".equals(value)) {
            result = value;
        } else {
            Element e = ElementHelper.getChildElementByTagName(root, null, name);
            if (e != null)
            {
                Node node = e.getFirstChild();
                if (node != null && node.getNodeType() == Node.TEXT_NODE) {
                    value = node.getNodeValue();
                    result = value;
                }
            }
        }

        return result;
    }

    /**
     * find and remove child element or, if there is none, attribute in <code>root</code> with supplied <code>name</code>.
     * @param root represents DOM tree for removing.
     * @param name name of attribute or child element.
     */
    private static void removeElementOrAttribute(Element root, String name) {
        Element e = null;
        // A child element is preferred here, the opposite of getElementOrAttributeValue. When both
        // exist, only the element is removed and the attribute stays, so it is passed on as
        // configuration.
        if ((e = ElementHelper.getChildElementByTagName(root, null, name)) != null) {
            root.removeChild(e);
        } else if (root.hasAttribute(name)) {
            root.removeAttribute(name);
        }
    }

    /**
     * Appends a number to names that already exist in the DD. The first call seeds from a random
     * value masked to 0..65535, so the first suffix is between 1 and 65536. For example, a seed of
     * 4660 gives "4661", then "4662", and so on for every later caller.
     */
    private static String genarateSuffix() {
        if (counter == -1)
            counter = (new Random()).nextInt() & 0xFFFF;
        counter++;
        return Integer.toString(counter);
    }
}
