/*
 * Generates XML Schema definitions from Java classes, building each schema as an xsd:schema
 * element per target namespace in a shared DOM document, with namespaces derived from package
 * names. The public mapping entry points first call initCompiler, which rebuilds the type mapping
 * context and schema parser only when a setter has marked that state stale. The private
 * mapJavaType then tries, in order, a type the mapping context already knows, DOM nodes,
 * attachments, enumeration-like classes, choice classes, interface references, exceptions and
 * finally plain structures, and then wraps the result in array types as the dimensions require.
 * Instance maps record the types, elements, prefixes and imports already emitted, so repeated
 * calls reuse them until resetCompiler clears them. Class include and exclude lists and bundled
 * schema files per namespace and encoding are read once from static configuration.
 */
package com.garnetor.wasp.tools.java2schema;

import com.garnetor.Namespaces;
import com.garnetor.debug.Category;
import com.garnetor.util.SignatureHelper;
import com.garnetor.wasp.Constants;
import com.garnetor.wasp.serialization.ChoiceHelper;
import com.garnetor.wasp.serialization.EnumHelper;
import com.garnetor.wasp.serialization.WaspSerializationHelper;
import com.garnetor.wasp.tools.common.DDTypeMappingContext;
import com.garnetor.wasp.tools.common.DefaultValuesHelper;
import com.garnetor.wasp.tools.common.Java2TypeConfig;
import com.garnetor.wasp.tools.common.util.ClassHelper;
import com.garnetor.wasp.tools.common.util.ClassTypeTokenizer;
import com.garnetor.wasp.tools.common.util.FieldComparator;
import com.garnetor.wasp.tools.common.util.MethodInfo;
import com.garnetor.wasp.tools.common.util.UtilFactory;
import com.garnetor.wsdl.util.WSDLUtil;
import com.garnetor.xml.schema.util.XMLSchemaUtil;
import com.ixretia.wasp.admin.PackageRepositoryImpl;

import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.rmi.Remote;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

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
import org.garnetor.wasp.types.MtomMessageAttachment;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.SchemaFactory;
import org.garnetor.xml.schema.SchemaParser;
import org.garnetor.xmlrpc.header.Schema;
import org.ixretia.wasp.dd.Processing;
import org.ixretia.wasp.webservice.PublishException;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * XSD generation core class.
 *
 */

public class Java2SchemaImpl implements Java2Schema {

    private static final Category log = Category.getCategory("com.garnetor.wasp.tools.java2schema.Java2SchemaImpl");

    public final static String SCHEMA_TARGETNAMESPACE = "http://ixretia.com/wsdl/SchemaTypes/";

    /**
     * Shared by all instances and configured once in the static block; each instance asks it for
     * its own DocumentBuilder.
     */
    private static DocumentBuilderFactory documentBuilderFactory;

    /**
     * These three are static, yet every constructor call reassigns them from the Context, so all
     * instances share whatever the latest construction looked up.
     */
    private static SerializationRepository serializationRepository;
    private static PackageRepositoryImpl packageRepositoryImpl;
    private static SchemaFactory schemaFactory;

    /**
     * Defaults built from every "java2Type" configuration entry and frozen at the end of the
     * static block; each instance works on its own copy.
     */
    private static Set excludedClassesDefault;
    private static Set includedClassesDefault;

    /**
     * Map a target namespace to a list of classpath resource names; defineXSD takes the encoded
     * map when soapEncoding is 0 and the literal map when it is 1.
     */
    private static Map encodedSchemasToInclude;
    private static Map literalSchemasToInclude;
    /**
     * Fallback schemaLocation values for imports when the schema parser knows no location for a
     * namespace; it holds a single entry, the WS-I namespace mapped to itself.
     */
    private static Map knownSchemaLocations;

    /**
     * Returned for standard Java exceptions and for exceptions that expose a nested Throwable
     * through a getter.
     */
    private final static QName XSD_ANY_TYPE = new QName("http://www.w3.org/2001/XMLSchema", "anyType");
    /**
     * Returned for attachment classes when mapping to swaRef is enabled and the class is not an
     * MTOM attachment.
     */
    private final static QName WSI_SWA_REF = new QName("http://ws-i.org/profiles/basic/1.1/xsd", "swaRef");

    static {
        try {
            documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // Namespace awareness is required because loadXmlSchema reads the targetNamespace of
            // parsed schema roots and the parsed elements sit next to elements made with
            // createElementNS.
            documentBuilderFactory.setNamespaceAware(true);
            documentBuilderFactory.setValidating(false);
            try {
                // Turning off external general and parameter entities keeps parsing of bundled or
                // referenced schema files from resolving external entity content; a parser that
                // rejects these features throws ParserConfigurationException and keeps its
                // defaults.
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // parser does not support these features, keep its defaults
            }
        } catch (Exception e) {
            // Any other failure here aborts class initialization, so the class cannot be used at
            // all without a working DocumentBuilderFactory.
            throw new RuntimeWrappedException("Cannot instantiate DocumentBuilderFactory: ", e);
        }

        excludedClassesDefault = UtilFactory.getSet(23);
        includedClassesDefault = UtilFactory.getSet(23);

        encodedSchemasToInclude = UtilFactory.getMap(17);
        literalSchemasToInclude = UtilFactory.getMap(17);

        Configurator configurator = (Configurator)org.garnetor.wasp.Context.getInstance(Configurator.class);
        // Entries are merged in order, so class names repeated across entries collapse in the sets
        // while schema files accumulate in the lists.
        org.garnetor.config.Configurable[] configurables = Configurator.getTopEntries("java2Type");

        for (int i = 0; i < configurables.length; i++) {
            Configurable configurable = configurables[i];
            Java2TypeConfig j2tCfg = (Java2TypeConfig)configurable.narrow(Java2TypeConfig.class);
            String classes[] = j2tCfg.getExcludedClasses();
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
            Java2TypeConfig.XmlSchemaFile[] xmlSchema = j2tCfg.getInternalSchemas();
            if (xmlSchema != null) {
                for (int j = 0; j < xmlSchema.length; j++) {
                    String use = xmlSchema[j].getUse();
                    String targetNamespace = xmlSchema[j].getTargetNamespace();
                    String fileName = xmlSchema[j].getFileName();

                    // A null or "*" use registers the file for both encodings; for example
                    // use=null, namespace T, file f.xsd puts T -> [f.xsd] into both maps, while
                    // "literal" fills only the literal map.
                    if (use == null || "encoded".equals(use) || "*".equals(use)) {
                        List schemaFiles = (List)encodedSchemasToInclude.get(targetNamespace);
                        if (schemaFiles == null) {
                            schemaFiles = UtilFactory.getList(5);
                            encodedSchemasToInclude.put(targetNamespace, schemaFiles);
                        }
                        // Several files for one namespace are appended in configuration order, and
                        // defineXSD loads each of them.
                        schemaFiles.add(fileName);
                    }
                    if (use == null || "literal".equals(use) || "*".equals(use)) {
                        List schemaFiles = (List)literalSchemasToInclude.get(targetNamespace);
                        if (schemaFiles == null) {
                            schemaFiles = UtilFactory.getList(5);
                            literalSchemasToInclude.put(targetNamespace, schemaFiles);
                        }
                        schemaFiles.add(fileName);
                    }
                }
            }
        }
        // Freezing the defaults keeps instances from changing them through their copies; the
        // copies made by the constructor stay modifiable.
        excludedClassesDefault = Collections.unmodifiableSet(excludedClassesDefault);
        includedClassesDefault = Collections.unmodifiableSet(includedClassesDefault);

        knownSchemaLocations = new HashMap(5);
        knownSchemaLocations.put("http://ws-i.org/profiles/basic/1.1/xsd", "http://ws-i.org/profiles/basic/1.1/xsd");
    }

    /**
     * Per-instance parser used by loadXmlSchema to read schema files from URLs.
     */
    private DocumentBuilder documentBuilder;

    /**
     * Owner of most elements created here; setSchemaBuilder replaces it, while mapSchemaType and
     * mapSchemaTypeRight create elements through the owner document of the target schema element.
     */
    private Document document;

    /**
     * QNames of types already emitted; each creator adds the QName before mapping nested
     * properties or superclasses, so a class that refers to itself returns the QName instead of
     * recursing forever.
     */
    private Set definedTypes;

    /**
     * Holds both element QNames and string keys of the form "element & type # [nillable]", which
     * let mapSchemaType tell a repeat request from a clash of names.
     */
    private Set definedElements;
    /**
     * Counter for the "_n" suffix used on clashing element names; it is shared by all namespaces
     * and only resetCompiler sets it back to zero.
     */
    private int elementUnique;

    /**
     * Target namespace to root schema Element, either built by getSchemaElementTNS or loaded from
     * a file or supplied definition.
     */
    private Map namespaceToSchemaMap;
    /**
     * Prefix cache keyed by "schemaNamespace & uri" strings, plus one "schemaNamespace &&" marker
     * per schema that records its xmlns attributes have been scanned.
     */
    private Map namespaceToPrefixMap;
    /**
     * Schema target namespace to a map of imported namespace -> xsd:import element, used to emit
     * each import once.
     */
    private Map namespaceToImportsMap;
    /**
     * Externally supplied schema roots per namespace; defineXSD copies an entry into
     * namespaceToSchemaMap when that namespace is first needed.
     */
    private Map namespaceToDefinitionSchema;
    /**
     * Namespace to Schema descriptor whose location defineXSD loads before trying bundled
     * resources.
     */
    private Map namespaceToSchemaLocation;
    /**
     * Passed to ClassHelper.getSuperClass to pick the superclass used for complexContent
     * extension.
     */
    private Map inheritanceMapping;
    /**
     * Package name to target namespace, filled lazily by getTargetNamespace; an entry set
     * beforehand through setPackageMapping takes precedence over the computed default.
     */
    private Map packageNamespaceMap;

    private Set excludedClasses;
    private Set includedClasses;

    /**
     * When true, every generated type gets an annotation whose appinfo names the Java class.
     */
    private boolean javaMappingExtension;

    /**
     * Interface mapping mode 16 sets this true and mode 17 false; it decides which classes
     * mapJavaTypeInterref treats as interface references.
     */
    private boolean enableStructures;

    /**
     * When true, properties are emitted in FieldComparator order; otherwise in the iteration order
     * of the introspected property map.
     */
    private boolean sortingFields;

    /**
     * The code treats 0 as SOAP encoded and 1 as literal; it drives elementFormDefault, bundled
     * schema choice, array style and whether anyType is written out.
     */
    private int soapEncoding;
    /**
     * Only used for encoded arrays: true gives one multi-rank array type, false gives nested
     * single-rank ArrayOf types.
     */
    private boolean multidimArrays;

    private TypeMappingContext typeMappingContext;
    private String serializationID;
    private String encodingURI;

    /**
     * Schema or WSDL files parsed by initCompiler; for an inserted file, defineImport emits the
     * import with no schemaLocation.
     */
    private Set referencedSchemas;
    private Set insertedSchemas;
    private SchemaParser schemaParser;

    /**
     * When set, initCompiler builds a DDTypeMappingContext from it in place of a repository
     * context.
     */
    private Processing processing;
    /**
     * The value "application/dime" makes attachments map to a ReferencedBinary complex type.
     */
    private String attachmentType;

    /**
     * For non-primitive members, true writes nillable="true" and false writes minOccurs="0"
     * maxOccurs="1".
     */
    private boolean useNillable = true;

    /**
     * Whether or not to map WS-I SwaRef type (::Ref) or Base64Binary for
     * MessageAttachment parameter type.
     */
    private boolean mapAttachmentToWsiSwaRef;

    /**
     * Zero disables debugging output; a positive value is the length at which debugging truncates
     * messages.
     */
    private int verbose;

    /**
     * True whenever mapping state depends on settings that changed; initCompiler does its work
     * only while this is set.
     */
    private boolean reinitialize = true;

    public Java2SchemaImpl() {
        // The repositories come from the Context by name; the package repository supplies the
        // default serialization ID used below.
        serializationRepository = (SerializationRepository)Context.getInstance(SerializationRepository.class.getName());
        packageRepositoryImpl = (PackageRepositoryImpl)Context.getInstance("org.ixretia.wasp.admin.PackageRepository");
        schemaFactory = (SchemaFactory)Context.getInstance(SchemaFactory.class.getName());

        try {
            // A builder that cannot be created aborts construction with a wrapped exception.
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new RuntimeWrappedException("Cannot instantiate DocumentBuilder: ", e);
        }
        document = documentBuilder.newDocument();

        definedTypes = UtilFactory.getSet();
        definedElements = UtilFactory.getSet();
        elementUnique = 0;

        namespaceToSchemaMap = UtilFactory.getMap();
        namespaceToPrefixMap = UtilFactory.getMap();
        namespaceToImportsMap = UtilFactory.getMap();

        namespaceToDefinitionSchema = UtilFactory.getMap();

        namespaceToSchemaLocation = UtilFactory.getMap();

        inheritanceMapping = UtilFactory.getMap();
        packageNamespaceMap = UtilFactory.getMap();

        javaMappingExtension = true;

        // Copies so that changes made through getExcludedClasses or getIncludedClasses affect only
        // this instance.
        excludedClasses = UtilFactory.getSet(excludedClassesDefault);
        includedClasses = UtilFactory.getSet(includedClassesDefault);

        referencedSchemas = UtilFactory.getSet();
        insertedSchemas = UtilFactory.getSet();
        schemaParser = null;

        enableStructures = true;

        sortingFields = true;

        soapEncoding = DefaultValuesHelper.getInstance().getDefaultEncodingStyle();
        multidimArrays = true;

        attachmentType = DefaultValuesHelper.getInstance().getDefaultAttachmentType();
        useNillable = DefaultValuesHelper.getInstance().isDefaultUseNillable();

        serializationID = packageRepositoryImpl.getDefaultSerializationID();
        encodingURI = null;
        // Built eagerly from the default serialization ID; because reinitialize is still true, the
        // first top-level mapping call replaces it in initCompiler.
        typeMappingContext = typeMappingContext = serializationRepository.createTypeMappingContext(serializationID, encodingURI, "java");
        // schemaParser is still null here, so this call changes nothing.
        setTypeMappingContextSchema();

        processing = null;

        verbose = 0;

        mapAttachmentToWsiSwaRef = DefaultValuesHelper.getInstance().isWsiCompliant();
    }

    /**
     * Clears only the per-run registries; package mapping, inheritance mapping, definition
     * schemas, schema locations and include and exclude sets are kept.
     */
    public void resetCompiler() {
        // reinitialize typeMappingContext and schemaParser on the next occasion
        this.reinitialize = true;

        definedTypes = UtilFactory.getSet();
        definedElements = UtilFactory.getSet();
        elementUnique = 0;

        namespaceToSchemaMap = UtilFactory.getMap();
        namespaceToPrefixMap = UtilFactory.getMap();
        namespaceToImportsMap = UtilFactory.getMap();
    }

    public QName mapJavaType(Class typeClass) {
        // Top-level call: runs initCompiler first and collects no schema elements.
        return mapJavaType(typeClass, true, null);
    }

    public QName mapJavaType(Class typeClass, Set schemaSet) {
        // The set, when given, receives every schema Element touched while mapping this class and
        // its dependencies.
        return mapJavaType(typeClass, true, schemaSet);
    }

    public QName mapSchemaType(Class typeClass, QName schemaElement, QName schemaType) {
        // Top-level mapping of a global element; the element namespace is replaced inside the
        // private overload.
        return mapSchemaType(typeClass, schemaElement, schemaType, null, true);
    }

    public QName mapSchemaType(Class typeClass, QName schemaElement, QName schemaType, Set schemaSet) {
        return mapSchemaType(typeClass, schemaElement, schemaType, schemaSet, true);
    }

    public void setSchemaBuilder(Document schemaDocument) {
        this.document = schemaDocument;
    }

    public Document getSchemaBuilder() {
        return this.document;
    }

    public Map getAllSchemas() {
        // Returns the live map, so callers see schemas added by later mapping calls.
        return this.namespaceToSchemaMap;
    }

    public Set getImportReferences(String targetNamespace) {
        Map crossRef = (Map)this.namespaceToImportsMap.get(targetNamespace);
        // Returns a new set of the xsd:import Elements recorded for the namespace, or an empty set
        // when it imports nothing.
        if (crossRef == null)
            return UtilFactory.getSet();
        else
            return UtilFactory.getSet(crossRef.values());
    }

    public Map getPackageMapping() {
        return this.packageNamespaceMap;
    }

    public void setPackageMapping(Map packageNamespaceMap) {
        this.packageNamespaceMap = packageNamespaceMap;
    }

    public int getInterfaceMappingMode() {
        // Mode 16 means structures are enabled and 17 means interfaces are mapped as references.
        return this.enableStructures ? 16 : 17;
    }

    public void setInterfaceMappingMode(int mode) {
        // Any mode other than 16 or 17 is rejected with a RuntimeException and the current mode is
        // kept.
        if (mode == 16)
            this.enableStructures = true;
        else if (mode == 17)
            this.enableStructures = false;
        else
            throw new RuntimeException("Unsupported InterfaceMappingMode: " + mode);
    }

    public TypeMappingContext getTypeMappingContext() {
        return this.typeMappingContext;
    }

    public void setTypeMappingContext(TypeMappingContext typeMappingContext) {
        // Because reinitialize is set, the next top-level mapping call runs initCompiler, which
        // builds a new context from processing or the serialization ID.
        this.reinitialize = true;
        this.typeMappingContext = typeMappingContext;
    }

    public Map getInheritanceMapping() {
        return this.inheritanceMapping;
    }

    public boolean isJavaMappingExtension() {
        return this.javaMappingExtension;
    }

    public void setJavaMappingExtension(boolean javaMappingExtension) {
        this.javaMappingExtension = javaMappingExtension;
    }

    public void setInheritanceMapping(Map inheritanceMapping) {
        this.inheritanceMapping = inheritanceMapping;
    }

    public Set getExcludedClasses() {
        return this.excludedClasses;
    }

    public Set getIncludedClasses() {
        return this.includedClasses;
    }

    public void setMappingSchemas(Set referencedSchemas, Set insertedSchemas) {
        // reinitialize typeMappingContext and schemaParser on the next occasion
        this.reinitialize = true;

        // Both sets are copied; the files are parsed on the next top-level mapping call.
        this.referencedSchemas = UtilFactory.getSet(referencedSchemas);
        this.insertedSchemas = UtilFactory.getSet(insertedSchemas);
    }

    public boolean testClassInclusion(String className) {
        // An explicit inclusion wins over any exclusion.
        if (includedClasses.contains(className))
            return true;

        // The wildcard key is the ClassHelper.getPackage result plus ".*", so it matches an
        // excluded entry only for that exact package string.
        String classPackage = ClassHelper.getPackage(className) + ".*";

        // A class is rejected when either its full name or its package wildcard is excluded; every
        // other class is included.
        if (excludedClasses.contains(className) || excludedClasses.contains(classPackage))
            return false;

        return true;
    }

    public boolean isSortingFields() {
        return this.sortingFields;
    }

    public void setSortingFields(boolean sortingFields) {
        this.sortingFields = sortingFields;
    }

    public int getSOAPEncoding() {
        return this.soapEncoding;
    }

    public void setSOAPEncoding(int soapEncoding) {
        // Encoding changes the parser's namespace location map and the mapping context, so both
        // are rebuilt on the next top-level call.
        this.reinitialize = true;

        this.soapEncoding = soapEncoding;
        // Only encoding 0 gets the SOAP encoding URI; any other value leaves encodingURI null.
        this.encodingURI = (soapEncoding == 0) ? "http://schemas.xmlsoap.org/soap/encoding/" : null;
    }

    public boolean isMultidimArrays() {
        return this.multidimArrays;
    }

    public void setMultidimArrays(boolean multidimArrays) {
        this.multidimArrays = multidimArrays;
    }

    public void setDDProcessing(Processing processing) {
        // reinitialize typeMappingContext and schemaParser on the next occasion
        this.reinitialize = true;

        this.processing = processing;
    }

    public Processing getDDProcessing() {
        return this.processing;
    }

    public void setVerbose(boolean verbose) {
        // true delegates to setVerbose(0), which picks the default limit of 142 characters; false
        // switches output off.
        if (verbose)
            setVerbose(0);
        else
            this.verbose = 0;
    }

    public void setVerbose(int length) {
        // Negative disables output, zero selects 142, and a positive value is used as the
        // truncation length.
        if (length < 0)
            this.verbose = 0;
        else if (length == 0)
            this.verbose = 142;
        else
            this.verbose = length;
    }

    public boolean isVerbose() {
        return this.verbose > 0;
    }

    public String getSerializationID() {
        return this.serializationID;
    }

    public void setSerializationID(String serializationID) {
        // The serialization ID selects the repository type mapping context and namespace location
        // map on the next initCompiler run.
        this.reinitialize = true;

        this.serializationID = serializationID;
    }

    public void setAttachmentType(String attachmentType) {
        this.attachmentType = attachmentType;
    }

    public String getAttachmentType() {
        return this.attachmentType;
    }

    public boolean defineSchema(String targetNamespace) {
        // a schema already provided for the namespace is used as is
        if (namespaceToSchemaMap.get(targetNamespace) != null) {
            return true;
        }
        // defineXSD does not create an empty schema, so false means no definition, location or
        // bundled resource exists for the namespace.
        return defineXSD(targetNamespace);
    }

    public void addNamespaceToSchemaLocation(String targetNamespace, Schema schema) {
        // Null arguments are ignored, and the first Schema registered for a namespace is kept.
        if (targetNamespace != null && schema != null) {
            if (!namespaceToSchemaLocation.containsKey(targetNamespace)) {
                namespaceToSchemaLocation.put(targetNamespace, schema);
            }
        }
    }

    /**
     * Get map that associates the Namespace with Document that provides definition for it.
     */
    public Map getNamespaceToDefinitionSchema() {
        return this.namespaceToDefinitionSchema;
    }

    public void setNamespaceToDefinitionSchema(Map namespaceToDefinitionSchema) {
        this.namespaceToDefinitionSchema = namespaceToDefinitionSchema;
    }

    public void setNamespaceToSchemaLocation(Map namespaceToSchemaLocation) {
        this.namespaceToSchemaLocation = namespaceToSchemaLocation;
    }

    private SchemaParser createSchemaParser() {
        // The parser resolves namespaces through the repository's location map for the current
        // serialization ID and encoding.
        SchemaParser schemaParser = schemaFactory.newSchemaParser();
        schemaParser.setNamespaceLocationMap(serializationRepository.getNamespaceLocationMap(this.serializationID, this.encodingURI));
        return schemaParser;
    }

    private void setTypeMappingContextSchema() {
        // Resolves cross references among everything parsed and installs the combined schema in
        // the context; with no parser yet, nothing happens.
        try {
            if (schemaParser != null) {
                schemaParser.resolve();
                typeMappingContext.setSchema(schemaParser.getSchema(), true);
            }
        } catch (org.garnetor.xml.schema.SchemaException e) {
            // Schema resolution errors are rethrown unchecked, stopping initCompiler.
            throw new RuntimeWrappedException("Exception occured while parsing schemas", e);
        }
    }

    private void parseMappingSchema(String schemaFile) {
        Exception schemaException = null;
        Exception wsdlException = null;

        // A path without a colon is treated as a local file; for example "types.xsd" becomes
        // "file:types.xsd", while a value that already holds a colon is left as is.
        if (schemaFile.indexOf(':') < 0)
            schemaFile = "file:" + schemaFile;

        // 1st try to parse it as WSDL
        try {
            // Parsing as WSDL comes first; its type sections are fed into the shared schema
            // parser.
            XMLSchemaUtil.parseTypes(WSDLUtil.readWSDL((String)null, schemaFile), schemaParser);
        } catch (Exception e) {
            wsdlException = e;
        }

        // when failed, then as XSD
        try {
            // The plain XSD attempt runs only when the WSDL attempt threw.
            if (wsdlException != null) {
                schemaParser.parse(new Endpoint(schemaFile));
            }
        } catch (Exception e) {
            schemaException = e;
        }

        // An error is raised only when both attempts failed; the message carries both exceptions.
        if (wsdlException != null && schemaException != null) {
            throw new RuntimeException("Referenced file is not XML Schema nor WSDL: \n" + "Exception (1) Parsing XML Schema: " + schemaException + "\n" + "Exception (2) Parsing WSDL: " + wsdlException);
        }
    }

    private String getTargetNamespace(Class typeClass) {
        return getTargetNamespace(typeClass.getName());
    }

    private String getTargetNamespace(String className) {
        String packageName = ClassHelper.getPackage(className);
        // Classes with no package share the "default" key.
        if (packageName == null || packageName.length() == 0)
            packageName = "default";
        String namespace = (String)packageNamespaceMap.get(packageName);
        // The first computed namespace is cached, so later calls for the same package return the
        // same value.
        if (namespace == null) {
            namespace = ClassHelper.getDefaultTargetNamespace(packageName);
            packageNamespaceMap.put(packageName, namespace);
        }
        return namespace;
    }

    private Element getSchemaElement(Class typeClass) {
        return getSchemaElement(typeClass.getName());
    }

    private Element getSchemaElement(String className) {
        String targetNamespace = getTargetNamespace(className);
        return getSchemaElementTNS(targetNamespace);
    }

    private Element getSchemaElementTNS(String targetNamespace) {
        Element schemaElement = (Element)namespaceToSchemaMap.get(targetNamespace);

        // Created lazily per namespace and stored only in namespaceToSchemaMap; it is not appended
        // to the document here.
        if (schemaElement == null) {
            schemaElement = document.createElementNS("http://www.w3.org/2001/XMLSchema", "xsd:schema");

            schemaElement.setAttribute("targetNamespace", targetNamespace);
            // Encoded schemas use unqualified local elements, any other encoding qualified ones.
            if (this.soapEncoding == 0)
                schemaElement.setAttribute("elementFormDefault", "unqualified");
            else
                schemaElement.setAttribute("elementFormDefault", "qualified");

            schemaElement.setAttribute("xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
            schemaElement.setAttribute("xmlns:tns", targetNamespace);

            // Primes the prefix cache from the xmlns attributes just set, so later lookups of the
            // XML Schema namespace return "xsd:".
            getNamespacePrefix(schemaElement, "http://www.w3.org/2001/XMLSchema");

            namespaceToSchemaMap.put(targetNamespace, schemaElement);
        }

        return schemaElement;
    }

    private String getSchemaNamespace(Element schemaElement) {
        String targetNamespace = schemaElement.getAttribute("targetNamespace");
        // Under DOM rules an absent attribute reads as an empty string.
        if (targetNamespace == null) {
            return "";
        }

        return targetNamespace;
    }

    private String getNamespacePrefix(Element schemaElement, String namespaceURI) {
        String targetNamespace = getSchemaNamespace(schemaElement);
        // The " &&" marker means this schema's existing xmlns attributes have been scanned into
        // the cache; the scan runs once per schema namespace.
        if (namespaceToPrefixMap.get(targetNamespace + " &&") == null) {
            NamedNodeMap nodeMap = schemaElement.getAttributes();
            for (int i = 0; i < nodeMap.getLength(); i++) {
                Attr attr = (Attr)nodeMap.item(i);
                String name = attr.getName();
                String value = attr.getValue();
                // Each xmlns:p attribute becomes a cache entry mapping its URI to p.
                if (name.equals("xmlns") || name.startsWith("xmlns:")) {
                    int index = name.indexOf(':');
                    if (index >= 0) {
                        name = name.substring(index + 1);
                    }
                    namespaceToPrefixMap.put(targetNamespace + " & " + value, name);
                }
            }
            namespaceToPrefixMap.put(targetNamespace + " &&", schemaElement);
        }
        String prefix = (String)namespaceToPrefixMap.get(targetNamespace + " & " + namespaceURI);
        if (prefix != null) {
            // The colon is added only for a non-empty prefix, so callers can always prepend the
            // result to a local name.
            return prefix + ((prefix.length() > 0) ? ":" : "");
        }

        // A well-known prefix is used only when the schema does not already declare it for another
        // URI.
        prefix = (String) Namespaces.wellKnownNS.get(namespaceURI);
        if (prefix == null || schemaElement.hasAttribute("xmlns:" + prefix)) {
            prefix = null;
        } else {
            schemaElement.setAttribute("xmlns:" + prefix, namespaceURI);
        }

        if (prefix == null) {
            // Generated prefixes start from the attribute count; a fresh schema has four
            // attributes, so the first unknown namespace gets "xns4", and the count increases
            // until the name is unused.
            int count = schemaElement.getAttributes().getLength();
            while (schemaElement.hasAttribute("xmlns:xns" + count)) {
                count++;
            }
            prefix = "xns" + count;
            schemaElement.setAttribute("xmlns:" + prefix, namespaceURI);
        }
        // The chosen prefix is cached so every later reference in this schema uses the same
        // declaration.
        namespaceToPrefixMap.put(targetNamespace + " & " + namespaceURI, prefix);
        return prefix + ((prefix.length() > 0) ? ":" : "");
    }

    private void defineImport(Element schemaElement, String targetNamespace) {
        // Null and the schema's own namespace need no import.
        if (targetNamespace == null)
            return;
        String schemaTNS = getSchemaNamespace(schemaElement);
        if (targetNamespace.equals(schemaTNS))
            return;

        // Loads any bundled or located schema for the imported namespace so its definitions are
        // available.
        defineXSD(targetNamespace);

        // The XML Schema namespace itself is built in and gets no import element.
        if ("http://www.w3.org/2001/XMLSchema".equals(targetNamespace))
            return;

        Map imported = getNs2ImportElMap(schemaTNS);
        // Each namespace is imported at most once per schema.
        if (imported.get(targetNamespace) != null)
            return;

        // Requires initCompiler to have set schemaParser; the parser's known location comes first,
        // then the fixed fallback table.
        String schemaLocation = schemaParser.getSchemaLocation(targetNamespace);
        if (schemaLocation == null)
            schemaLocation = (String)knownSchemaLocations.get(targetNamespace);
        // A namespace whose location is one of the inserted schema files is imported without
        // schemaLocation.
        if (insertedSchemas.contains(schemaLocation))
            schemaLocation = null;

        Element importEl = createImportElement(schemaElement, targetNamespace, schemaLocation);
        // Imports go before the schema's first child because XML Schema requires imports to
        // precede other top-level components.
        schemaElement.insertBefore(importEl, schemaElement.getFirstChild());
        imported.put(targetNamespace, importEl);
    }

    private Map getNs2ImportElMap(String forNamespace) {
        // Creates and stores an empty import map on first use, so callers can add to it directly.
        Map imported = (Map)namespaceToImportsMap.get(forNamespace);
        if (imported == null) {
            imported = UtilFactory.getMap();
            namespaceToImportsMap.put(forNamespace, imported);
        }
        return imported;
    }

    private Element createImportElement(Element schemaElement, String namespace, String schemaLocation) {
        // The import element is prefixed with whatever prefix this schema uses for the XML Schema
        // namespace.
        String xsdPrefix = getNamespacePrefix(schemaElement, "http://www.w3.org/2001/XMLSchema");
        Element importEl = this.document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "import");
        if (namespace != null)
            importEl.setAttribute("namespace", namespace);
        if (schemaLocation != null)
            importEl.setAttribute("schemaLocation", schemaLocation);
        return importEl;
    }

    private boolean defineXSD(String targetNamespace) {
        // Returns false for null or for a namespace that already has a schema, doing nothing else.
        if (targetNamespace == null || namespaceToSchemaMap.get(targetNamespace) != null)
            return false;

        List resourceList = null;

        if (namespaceToDefinitionSchema.containsKey(targetNamespace)) {
            // A supplied definition is registered first; loading steps below can still replace it.
            namespaceToSchemaMap.put(targetNamespace, namespaceToDefinitionSchema.get(targetNamespace));
        }

        if (namespaceToSchemaLocation.containsKey(targetNamespace)) {
            try {
                // A successful load from the registered location ends the search; a failure is
                // logged and the bundled resources are tried instead.
                URL schemaUrl = new URL(((Schema) namespaceToSchemaLocation.get(targetNamespace)).getLocation());
                loadXmlSchema(schemaUrl, targetNamespace);
                return true;
            } catch (Exception e) {
                log.error("Can't load schema file:", e);
            }
        }

        // Encodings other than 0 and 1 have no bundled list and always return false here.
        if (soapEncoding == 0) {
            resourceList = (List)encodedSchemasToInclude.get(targetNamespace);
        } else if (soapEncoding == 1) {
            resourceList = (List)literalSchemasToInclude.get(targetNamespace);
        }

        if (resourceList == null)
            return false;

        for (Iterator resourceIter = resourceList.iterator(); resourceIter.hasNext();) {
            String resource = (String)resourceIter.next();
            try {
                URL resourceURL = this.getClass().getClassLoader().getResource(resource);
                // Resources are looked up on this class's class loader; any failure stops with a
                // RuntimeException naming the resource.
                loadXmlSchema(resourceURL, targetNamespace);
            } catch (Exception e) {
                throw new RuntimeException("Can't parse internal XSD '" + resource + "': " + e.getMessage());
            }
        }
        return true;
    }

    private void loadXmlSchema(URL location, String targetNamespace) throws IOException, SAXException {
        Document xsd;
        // The stream is closed even when parsing fails, and errors while closing are ignored.
        InputStream inputStream = location.openStream();
        try {
            xsd = documentBuilder.parse(inputStream);
        } finally {
            try {
                inputStream.close();
            } catch (Exception obsoleteException) {}
        }

        Element docElement = xsd.getDocumentElement();

        // The schema is stored under the root's own targetNamespace, which can differ from the
        // namespace that triggered the load.
        namespaceToSchemaMap.put(getSchemaNamespace(docElement), docElement);
        debugging("NOTE: XSD file '" + location.toExternalForm() + "' was imported due to target namespace '" + targetNamespace + "' definition.");
    }

    public void initCompiler() {
        // Runs only after construction or a setter marked the state stale, so repeated top-level
        // calls pay for setup once.
        if (!reinitialize)
            return;

        // seal the maps
        encodedSchemasToInclude = Collections.unmodifiableMap(encodedSchemasToInclude);
        literalSchemasToInclude = Collections.unmodifiableMap(literalSchemasToInclude);

        // Cleared before the work below, so if parsing fails, later calls do not retry until a
        // setter marks the state stale again.
        reinitialize = false;

        // The parser must exist before mapping schemas are parsed and before defineImport asks it
        // for schema locations.
        schemaParser = createSchemaParser();

        // create new TypeMappingContext on the first use at the earliest in order to not import DD deployment outside of deployment if possible
        if (this.processing != null) {
            try {
                this.typeMappingContext = new DDTypeMappingContext(this.processing, null, this.encodingURI);
            } catch (PublishException exc) {
                throw new RuntimeWrappedException(exc);
            }
        } else {
            this.typeMappingContext = serializationRepository.createTypeMappingContext(this.serializationID, this.encodingURI, "java");
        }

        try {
            // Referenced and inserted schemas are parsed the same way; they differ only in how
            // defineImport writes schemaLocation.
            for (Iterator schemaIterator = referencedSchemas.iterator(); schemaIterator.hasNext();) {
                parseMappingSchema((String)schemaIterator.next());
            }
            for (Iterator schemaIterator = insertedSchemas.iterator(); schemaIterator.hasNext();) {
                parseMappingSchema((String)schemaIterator.next());
            }
        } catch (Exception e) {
            throw new RuntimeWrappedException("Exception occured while parsing schemas", e);
        }

        // Installs the freshly parsed schemas in the new context, so known types are found by
        // getJavaType.
        setTypeMappingContextSchema();
    }

    private QName mapJavaType(Class typeClass, boolean toplevel, Set schemaSet) {
        // Only top-level calls initialize; nested calls made during mapping assume setup has
        // already been done.
        if (toplevel)
            initCompiler();

        QName typeQName;

        debugging(">>> Mapping Java type '" + typeClass + "'");

        // Classes already known to the mapping context, including types from parsed schemas, are
        // reused without generating anything.
        if ((typeQName = getJavaType(typeClass)) != null)
            return typeQName;

        ClassTypeTokenizer classTypeTokenizer;
        try {
            // The tokenizer yields the component class, its array dimension count and any QName
            // the context knows for the component.
            classTypeTokenizer = new ClassTypeTokenizer(typeClass, this.typeMappingContext);
        } catch (SchemaException e) {
            throw new RuntimeWrappedException(e);
        }

        typeQName = classTypeTokenizer.getQName();

        // Loads the schema that defines a known component type so it can be imported.
        if (typeQName != null)
            defineXSD(typeQName.getNamespaceURI());

        // Each mapper returns null when the class does not fit its category, so the first one that
        // applies wins.
        if (typeQName == null)
            typeQName = mapJavaTypeAny(classTypeTokenizer.getTypeClass(), schemaSet);
        if (typeQName == null)
            typeQName = mapJavaTypeAttachment(classTypeTokenizer.getTypeClass(), schemaSet);
        if (typeQName == null)
            typeQName = mapJavaTypeEnumeration(classTypeTokenizer.getTypeClass(), schemaSet);
        if (typeQName == null)
            typeQName = mapJavaTypeChoice(classTypeTokenizer, schemaSet);
        // Interface references are tested only when nothing matched so far; a result in the
        // interface-reference namespace is replaced by the forced reference QName so its schema
        // gets loaded.
        if (typeQName == null) {
            typeQName = mapJavaTypeInterref(classTypeTokenizer);
        } else if (Constants.IREF_TYPE_QNAME.getNamespaceURI().equals(typeQName.getNamespaceURI()))
            typeQName = mapJavaTypeInterref(null);
        if (typeQName == null)
            typeQName = createJavaTypeException(classTypeTokenizer, schemaSet);
        if (typeQName == null)
            typeQName = createJavaType(classTypeTokenizer, schemaSet);

        // Array wrapping applies to whatever the component mapped to; for T with two dimensions,
        // literal gives ArrayOfT and then ArrayOfArrayOfT, while encoded uses either one
        // multi-rank type or nested single types.
        if (this.soapEncoding == 1) {
            typeQName = createLiteralJavaTypeArray(typeQName, classTypeTokenizer, schemaSet);
        } else {
            if (multidimArrays) {
                typeQName = createEncodedJavaTypeMultiArray(typeQName, classTypeTokenizer, schemaSet);
            } else {
                typeQName = createEncodedJavaTypeSingleArray(typeQName, classTypeTokenizer, schemaSet);
            }
        }
        return typeQName;
    }

    private QName mapSchemaType(Class typeClass, QName schemaElement, QName schemaType, Set schemaSet, boolean topLevel) {
        if (topLevel) {
            initCompiler();
        }

        String targetNamespace = "http://ixretia.com/xsd/SchemaTypes/";
        // The given element's namespace is dropped; every global element created here lives in one
        // fixed schema-types namespace.
        schemaElement = new QName(targetNamespace, schemaElement.getLocalPart());

        Element schemaEl = getSchemaElementTNS(targetNamespace);

        if (schemaSet != null)
            schemaSet.add(schemaEl);

        // A null class counts as nillable, as does any non-primitive class.
        boolean isNillable = typeClass == null || !typeClass.isPrimitive();
        String nillable = isNillable ? " # [nillable]" : "";

        // Same name with the same type and nillability returns the existing element; a clash picks
        // a suffixed name, for example "result" already typed A and now requested with B becomes
        // "result_1" when the counter was 0.
        if (definedElements.contains(schemaElement)) {
            if (definedElements.contains(schemaElement + " & " + schemaType + nillable))
                return schemaElement;
            do {
                schemaElement = new QName(targetNamespace, schemaElement.getLocalPart() + "_" + ++elementUnique);
            } while (definedElements.contains(schemaElement));
        }

        definedElements.add(schemaElement);
        definedElements.add(schemaElement + " & " + schemaType + nillable);

        // The type's namespace is imported before its prefix is requested, so the type reference
        // resolves.
        defineImport(schemaEl, schemaType.getNamespaceURI());

        Document schemaDoc = schemaEl.getOwnerDocument();

        String xsdPrefix = getNamespacePrefix(schemaEl, "http://www.w3.org/2001/XMLSchema");
        Element elemDef = schemaDoc.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "element");
        elemDef.setAttribute("name", schemaElement.getLocalPart());

        String xmlns = getNamespacePrefix(schemaEl, schemaType.getNamespaceURI());
        elemDef.setAttribute("type", xmlns + schemaType.getLocalPart());

        if (isNillable) {
            // The shown callers all pass topLevel true, so nillable="true" is written for nillable
            // types whatever useNillable holds.
            if (useNillable || topLevel) {
                elemDef.setAttribute("nillable", "true");
            } else {
                elemDef.setAttribute("minOccurs", "0");
                elemDef.setAttribute("maxOccurs", "1");
            }
        }

        schemaEl.appendChild(elemDef);

        debugging(">>> Mapping Schema type: '" + schemaType + "' -> element '" + schemaElement + "'");

        return schemaElement;
    }

    public QName mapSchemaTypeRight(Class typeClass, QName schemaElement, QName schemaType) {
        return mapSchemaTypeRight(typeClass, schemaElement, schemaType, null, true);
    }

    private QName mapSchemaTypeRight(Class typeClass, QName schemaElement, QName schemaType, Set schemaSet, boolean topLevel) {
        if (topLevel) {
            initCompiler();
        }

        // Unlike mapSchemaType, the element keeps the namespace it was given.
        String targetNamespace = schemaElement.getNamespaceURI();
        schemaElement = new QName(targetNamespace, schemaElement.getLocalPart());

        Element schemaEl = getSchemaElementTNS(targetNamespace);

        if (schemaSet != null) {
            schemaSet.add(schemaEl);
        }

        boolean isNillable = typeClass == null || !typeClass.isPrimitive();
        String nillable = isNillable ? " # [nillable]" : "";

        if (definedElements.contains(schemaElement)) {
            if (definedElements.contains(schemaElement + " & " + schemaType + nillable)) {
                return schemaElement;
            }
            do {
                schemaElement = new QName(targetNamespace, schemaElement.getLocalPart() + "_" + ++elementUnique);
            } while (definedElements.contains(schemaElement));
        }

        definedElements.add(schemaElement);
        definedElements.add(schemaElement + " & " + schemaType + nillable);

        defineImport(schemaEl, schemaType.getNamespaceURI());

        Document schemaDoc = schemaEl.getOwnerDocument();

        String xsdPrefix = getNamespacePrefix(schemaEl, "http://www.w3.org/2001/XMLSchema");
        Element elemDef = schemaDoc.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "element");
        elemDef.setAttribute("name", schemaElement.getLocalPart());

        // For literal encoding an xsd:anyType type is left out, since an element without a type
        // attribute already defaults to anyType.
        if (soapEncoding != 1 || !"http://www.w3.org/2001/XMLSchema".equals(schemaType.getNamespaceURI()) || !"anyType".equals(schemaType.getLocalPart())) {
            String xmlns = getNamespacePrefix(schemaEl, schemaType.getNamespaceURI());
            elemDef.setAttribute("type", xmlns + schemaType.getLocalPart());
        }

        if (isNillable) {
            if (useNillable || topLevel) {
                elemDef.setAttribute("nillable", "true");
            } else {
                elemDef.setAttribute("minOccurs", "0");
                elemDef.setAttribute("maxOccurs", "1");
            }
        }

        schemaEl.appendChild(elemDef);

        debugging(">>> Mapping Schema type: '" + schemaType + "' -> element '" + schemaElement + "'");

        return schemaElement;
    }

    private QName mapJavaTypeAny(Class typeClass, Set schemaSet) {
        // Only DOM Node classes are handled here.
        if (!Node.class.isAssignableFrom(typeClass))
            return null;

        // Element types get element-only content; other node types such as text-bearing nodes are
        // made mixed.
        boolean isElement = Element.class.isAssignableFrom(typeClass);

        String typeTNS = getTargetNamespace(typeClass);
        Element schemaElement = getSchemaElement(typeClass);
        if (schemaSet != null)
            schemaSet.add(schemaElement);
        // Any '$' in the flat class name becomes '_' to form the type's local name.
        QName typeQName = new QName(typeTNS, ClassHelper.getFlatName(typeClass).replace('$', '_'));

        if (definedTypes.contains(typeQName)) {
            return typeQName;
        }

        definedTypes.add(typeQName);

        debugging("    Creating W3C DOM type '" + typeQName + "'");

        String xsdPrefix = getNamespacePrefix(schemaElement, "http://www.w3.org/2001/XMLSchema");

        Element newType = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "complexType");
        newType.setAttribute("name", typeQName.getLocalPart());
        if (!isElement)
            newType.setAttribute("mixed", "true");
        schemaElement.appendChild(newType);

        if (javaMappingExtension) {
            Element annotation = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "annotation");
            createJavaTypeAppInfo(schemaElement, annotation, xsdPrefix, typeClass.getName());
            newType.appendChild(annotation);
        }

        // XSD schema
        Element elemSeq = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "sequence");
        // The sequence holds a single xsd:any, so any well-formed XML content is accepted.
        newType.appendChild(elemSeq);

        Element elemAny = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "any");
        elemSeq.appendChild(elemAny);

        debugging("    newType: '" + newType.toString() + "' name='" + newType.getAttribute("name") + "'");

        return typeQName;
    }

    private QName mapJavaTypeAttachment(Class typeClass, Set schemaSet) {
        // Applies only to classes the mapping context reports as having an attachment MIME type.
        if (typeMappingContext.getAttachmentMimeType(typeClass.getName()) != null) {
            debugging("    Mapping MessageAttachment class");

            if ("application/dime".equals(this.attachmentType)) {
                // Loads the reference schema whose location attribute the literal form refers to.
                defineXSD("http://schemas.xmlsoap.org/ws/2002/04/reference/");

                String typeNS = "http://ixretia.com/attachments";

                Element schemaElement = getSchemaElementTNS(typeNS);
                if (schemaSet != null)
                    schemaSet.add(schemaElement);
                QName typeQName = new QName(typeNS, "ReferencedBinary");

                // The ReferencedBinary type is created once and shared by all attachment classes.
                if (definedTypes.contains(typeQName)) {
                    return typeQName;
                }

                definedTypes.add(typeQName);

                debugging("    Creating W3C DOM type '" + typeQName + "'");

                String xsdPrefix = getNamespacePrefix(schemaElement, "http://www.w3.org/2001/XMLSchema");
                String contentPrefix = getNamespacePrefix(schemaElement, "http://schemas.xmlsoap.org/ws/2002/04/content-type/");

                Element newType = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "complexType");
                newType.setAttribute("name", typeQName.getLocalPart());
                schemaElement.appendChild(newType);

                Element simpleContent = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "simpleContent");
                newType.appendChild(simpleContent);

                // Encoded schemas extend the SOAP encoding base64Binary type; other encodings
                // extend the XML Schema base64Binary type.
                if (soapEncoding == 0) {
                    String soapEncPrefix = getNamespacePrefix(schemaElement, "http://schemas.xmlsoap.org/soap/encoding/");
                    dimeAttachmentEncoded(simpleContent, soapEncPrefix, xsdPrefix, contentPrefix);
                } else {
                    String refPrefix = getNamespacePrefix(schemaElement, "http://schemas.xmlsoap.org/ws/2002/04/reference/");
                    dimeAttachmentLiteral(simpleContent, xsdPrefix, contentPrefix, refPrefix);
                }

                return typeQName;
            } else if (mapAttachmentToWsiSwaRef && !MtomMessageAttachment.class.isAssignableFrom(typeClass)) {
                // WS-I BP1.1 RS SwaRef type for swa attachment
                return WSI_SWA_REF;
            } else {
                // Otherwise the attachment maps like a byte array, as a nested call that skips
                // initCompiler.
                return mapJavaType(byte[].class, false, schemaSet);
            }
        }
        return null;
    }

    private void dimeAttachmentEncoded(Element simpleContent, String soapEncPrefix, String xsdPrefix, String contentPrefix) {
        Element extension = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "extension");
        // The SOAP encoding base type and commonAttributes group keep the encoded form consistent
        // with other encoded values.
        extension.setAttribute("base", soapEncPrefix + "base64Binary");
        simpleContent.appendChild(extension);

        Element annotation = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "annotation");
        extension.appendChild(annotation);

        Element appinfo = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "appinfo");
        annotation.appendChild(appinfo);

        Element content = document.createElementNS("http://www.w3.org/2001/XMLSchema", contentPrefix + "mediaType");
        content.setAttribute("value", "application/octetstream");
        appinfo.appendChild(content);

        Element attributeGroup = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "attributeGroup");
        attributeGroup.setAttribute("ref", soapEncPrefix + "commonAttributes");
        extension.appendChild(attributeGroup);
    }

    private void dimeAttachmentLiteral(Element simpleContent, String xsdPrefix, String contentPrefix, String refPrefix) {
        Element extension = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "extension");
        extension.setAttribute("base", xsdPrefix + "base64Binary");
        simpleContent.appendChild(extension);

        Element annotation = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "annotation");
        extension.appendChild(annotation);

        Element appinfo = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "appinfo");
        annotation.appendChild(appinfo);

        Element content = document.createElementNS("http://www.w3.org/2001/XMLSchema", contentPrefix + "mediaType");
        content.setAttribute("value", "application/octetstream");
        appinfo.appendChild(content);

        Element attribute = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "attribute");
        // An optional reference location attribute is added to the base64 content.
        attribute.setAttribute("ref", refPrefix + "location");
        attribute.setAttribute("use", "optional");
        extension.appendChild(attribute);
    }

    private QName mapJavaTypeEnumeration(Class typeClass, Set schemaSet) {
        // old style enumeration like:
        //        public final static InstanceState Running = new InstanceState(1, "RUNNING");
        if (typeClass.isArray() || typeClass.isInterface() || typeClass.isPrimitive())
            return null;

        Constructor[] constructors = typeClass.getDeclaredConstructors();
        // Every declared constructor must be private; a class without an explicit constructor has
        // a default one that is not private, so it is rejected.
        for (int i = 0; i < constructors.length; i++) {
            int modifiers = constructors[i].getModifiers();
            if (!Modifier.isPrivate(modifiers))
                return null;
        }

        Field[] typeFields = typeClass.getDeclaredFields();
        boolean hasEnums = false;
        for (int i = 0; i < typeFields.length; i++) {
            int modifiers = typeFields[i].getModifiers();
            // Private and protected fields are ignored, but any other field that is not public
            // static final disqualifies the class.
            if (Modifier.isPrivate(modifiers) || Modifier.isProtected(modifiers))
                continue;
            if (!Modifier.isPublic(modifiers) || !Modifier.isStatic(modifiers) || !Modifier.isFinal(modifiers))
                return null;
            // At least one such constant whose type is the class itself is required.
            if (typeFields[i].getType().equals(typeClass))
                hasEnums = true;
        }
        if (!hasEnums)
            return null;

        String typeTNS = getTargetNamespace(typeClass);
        Element schemaElement = getSchemaElement(typeClass);
        if (schemaSet != null)
            schemaSet.add(schemaElement);
        QName typeQName = new QName(typeTNS, ClassHelper.getFlatName(typeClass));

        if (definedTypes.contains(typeQName))
            return typeQName;
        definedTypes.add(typeQName);

        debugging("    Creating enumeration type '" + typeQName + "'");

        String xsdPrefix = getNamespacePrefix(schemaElement, "http://www.w3.org/2001/XMLSchema");
        String javaPrefix = getNamespacePrefix(schemaElement, "http://ixretia.com/mapping/");

        Element newType = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "simpleType");
        newType.setAttribute("name", typeQName.getLocalPart());
        schemaElement.appendChild(newType);

        if (javaMappingExtension) {
            Element annotation = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "annotation");
            createJavaTypeAppInfo(schemaElement, annotation, xsdPrefix, typeClass.getName());
            newType.appendChild(annotation);
        }

        Element elemRestr = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "restriction");
        elemRestr.setAttribute("base", xsdPrefix + "string");
        newType.appendChild(elemRestr);

        for (int i = 0; i < typeFields.length; i++) {
            int modifiers = typeFields[i].getModifiers();
            // Only public static final fields of the class's own type become enumeration values.
            if (!Modifier.isPublic(modifiers) || !Modifier.isStatic(modifiers) || !Modifier.isFinal(modifiers))
                continue;
            if (!typeFields[i].getType().equals(typeClass))
                continue;

            String enumName = null;
            String enumValue = null;
            try {
                // Static fields are read with a null target; a field that cannot be read is
                // skipped with a debug note.
                Object enumObject = typeFields[i].get(null);
                enumName = typeFields[i].getName();
                enumValue = EnumHelper.getEnumValue(enumObject);
                // Without a value from EnumHelper the field name is used, for example a constant
                // named Running with no value gives "Running".
                if (enumValue == null) {
                    enumValue = enumName;
                }
            } catch (Exception e) {
                debugging("    Failed to introspect field " + typeClass.getName() + "." + typeFields[i].getName() + ", ignoring...");
                continue;
            }
            Element typeEnum = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "enumeration");
            typeEnum.setAttribute("value", enumValue);
            // The Java field name is recorded only when it differs from the XML value.
            if (!enumName.equals(enumValue)) {
                typeEnum.setAttributeNS("http://ixretia.com/mapping/", javaPrefix + "java-field", enumName);
            }
            elemRestr.appendChild(typeEnum);
        }

        debugging("    newType: '" + newType.toString() + "' name='" + newType.getAttribute("name") + "'");

        return typeQName;
    }

    private QName mapJavaTypeChoice(ClassTypeTokenizer tokenizer, Set schemaSet) {
        Class typeClass = tokenizer.getTypeClass();

        List choiceValues = new ArrayList();
        List choiceFields = new ArrayList();
        List choiceGetters = new ArrayList();
        List choiceParents = new ArrayList();

        // ChoiceHelper fills the parallel lists; a false result means the class is not a choice.
        if (!ChoiceHelper.decomposeChoice(typeClass, choiceValues, choiceFields, choiceGetters, choiceParents))
            return null;

        boolean choiceCanBeEmpty = false;
        try {
            // If the check throws, the choice is treated as not allowed to be empty.
            choiceCanBeEmpty = ChoiceHelper.canBeEmpty(typeClass);
        } catch (Exception e) {
            // ignored, the choice is then treated as non-empty
        }

        String typeTNS = getTargetNamespace(typeClass);
        Element schemaElement = getSchemaElement(typeClass);

        if (schemaSet != null)
            schemaSet.add(schemaElement);

        QName typeQName = new QName(typeTNS, ClassHelper.getFlatName(typeClass).replace('$', '_'));

        if (definedTypes.contains(typeQName)) {
            return typeQName;
        }

        // Registered before mapping the superclass and alternatives so self-references terminate.
        definedTypes.add(typeQName);

        debugging("    Creating choice type '" + typeQName + "'");

        String xsdPrefix = getNamespacePrefix(schemaElement, "http://www.w3.org/2001/XMLSchema");

        Element newType = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "complexType");
        newType.setAttribute("name", typeQName.getLocalPart());
        handleAbstractType(typeClass, newType);
        schemaElement.appendChild(newType);

        if (javaMappingExtension) {
            Element annotation = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "annotation");
            createJavaTypeAppInfo(schemaElement, annotation, xsdPrefix, typeClass.getName());
            newType.appendChild(annotation);
        }

        Element toAppend = newType;
        Class inheritClass = ClassHelper.getSuperClass(typeClass, this.inheritanceMapping);
        if (inheritClass != null) {
            debugging("    Inheritance used: " + tokenizer.getClassName() + " -> " + inheritClass.getName());
            // An excluded superclass gets no extension, and the choice is attached directly to the
            // complex type.
            if (testClassInclusion(inheritClass.getName())) {
                Element complexContentEl = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "complexContent");
                newType.appendChild(complexContentEl);

                debugging("    { Mapping super class {");
                // The superclass is mapped first so its type exists before it is used as the
                // extension base.
                QName btQName = mapJavaType(inheritClass, false, schemaSet);
                debugging("    }}");
                String prefix = getNamespacePrefix(schemaElement, btQName.getNamespaceURI());

                defineImport(schemaElement, btQName.getNamespaceURI());

                Element extensionEl = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "extension");
                extensionEl.setAttribute("base", prefix + btQName.getLocalPart());
                complexContentEl.appendChild(extensionEl);
                toAppend = extensionEl;
            } else {
                debugging("    Super class '" + inheritClass.getName() + "' is forbidden");
            }
        }

        Element elemChoice = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "choice");

        if (choiceCanBeEmpty) {
            // An empty choice is allowed only when ChoiceHelper says the class can be empty.
            elemChoice.setAttribute("minOccurs", "0");
        }

        toAppend.appendChild(elemChoice);

        for (int i = 0; i < choiceValues.size(); i++) {
            Method method = (Method)choiceGetters.get(i);
            String name = (String)choiceValues.get(i);
            String field = (String)choiceFields.get(i);

            Class choiceClass = method.getReturnType();
            // Each alternative is typed by its getter's return type through a top-level call,
            // which only initializes again when state is stale.
            QName choiceSchemaType = mapJavaType(choiceClass);
            defineImport(schemaElement, choiceSchemaType.getNamespaceURI());

            String xmlns = getNamespacePrefix(schemaElement, choiceSchemaType.getNamespaceURI());
            String javans = getNamespacePrefix(schemaElement, "http://ixretia.com/mapping/");

            Element element = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "element");
            element.setAttribute("name", name);
            element.setAttribute("type", xmlns + choiceSchemaType.getLocalPart());

            // The field name is recorded only when the element name differs from it.
            if (!name.equals(field)) {
                element.setAttributeNS("http://ixretia.com/mapping/", javans + "java-field", field);
            }
            elemChoice.appendChild(element);
        }
        debugging("    newType: '" + newType.toString() + "' name='" + newType.getAttribute("name") + "'");
        return typeQName;
    }

    private QName getJavaType(Class typeClass) {
        try {
            QName typeQName;
            // The lookup key is SignatureHelper's name for the class, so array classes are looked
            // up as whole array types.
            if ((typeQName = typeMappingContext.getSchemaType(SignatureHelper.convertName(typeClass))) != null) {
                // Known interface-reference types are routed through the forced reference path so
                // the matching schema is loaded.
                if (Constants.IREF_TYPE_QNAME.getNamespaceURI().equals(typeQName.getNamespaceURI())) {
                    return mapJavaTypeInterref(null);
                } else {
                    defineXSD(typeQName.getNamespaceURI());
                    return typeQName;
                }
            }
        } catch (org.garnetor.xml.schema.SchemaException ioe) {
            // Schema errors during lookup abort the mapping unchecked.
            throw new RuntimeWrappedException(ioe);
        }
        return null;
    }

    private QName mapJavaTypeInterref(ClassTypeTokenizer classTypeTokenizer) {
        // reflected interref
        boolean isIref;
        // A null tokenizer means the caller has already decided the type is a reference.
        if (classTypeTokenizer != null) {
            Class typeClass = classTypeTokenizer.getTypeClass();
            // With structures disabled any interface is a reference; with them enabled only
            // subtypes of Remote are.
            if (!enableStructures)
                isIref = typeClass.isInterface();
            else
                isIref = Remote.class.isAssignableFrom(typeClass);
        } else {
            isIref = true; // forced interref
        }
        if (isIref) {
            if (classTypeTokenizer != null)
                debugging("    Class '" + classTypeTokenizer.getTypeClass() + "' is interref");
            // The schema loaded depends on encoding, but the returned QName is always the encoded
            // reference type.
            if (soapEncoding == 0)
                defineXSD(Constants.IREF_TYPE_QNAME.getNamespaceURI());
            else
                defineXSD(Constants.IREF_LITERAL_TYPE_QNAME.getNamespaceURI());
            return Constants.IREF_TYPE_QNAME;
        } else {
            return null;
        }
    }

    private QName createJavaType(ClassTypeTokenizer classTypeTokenizer, Set schemaSet) {
        if (classTypeTokenizer == null)
            return null;

        Class typeClass = classTypeTokenizer.getTypeClass();
        String typeTNS = getTargetNamespace(typeClass);
        Element schemaElement = getSchemaElement(typeClass);
        if (schemaSet != null)
            schemaSet.add(schemaElement);
        // Nested class names have '$' replaced with '_' in the type name.
        QName typeQName = new QName(typeTNS, ClassHelper.getFlatName(typeClass).replace('$', '_'));

        if (definedTypes.contains(typeQName)) {
            return typeQName;
        }

        // Added before superclass and properties are mapped, so cyclic references find this QName
        // instead of recursing.
        definedTypes.add(typeQName);

        debugging("    Creating structure type '" + typeQName + "'");

        String xsdPrefix = getNamespacePrefix(schemaElement, "http://www.w3.org/2001/XMLSchema");

        Element newType = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "complexType");
        newType.setAttribute("name", typeQName.getLocalPart());
        handleAbstractType(typeClass, newType);
        schemaElement.appendChild(newType);

        if (javaMappingExtension) {
            Element annotation = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "annotation");
            createJavaTypeAppInfo(schemaElement, annotation, xsdPrefix, typeClass.getName());
            newType.appendChild(annotation);
        }

        Element toAppend = newType;
        Class inheritClass = ClassHelper.getSuperClass(typeClass, inheritanceMapping);
        if (inheritClass != null) {
            debugging("    Inheritance used: " + classTypeTokenizer.getClassName() + " -> " + inheritClass.getName());
            // An excluded superclass gives no extension; its properties are still skipped below
            // because inheritProps is computed whenever a superclass exists.
            if (testClassInclusion(inheritClass.getName())) {
                Element complexContentEl = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "complexContent");
                newType.appendChild(complexContentEl);

                debugging("    { Mapping super class {");
                QName btQName = mapJavaType(inheritClass, false, schemaSet);
                debugging("    }}");
                String prefix = getNamespacePrefix(schemaElement, btQName.getNamespaceURI());

                defineImport(schemaElement, btQName.getNamespaceURI());

                Element extensionEl = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "extension");
                extensionEl.setAttribute("base", prefix + btQName.getLocalPart());
                complexContentEl.appendChild(extensionEl);
                toAppend = extensionEl;
            } else {
                debugging("    Super class '" + inheritClass.getName() + "' is forbidden");
            }
        }

        // XSD schema
        Element newTypeSQ = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "sequence");
        toAppend.appendChild(newTypeSQ);

        Map mappedProps = Collections.EMPTY_MAP;
        Map inheritProps = Collections.EMPTY_MAP;
        try {
            // Interfaces are introspected with the flag set to true, classes with false.
            if (typeClass.isInterface())
                mappedProps = WaspSerializationHelper.getProperties(typeClass, true);
            else
                mappedProps = WaspSerializationHelper.getProperties(typeClass, false);
        } catch (Exception e) {
            // Introspection failure leaves the property map empty, producing a type with an empty
            // sequence.
            log.warn("Cannot introspect properties of the class '" + typeClass.getName() + "': " + e);
        }
        try {
            if (inheritClass != null)
                inheritProps = WaspSerializationHelper.getProperties(inheritClass);
        } catch (Exception e) {}

        Iterator iterator = null;

        if (sortingFields) {
            TreeSet sortedSet = new TreeSet(FieldComparator.newInstance());
            sortedSet.addAll(mappedProps.keySet());
            iterator = sortedSet.iterator();
        } else {
            iterator = mappedProps.keySet().iterator();
        }

        while (iterator.hasNext()) {
            String propName = (String)iterator.next();
            // Properties also found on the superclass are left to the base type so they appear
            // only once.
            if (inheritProps.containsKey(propName))
                continue;

            Object obj = mappedProps.get(propName);
            Class propType = null;
            // Map values are either Field or PropertyDescriptor; anything else or null is skipped.
            if (obj == null) {
                continue;
            } else if (obj instanceof Field) {
                propType = ((Field)obj).getType();
            } else if (obj instanceof PropertyDescriptor) {
                PropertyDescriptor pd = (PropertyDescriptor)obj;
                // A property missing its getter or setter is still mapped; only a warning is
                // logged.
                if (pd.getReadMethod() == null || pd.getWriteMethod() == null)
                    log.warn("Property '" + pd.getName() + "' in the class '" + typeClass.getName() + "' has no corresponding" + (pd.getReadMethod() == null ? " read ('getter')" : " write ('setter')") + " method! Class should follow the JavaBeans pattern to prevent the problems during (de)serialization.");
                propType = pd.getPropertyType();
            }
            if (propType == null)
                continue;

            debugging("    { Mapping property {");
            // Property types are mapped recursively without reinitializing, adding their schemas
            // to schemaSet.
            QName propQName = mapJavaType(propType, false, schemaSet);
            debugging("    }}");

            // The property's namespace is imported before its prefix is requested.
            defineImport(schemaElement, propQName.getNamespaceURI());

            Element propEl = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "element");
            propEl.setAttribute("name", propName);

            // As elsewhere, literal anyType members omit the type attribute.
            if (soapEncoding != 1 || !"http://www.w3.org/2001/XMLSchema".equals(propQName.getNamespaceURI()) || !"anyType".equals(propQName.getLocalPart())) {
                String prefix = getNamespacePrefix(schemaElement, propQName.getNamespaceURI());
                propEl.setAttribute("type", prefix + propQName.getLocalPart());
            }

            if (propType == null || !propType.isPrimitive()) {
                // Primitive properties get no nillable or occurrence attributes, so they stay
                // required.
                if (useNillable) {
                    propEl.setAttribute("nillable", "true");
                } else {
                    propEl.setAttribute("minOccurs", "0");
                    propEl.setAttribute("maxOccurs", "1");
                }
            }
            newTypeSQ.appendChild(propEl);
        }

        debugging("    newType: '" + newType.toString() + "' name='" + newType.getAttribute("name") + "'");

        return typeQName;
    }

    private QName createJavaTypeException(ClassTypeTokenizer classTypeTokenizer, Set schemaSet) {
        if (classTypeTokenizer == null)
            return null;

        Class typeClass = classTypeTokenizer.getTypeClass();

        // Only Throwable subtypes are handled here.
        if (!Throwable.class.isAssignableFrom(typeClass))
            return null;

        // Standard Java exception
        String typeName = typeClass.getName();
        // Exceptions from java., javax. or com.sun. packages are not described in detail and map
        // to anyType.
        if (typeName.startsWith("java.") || typeName.startsWith("javax.") || typeName.startsWith("com.sun.")) {
            debugging("     Mapping to " + XSD_ANY_TYPE + " (standard Java exception)");
            return XSD_ANY_TYPE;
        }

        Class inheritClass = ClassHelper.getSuperClass(typeClass, this.inheritanceMapping);

        Map mappedProps = Collections.EMPTY_MAP;
        try {
            mappedProps = WaspSerializationHelper.getProperties(typeClass, false);
        } catch (Exception e) {
            log.warn("Cannot introspect properties of the class '" + typeClass.getName() + "': " + e);
        }

        Map inheritProps = Collections.EMPTY_MAP;

        try {
            if (inheritClass != null)
                inheritProps = WaspSerializationHelper.getProperties(inheritClass);
        } catch (Exception e) {}

        // Any own property with a getter returning a Throwable makes the whole exception map to
        // anyType; this check runs before definedTypes, so no type is generated then.
        for (Iterator mappedPropsIt = mappedProps.keySet().iterator(); mappedPropsIt.hasNext();) {
            String propertyName = (String)mappedPropsIt.next();
            if (inheritProps.containsKey(propertyName))
                continue;

            Object obj = mappedProps.get(propertyName);
            if (obj != null && obj instanceof PropertyDescriptor) {
                PropertyDescriptor pDesc = (PropertyDescriptor)obj;
                if (pDesc.getReadMethod() != null) {
                    Class propType = pDesc.getPropertyType();
                    if (propType != null && Throwable.class.isAssignableFrom(propType)) {
                        debugging("     Mapping to " + XSD_ANY_TYPE + " (contains nested throwable accessible by getter " + pDesc.getReadMethod().getName() + ")");
                        return XSD_ANY_TYPE;
                    }
                }
            }
        }

        String typeTNS = getTargetNamespace(typeClass);
        QName typeQName = new QName(typeTNS, ClassHelper.getFlatName(typeClass).replace('$', '_'));

        Element schemaElement = getSchemaElement(typeClass);
        if (schemaSet != null)
            schemaSet.add(schemaElement);

        // The QName is registered before mapping the superclass so repeated or cyclic uses stop
        // here.
        if (definedTypes.contains(typeQName)) {
            return typeQName;
        }

        definedTypes.add(typeQName);

        debugging("    Creating structure type '" + typeQName + "'");

        String xsdPrefix = getNamespacePrefix(schemaElement, "http://www.w3.org/2001/XMLSchema");

        Element newType = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "complexType");
        newType.setAttribute("name", typeQName.getLocalPart());
        handleAbstractType(typeClass, newType);
        schemaElement.appendChild(newType);

        if (javaMappingExtension) {
            Element annotation = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "annotation");
            createJavaTypeAppInfo(schemaElement, annotation, xsdPrefix, typeClass.getName());
            newType.appendChild(annotation);
        }

        Element toAppend = newType;
        if (inheritClass != null) {
            debugging("    Inheritance used: " + classTypeTokenizer.getClassName() + " -> " + inheritClass.getName());
            if (testClassInclusion(inheritClass.getName())) {
                Element complexContentEl = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "complexContent");
                newType.appendChild(complexContentEl);

                debugging("    { Mapping super class {");
                QName btQName = mapJavaType(inheritClass, false, schemaSet);
                debugging("    }}");
                String prefix = getNamespacePrefix(schemaElement, btQName.getNamespaceURI());

                defineImport(schemaElement, btQName.getNamespaceURI());

                Element extensionEl = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "extension");
                extensionEl.setAttribute("base", prefix + btQName.getLocalPart());
                complexContentEl.appendChild(extensionEl);
                toAppend = extensionEl;
            } else {
                debugging("    Super class '" + inheritClass.getName() + "' is forbidden");
            }
        }

        // XSD schema
        Element newTypeSQ = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "sequence");
        toAppend.appendChild(newTypeSQ);

        Iterator iterator = null;
        if (sortingFields) {
            TreeSet sortedSet = new TreeSet(FieldComparator.newInstance());
            sortedSet.addAll(mappedProps.keySet());
            iterator = sortedSet.iterator();
        } else {
            iterator = mappedProps.keySet().iterator();
        }

        // When the chosen superclass is exactly Exception, a nillable string "message" element is
        // placed first in the sequence.
        if (Exception.class.equals(inheritClass)) {
            // generate 'message' property
            Element propEl = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "element");
            propEl.setAttribute("name", "message");
            propEl.setAttribute("type", xsdPrefix + "string");
            if (useNillable) {
                propEl.setAttribute("nillable", "true");
            } else {
                propEl.setAttribute("minOccurs", "0");
                propEl.setAttribute("maxOccurs", "1");
            }
            newTypeSQ.appendChild(propEl);
        }

        while (iterator.hasNext()) {
            String propName = (String)iterator.next();
            if (inheritProps.containsKey(propName))
                continue;

            Object obj = mappedProps.get(propName);
            Class propType = null;

            // For exceptions only bean properties are mapped; plain fields are skipped.
            if (obj == null || obj instanceof Field) // fields are not mapped for exceptions
                continue;
            else if (obj instanceof PropertyDescriptor)
                propType = ((PropertyDescriptor)obj).getPropertyType();

            if (propType == null)
                continue;

            debugging("    { Mapping property {");
            QName propQName = mapJavaType(propType, false, schemaSet);
            debugging("    }}");

            defineImport(schemaElement, propQName.getNamespaceURI());

            Element propEl = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "element");
            propEl.setAttribute("name", propName);

            if (soapEncoding != 1 || !"http://www.w3.org/2001/XMLSchema".equals(propQName.getNamespaceURI()) || !"anyType".equals(propQName.getLocalPart())) {
                String prefix = getNamespacePrefix(schemaElement, propQName.getNamespaceURI());
                propEl.setAttribute("type", prefix + propQName.getLocalPart());
            }

            if (propType == null || !propType.isPrimitive()) {
                if (useNillable) {
                    propEl.setAttribute("nillable", "true");
                } else {
                    propEl.setAttribute("minOccurs", "0");
                    propEl.setAttribute("maxOccurs", "1");
                }
            }
            newTypeSQ.appendChild(propEl);
        }

        debugging("    newType: '" + newType.toString() + "' name='" + newType.getAttribute("name") + "'");

        return typeQName;
    }

    private void createJavaTypeAppInfo(Element schema, Element annotation, String xsdPrefix, String className) {
        // Elements are created in the annotation's own document, so this works whichever document
        // the annotation belongs to.
        Element appInfo = annotation.getOwnerDocument().createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "appinfo");
        String javaPrefix = getNamespacePrefix(schema, "http://ixretia.com/mapping/");
        Element javaType = annotation.getOwnerDocument().createElementNS("http://ixretia.com/mapping/", javaPrefix + "java-type");
        javaType.setAttribute("name", className);
        appInfo.appendChild(javaType);
        annotation.appendChild(appInfo);
    }

    private QName createLiteralJavaTypeArray(QName typeQName, ClassTypeTokenizer classTypeTokenizer, Set schemaSet) {
        // A non-array type passes through unchanged.
        if (classTypeTokenizer.getArrayDimensionsCount() <= 0)
            return typeQName;

        // we use typeClass for nillable
        Class typeClass = classTypeTokenizer.getTypeClass();

        // Array types go in the schema of the component class's package, even when the component
        // maps to a built-in XML Schema type.
        Element schemaElement = getSchemaElement(typeClass);

        if (schemaSet != null)
            schemaSet.add(schemaElement);

        QName arrayQName = typeQName;
        String targetNamespace = getSchemaNamespace(schemaElement);
        // Each level wraps the previous name: component T gives ArrayOfT at level 1 and
        // ArrayOfArrayOfT at level 2; levels already defined are reused and missing ones created.
        for (int dims = 1; dims <= classTypeTokenizer.getArrayDimensionsCount(); dims++) {
            QName newArrayQName = new QName(targetNamespace, "ArrayOf" + arrayQName.getLocalPart());

            if (definedTypes.contains(newArrayQName)) {
                arrayQName = newArrayQName;
            } else {
                definedTypes.add(newArrayQName);

                debugging("    Creating array type: '" + newArrayQName + "'");

                createLiteralSchemaArrayType(typeClass, arrayQName, schemaElement, newArrayQName, dims);

                arrayQName = newArrayQName;
            }
        }
        return arrayQName;
    }

    private void createLiteralSchemaArrayType(Class typeClass, QName typeName, Element schemaElem, QName newTypeName, int dimensions) {
        String xsdPrefix = getNamespacePrefix(schemaElem, "http://www.w3.org/2001/XMLSchema");
        Element complexType = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "complexType");
        complexType.setAttribute("name", newTypeName.getLocalPart());
        schemaElem.appendChild(complexType);

        if (javaMappingExtension) {
            StringBuffer annotatedType = new StringBuffer();
            // The Java array class name is built by prefixing '[' dimensions-1 times; for String
            // at dimension 2 this gives "[[Ljava.lang.String;".
            for (int i = 1; i < dimensions; i++) {
                annotatedType.append('[');
            }
            annotatedType.append(Array.newInstance(typeClass, 0).getClass().getName());

            Element annotation = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "annotation");
            createJavaTypeAppInfo(schemaElem, annotation, xsdPrefix, annotatedType.toString());
            complexType.appendChild(annotation);
        }

        Element sequence = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "sequence");
        complexType.appendChild(sequence);

        Element element = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "element");
        element.setAttribute("minOccurs", "0");
        element.setAttribute("maxOccurs", "unbounded");
        // The repeated element is named after the item type's local name, for example items of
        // type ArrayOfT are named ArrayOfT.
        element.setAttribute("name", typeName.getLocalPart());

        if (soapEncoding != 1 || !"http://www.w3.org/2001/XMLSchema".equals(typeName.getNamespaceURI()) || !"anyType".equals(typeName.getLocalPart())) {
            String prefix = getNamespacePrefix(schemaElem, typeName.getNamespaceURI());
            element.setAttribute("type", prefix + typeName.getLocalPart());
        }

        // In the non-nillable branch the element keeps 0..unbounded occurrences, the same bounds
        // it already had.
        if (typeClass == null || !typeClass.isPrimitive()) {
            if (useNillable) {
                element.setAttribute("nillable", "true");
            } else {
                element.setAttribute("minOccurs", "0");
                element.setAttribute("maxOccurs", "unbounded");
            }
        }
        sequence.appendChild(element);

        debugging("newType: '" + complexType.toString() + "' name='" + complexType.getAttribute("name") + "'");
    }

    private QName createEncodedJavaTypeMultiArray(QName typeQName, ClassTypeTokenizer classTypeTokenizer, Set schemaSet) {
        // array
        if (classTypeTokenizer.getArrayDimensionsCount() <= 0)
            return typeQName;

        // we use typeClass for nillable
        Class typeClass = classTypeTokenizer.getTypeClass();

        Element schemaElement = getSchemaElement(typeClass);

        if (schemaSet != null)
            schemaSet.add(schemaElement);

        // One type covers all dimensions; its name uses the tokenizer's array prefix before the
        // component's local name.
        int arrayDimensionsCount = classTypeTokenizer.getArrayDimensionsCount();
        String arrayOfPrefix = classTypeTokenizer.getArrayOfPrefix();

        String arrayTNS = getSchemaNamespace(schemaElement);
        QName arrayQName = new QName(arrayTNS, arrayOfPrefix + typeQName.getLocalPart());

        // An existing multi-rank type is returned without changes.
        if (definedTypes.contains(arrayQName)) {
            return arrayQName;
        }

        definedTypes.add(arrayQName);

        debugging("    Creating multi-array type: '" + typeQName + "'");

        String xsdPrefix = getNamespacePrefix(schemaElement, "http://www.w3.org/2001/XMLSchema");
        String wsdlPrefix = getNamespacePrefix(schemaElement, "http://schemas.xmlsoap.org/wsdl/");
        String soapEncPrefix = getNamespacePrefix(schemaElement, "http://schemas.xmlsoap.org/soap/encoding/");

        Element newType = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "complexType");
        newType.setAttribute("name", arrayQName.getLocalPart());
        schemaElement.appendChild(newType);

        Element newTypeCC = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "complexContent");
        newType.appendChild(newTypeCC);

        Element newTypeRE = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "restriction");
        // Encoded arrays restrict the SOAP encoding Array type with an item element and an
        // arrayType attribute.
        newTypeRE.setAttribute("base", soapEncPrefix + "Array");
        newTypeCC.appendChild(newTypeRE);

        Element newTypeSQ = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "sequence");
        newTypeRE.appendChild(newTypeSQ);

        String prefix = getNamespacePrefix(schemaElement, typeQName.getNamespaceURI());

        Element elEl = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "element");
        elEl.setAttribute("name", "item");
        elEl.setAttribute("type", prefix + typeQName.getLocalPart());
        if (typeClass == null || !typeClass.isPrimitive())
            elEl.setAttribute("nillable", "true");
        elEl.setAttribute("minOccurs", "0");
        elEl.setAttribute("maxOccurs", "unbounded");
        newTypeSQ.appendChild(elEl);

        Element attrEl = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "attribute");
        attrEl.setAttribute("ref", soapEncPrefix + "arrayType");

        StringBuffer arrayType = new StringBuffer();
        arrayType.append(prefix + typeQName.getLocalPart() + "[");
        // The rank is written with dimensions-1 commas; three dimensions of T give "p:T[,,]",
        // where p is T's prefix in this schema.
        for (int i = 0; i < arrayDimensionsCount - 1; i++)
            arrayType.append(",");
        arrayType.append("]");
        attrEl.setAttributeNS("http://schemas.xmlsoap.org/wsdl/", wsdlPrefix + "arrayType", arrayType.toString());
        newTypeRE.appendChild(attrEl);

        debugging("    newType: '" + newType.toString() + "' name='" + newType.getAttribute("name") + "'");

        return arrayQName;
    }

    private QName createEncodedJavaTypeSingleArray(QName typeQName, ClassTypeTokenizer classTypeTokenizer, Set schemaSet) {
        if (classTypeTokenizer.getArrayDimensionsCount() <= 0)
            return typeQName;

        Class typeClass = classTypeTokenizer.getTypeClass();

        Element schemaElement = getSchemaElement(typeClass);
        String arrayTNS = getSchemaNamespace(schemaElement);

        if (schemaSet != null)
            schemaSet.add(schemaElement);

        // Starts at dimension 1 and recurses once per further dimension.
        return createEncodedJavaTypeSingleArray0(typeQName, typeClass, schemaElement, arrayTNS, 1, classTypeTokenizer.getArrayDimensionsCount());
    }

    private QName createEncodedJavaTypeSingleArray0(QName typeQName, Class typeClass, Element schemaElement, String arrayTNS, int dimension, int arrayDimension) {
        // Each level is named ArrayOf plus the previous level's local name.
        QName arrayQName = new QName(arrayTNS, "ArrayOf" + typeQName.getLocalPart());

        if (definedTypes.contains(arrayQName)) {
            // An already defined level is reused, and recursion still continues to build the outer
            // levels.
            if (dimension < arrayDimension)
                return createEncodedJavaTypeSingleArray0(arrayQName, null, schemaElement, arrayTNS, dimension + 1, arrayDimension);
            else
                return arrayQName;
        }

        definedTypes.add(arrayQName);

        debugging("    Creating single-array type: '" + typeQName + "'");

        String xsdPrefix = getNamespacePrefix(schemaElement, "http://www.w3.org/2001/XMLSchema");
        String wsdlPrefix = getNamespacePrefix(schemaElement, "http://schemas.xmlsoap.org/wsdl/");
        String soapEncPrefix = getNamespacePrefix(schemaElement, "http://schemas.xmlsoap.org/soap/encoding/");

        Element newType = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "complexType");
        newType.setAttribute("name", arrayQName.getLocalPart());
        schemaElement.appendChild(newType);

        Element newTypeCC = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "complexContent");
        newType.appendChild(newTypeCC);

        Element newTypeRE = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "restriction");
        newTypeRE.setAttribute("base", soapEncPrefix + "Array");
        newTypeCC.appendChild(newTypeRE);

        Element newTypeSQ = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "sequence");
        newTypeRE.appendChild(newTypeSQ);

        String prefix = getNamespacePrefix(schemaElement, typeQName.getNamespaceURI());

        Element elEl = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "element");
        elEl.setAttribute("name", "item");
        elEl.setAttribute("type", prefix + typeQName.getLocalPart());
        // Deeper levels are called with a null class, so their items, which are arrays, are always
        // nillable.
        if (typeClass == null || !typeClass.isPrimitive())
            elEl.setAttribute("nillable", "true");
        elEl.setAttribute("minOccurs", "0");
        elEl.setAttribute("maxOccurs", "unbounded");
        newTypeSQ.appendChild(elEl);

        Element attrEl = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "attribute");
        attrEl.setAttribute("ref", soapEncPrefix + "arrayType");
        // Every level is single-rank; two dimensions of T give ArrayOfT with items "T[]" and
        // ArrayOfArrayOfT with nillable items "ArrayOfT[]".
        attrEl.setAttributeNS("http://schemas.xmlsoap.org/wsdl/", wsdlPrefix + "arrayType", prefix + typeQName.getLocalPart() + "[]");
        newTypeRE.appendChild(attrEl);

        debugging("    newType: '" + newType.toString() + "' name='" + newType.getAttribute("name") + "'");

        // Recurses until dimension reaches the requested count and returns the outermost array
        // type.
        if (dimension < arrayDimension)
            return createEncodedJavaTypeSingleArray0(arrayQName, null, schemaElement, arrayTNS, dimension + 1, arrayDimension);
        else
            return arrayQName;
    }

    public QName createRequestWrapper(QName name, MethodInfo methodInfo, boolean includeAttachment) {
        // create schema
        Element schemaElement = getSchemaElementTNS(name.getNamespaceURI());
        // The wrapper goes into the schema for the name's namespace, created if absent.
        String xsdPrefix = getNamespacePrefix(schemaElement, "http://www.w3.org/2001/XMLSchema");

        // create wrapper element
        Element wrapper = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "element");
        wrapper.setAttribute("name", name.getLocalPart());

        Element complexType = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "complexType");
        Element sequence = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "sequence");
        //add parts to the wrapper element
        int limit = methodInfo.getParameterTypes().length;
        for (int i = 0; i < limit; i++) {
            // Parameters that are not OUT go into the request; parameters with a MIME type are
            // left out unless includeAttachment is true.
            if (methodInfo.getParameterDirection(i) != MethodInfo.PARAM_OUT && (includeAttachment || methodInfo.getMimeType(i) == null)) {
                Element el = createElementForParameter(methodInfo.getParameterTypes()[i], methodInfo.getParameterNames()[i], xsdPrefix, schemaElement);
                sequence.appendChild(el);
            }
        }
        //create the structure of elements
        wrapper.appendChild(complexType);
        complexType.appendChild(sequence);
        schemaElement.appendChild(wrapper);

        // The wrapper is appended without a duplicate check, and the returned QName carries the
        // requested local name.
        return new QName(name.getNamespaceURI(), wrapper.getAttribute("name"));
    }

    public QName createResponseWrapper(QName name, MethodInfo methodInfo, boolean includeAttachments) {
        // create schema
        Element schemaElement = getSchemaElementTNS(name.getNamespaceURI());
        String xsdPrefix = getNamespacePrefix(schemaElement, "http://www.w3.org/2001/XMLSchema");

        // create wrapper element
        Element wrapper = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "element");
        wrapper.setAttribute("name", name.getLocalPart());

        Element complexType = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "complexType");
        Element sequence = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "sequence");
        //add response element to the wrapper element
        if ((methodInfo.getReturnValueType() != Void.TYPE) && (includeAttachments || methodInfo.getResponseMimeType() == null)) {
            Element el = createElementForParameter(methodInfo.getReturnValueType(), "response", xsdPrefix, schemaElement);
            sequence.appendChild(el);
        }
        //add parts to the wrapper element
        int limit = methodInfo.getParameterTypes().length;
        for (int i = 0; i < limit; i++) {
            // Parameters that are not IN are added after the return value, so a parameter that is
            // neither IN nor OUT appears in both wrappers.
            if (methodInfo.getParameterDirection(i) != MethodInfo.PARAM_IN && (includeAttachments || methodInfo.getMimeType(i) == null)) {
                Element el = createElementForParameter(methodInfo.getParameterTypes()[i], methodInfo.getParameterNames()[i], xsdPrefix, schemaElement);
                sequence.appendChild(el);
            }
        }
        //create the structure of elements
        wrapper.appendChild(complexType);
        complexType.appendChild(sequence);
        schemaElement.appendChild(wrapper);

        return new QName(name.getNamespaceURI(), wrapper.getAttribute("name"));
    }

    private Element createElementForParameter(Class parameterClass, String elementName, String xsdPrefix, Element schemaElement) {
        // A top-level mapping call, so the compiler is initialized and schemaParser is ready for
        // defineImport below.
        QName typeName = mapJavaType(parameterClass);

        Element el = document.createElementNS("http://www.w3.org/2001/XMLSchema", xsdPrefix + "element");
        String ns = getNamespacePrefix(schemaElement, typeName.getNamespaceURI());
        el.setAttribute("name", elementName);
        el.setAttribute("type", ns + typeName.getLocalPart());
        defineImport(schemaElement, typeName.getNamespaceURI());

        // Primitive parameters stay required, while objects follow the useNillable choice.
        boolean isNillable = parameterClass == null || !parameterClass.isPrimitive();
        if (isNillable) {
            if (useNillable) {
                el.setAttribute("nillable", "true");
            } else {
                el.setAttribute("minOccurs", "0");
                el.setAttribute("maxOccurs", "1");
            }
        }

        return el;
    }

    private final void debugging(String message) {
        if (this.verbose > 0) {
            // Messages whose length is at or above the limit are cut; with a limit of 10, a
            // 12-character message prints its first 10 characters followed by "...".
            if (message.length() >= this.verbose)
                message = message.substring(0, this.verbose) + "...";
            System.err.println(message);
        }
    }

    /**
     * @see org.garnetor.wasp.tools.java2schema.Java2Schema#setUseNillable(boolean)
     */
    public void setUseNillable(boolean b) {
        useNillable = b;
    }

    /**
     * @see org.garnetor.wasp.tools.java2schema.Java2Schema#isUseNillable()
     */
    public boolean isUseNillable() {
        return useNillable;
    }

    private void handleAbstractType(Class type, Element complexTypeElement) {
        // Abstract Java classes become abstract complex types, so only their subtypes can appear
        // in instances.
        if (Modifier.isAbstract(type.getModifiers())) {
            complexTypeElement.setAttribute("abstract", "true");
        }
    }

    // WS-I BP1.1 RS (::Ref)
    /**
     * @see Java2Schema#setMapAttachmentToWsiSwaRef(boolean)
     */
    public void setMapAttachmentToWsiSwaRef(boolean newValue) {
        // The default comes from the WS-I compliance setting; mapJavaTypeAttachment reads it for
        // attachments that are not MTOM.
        this.mapAttachmentToWsiSwaRef = newValue;
    }

    /**
     * @see Java2Schema#isMapAttachmentToWsiSwaRef()
     */
    public boolean isMapAttachmentToWsiSwaRef() {
        return mapAttachmentToWsiSwaRef;
    }

}
