/*
 * Compiles XML Schema sources into generated code by way of the WSDL2Java machinery. Schema
 * locations given as strings, endpoints or DOM elements all go through one SchemaParser, which
 * parses every source and then resolves them together. The resulting Schema goes to
 * process(Schema), which configures a WSDL2Java, prepares a shared WSDL2JavaData, and feeds it
 * each namespace's named types and global elements. The setters only store values; they are copied
 * into WSDL2Java when process(Schema) starts, so they must be set before any process call.
 */
package com.garnetor.wasp.tools.schema2java;

import com.garnetor.Namespaces;
import com.garnetor.wasp.tools.common.HybridTypeMappingContext;
import com.garnetor.wasp.tools.common.util.CaseInsensitiveHashMap;
import com.garnetor.wasp.tools.wsdl2java.WSDL2JavaImpl;
import com.garnetor.wasp.tools.wsdl2java.backend.BackendConfig;
import com.ixretia.wasp.admin.PackageRepositoryImpl;

import java.io.File;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.transport.client.Endpoint;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.tools.CompilerIO;
import org.garnetor.wasp.tools.common.FileCompilerIO;
import org.garnetor.wasp.tools.schema2java.Schema2Java;
import org.garnetor.wasp.tools.schema2java.Schema2JavaException;
import org.garnetor.wasp.tools.wsdl2java.WSDL2Java;
import org.garnetor.wasp.tools.wsdl2java.WSDL2JavaException;
import org.garnetor.wasp.tools.wsdl2java.WSDL2JavaFactory;
import org.garnetor.wasp.tools.wsdl2java.backend.VariableStack;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2JavaData;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.Schema;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.SchemaFactory;
import org.garnetor.xml.schema.SchemaParser;
import org.garnetor.xml.schema.Type;
import org.ixretia.wasp.dd.Processing;
import org.ixretia.wasp.webservice.PublishException;
import org.w3c.dom.Element;

/**
* Implementation of Schema2Java
*/
public class Schema2JavaImpl implements Schema2Java {
    /**
     * Looked up once through Context in the static block and shared by all instances; each process
     * call takes a fresh parser from it.
     */
    private static SchemaFactory     schemaFactory;
    public static final PackageRepositoryImpl pri = (PackageRepositoryImpl) Context.getInstance("org.ixretia.wasp.admin.PackageRepository");


    /**
     * Until setCompilerIO is called, generated files are rooted at the current working directory.
     */
    private CompilerIO compilerIO = new FileCompilerIO(new File("."));
    private int verbosityLevel = 0;
    private Processing processing = null;
    private String typesPackageName = null;
    private int typesGeneratingMode = 0;
    private boolean beautifyingOutputStructures = false;
    private Map schema2JavaMapping = new HashMap();
    private boolean mapMixedToDom = false;
    Map namespace2PackageMapping = new HashMap();

    /**
     * DEFAULT_OUTPUT_BACKENDS is a static constant, so it already holds "java" when this instance
     * initializer runs, even though it is declared further down.
     */
    private String outputBackends = DEFAULT_OUTPUT_BACKENDS;
    private static final String DEFAULT_OUTPUT_BACKENDS = "java";

    static {
        schemaFactory = (SchemaFactory) Context.getInstance("org.garnetor.xml.schema.SchemaFactory");
    }
    public Schema2JavaImpl()
    {
    }


    public void setCompilerIO(CompilerIO compilerIO) {
        this.compilerIO = compilerIO;
    }
    public CompilerIO getCompilerIO() {
        return compilerIO;
    }
    public void setVerbosityLevel(int verbosityLevel) {
        this.verbosityLevel = verbosityLevel;
    }
    public int getVerbosityLevel() {
        return verbosityLevel;
    }
    public void setDDProcessing(Processing processing) {
        this.processing = processing;
    }
    public Processing getDDProcessing() {
        return processing;
    }
    public void setTypesPackage(String typesPackageName) {
        this.typesPackageName = typesPackageName;
    }
    public String getTypesPackage() {
        return typesPackageName;
    }
    public void setTypesGeneratingMode(int typesGeneratingMode) {
        this.typesGeneratingMode = typesGeneratingMode;
    }
    public int getTypesGeneratingMode() {
        return typesGeneratingMode;
    }
    public boolean isBeautifyingOutputStructures() {
        return beautifyingOutputStructures;
    }
    public void setBeautifyingOutputStructures(boolean beautifyingOutputStructures) {
        this.beautifyingOutputStructures = beautifyingOutputStructures;
    }
    public Map getSchema2JavaMapping() {
        return schema2JavaMapping;
    }
    public void setSchema2JavaMapping(Map schema2JavaMapping) {
        this.schema2JavaMapping = schema2JavaMapping;
    }
    public void setNamespace2PackageMapping(Map namespace2PackageMapping)
    {
        this.namespace2PackageMapping = namespace2PackageMapping;
    }
    public Map getNamespace2PackageMapping()
    {
        return namespace2PackageMapping;
    }

    /**
     * Parallel to encodingURIs: the entry at index i pairs with encoding URI i. Entries 1 and 2
     * share one serialization ID but use different encodings, so both arrays must keep the same
     * length and order.
     */
    private static String serializationIDs[] = {
        "[system][http://ixretia.com/wasp/app/builtin_serialization][XmlSerialization]",
        "[system][http://ixretia.com/wasp/app/builtin_serialization][EncodedSerialization]",
        "[system][http://ixretia.com/wasp/app/builtin_serialization][EncodedSerialization]"
    };

    /**
     * Index 0 has no encoding (literal), index 1 is the SOAP 1.1 encoding and index 2 is the SOAP
     * 1.2 encoding.
     */
    private static String encodingURIs[] = {
        null,
        "http://schemas.xmlsoap.org/soap/encoding/",
        Namespaces.SOAP12_ENC_NS
    };

    private static Endpoint createEndpoint(String uri) throws MalformedURLException {

        Endpoint schemaEndpoint = null;
        // Backslashes become slashes first, so "C:\xsd\a.xsd" is read as "C:/xsd/a.xsd".
        uri = uri.replace('\\','/');

        try {
            schemaEndpoint = new Endpoint(uri);

            // A one-letter scheme is treated as malformed, so in "C:/xsd/a.xsd" the drive letter
            // falls through to the file-path branch instead of being used as a protocol.
            if (schemaEndpoint.getScheme() != null && schemaEndpoint.getScheme().length() == 1)
                throw new MalformedURLException("One-letter protocols are not allowed: "+schemaEndpoint.getScheme());

        } catch (MalformedURLException e) {
            try {
                // The trailing separator keeps the last directory in the base, because URL
                // resolution against a base without one drops its final segment.
                String pwd = "file:" + new File(".").getCanonicalPath();
                if (!pwd.endsWith("/") && !pwd.endsWith("\\"))
                    pwd += File.separator;
                schemaEndpoint = new Endpoint(new Endpoint(pwd), uri);
            } catch (Exception ignore) {
                // If resolving against the current directory also fails, the caller gets the
                // original parse error, not the error from the fallback.
                throw e;
            }
        }
        return schemaEndpoint;

    }

    public void process(String schemaLocation) throws Schema2JavaException {
        process(new String[]{ schemaLocation });
    }

    public void process(String[] schemaLocation) throws Schema2JavaException {

        // Every location is converted before any parsing, so one malformed location aborts the
        // call before any source is read.
        Endpoint[] schemaEndpoints = new Endpoint[schemaLocation.length];
        try {
            for (int i = 0; i < schemaLocation.length; i++) {
                schemaEndpoints[i] = createEndpoint(schemaLocation[i]);
            }
        } catch (MalformedURLException e) {
            throw new Schema2JavaException(e);
        }

        process(schemaEndpoints);

    }

    public void process(Endpoint schemaLocation) throws Schema2JavaException {
        process(new Endpoint[]{ schemaLocation });
    }

    public void process(Endpoint[] schemaLocation) throws Schema2JavaException {
        SchemaParser schemaParser = schemaFactory.newSchemaParser();
        try {
            for (int i = 0; i < schemaLocation.length; i++) {
                // Parsing all sources into one parser lets resolve() link cross-file references,
                // such as imports between the given schemas, before code generation.
                schemaParser.parse(schemaLocation[i]);
            }
            schemaParser.getNamespaceLocationMap();
            schemaParser.resolve();
            process(schemaParser.getSchema());
        } catch (Schema2JavaException e) {
            // Errors from process(Schema) pass through unchanged; only SchemaException from
            // parsing or resolving is wrapped here.
            throw e;
        } catch (SchemaException e) {
            throw new Schema2JavaException(e);
        }
    }

    public void process(Element element, String schemaLocation) throws Schema2JavaException {
        process(new Element[]{element}, schemaLocation);
    }

    public void process(Element[] element, String schemaLocation) throws Schema2JavaException {
        SchemaParser schemaParser = schemaFactory.newSchemaParser();
        try {
            for (int i = 0; i < element.length; i++) {
                // Every element is parsed against the same base endpoint built from
                // schemaLocation, and a malformed schemaLocation is wrapped as
                // Schema2JavaException.
                schemaParser.parse(element[i], new Endpoint(schemaLocation));
            }
            schemaParser.getNamespaceLocationMap();
            schemaParser.resolve();
            process(schemaParser.getSchema());
        } catch (Schema2JavaException e) {
            throw e;
        } catch (SchemaException e) {
            throw new Schema2JavaException(e);
        } catch (MalformedURLException e) {
            throw new Schema2JavaException(e);
        }
    }
    public void process(Schema schema) throws Schema2JavaException {

        WSDL2Java wsdl2Java = WSDL2JavaFactory.newWSDL2Java();
        wsdl2Java.setOutputBackends(outputBackends);
        wsdl2Java.setCompilerIO(compilerIO);
        wsdl2Java.setVerbosityLevel(verbosityLevel);
        wsdl2Java.setDDProcessing(processing);
        wsdl2Java.setTypesPackage(typesPackageName);
        wsdl2Java.setTypesGeneratingMode(typesGeneratingMode);
        wsdl2Java.setBeautifyingOutputStructures(beautifyingOutputStructures);
        wsdl2Java.setSchema2JavaMapping(schema2JavaMapping);
        wsdl2Java.setNamespace2PackageMapping(namespace2PackageMapping);
        wsdl2Java.setMapMixedToDom(mapMixedToDom);

        // the implementation class offers the type and element processing used below
        WSDL2JavaImpl compiler = (WSDL2JavaImpl)wsdl2Java;
        // The parsed schema is handed to the compiler before any type or element is processed.
        compiler.setParsedSchemas(schema);

        WSDL2JavaData data = new WSDL2JavaData();
        data.variables = new VariableStack();
        data.compilerIO = compilerIO;
        // Opens the outer variable scope that the finally block closes; the two variables defined
        // in it are visible to every type and element processed below.
        data.variables.enter();
        data.variables.defineVariable("java-fields-map", new HashMap());
        data.variables.defineVariable("java-structure-type", null);
        // Written class names are tracked without regard to case, so names that differ only in
        // letter case count as the same class.
        data.writtenClasses = new CaseInsensitiveHashMap();
        data.excludedTypes = new HashSet();
        if (processing != null) {
            try {
                // With a deployment-descriptor processing the mapping context is built from it as
                // well; otherwise only the built-in serialization and encoding pairs are used.
                data.typeContext = new HybridTypeMappingContext(processing, serializationIDs, encodingURIs);
            } catch (PublishException e) {
                throw new Schema2JavaException(e);
            }
        } else  {
            data.typeContext = new HybridTypeMappingContext(serializationIDs, encodingURIs);
        }
        try {
            // Backends are initialized once, before the first type, and then shared by every
            // namespace.
            compiler.initBackends(data, new HashMap());

            for (Iterator i = schema.getNamespaces().iterator(); i.hasNext();) {
                String namespaceURI = (String)i.next();
                // Each namespace gets its own scope with java-type-name reset to null, and the
                // scope is left once that namespace's types and elements are done.
                data.variables.enter();
                data.variables.defineVariable("java-type-name", null);
                for (Iterator j = schema.getTypes(namespaceURI); j.hasNext();) {
                    Type type = (Type)j.next();
                    // Named types whose own namespace is in the ignored set are skipped.
                    if (Namespaces.ignoredNamespaces.contains(type.getName().getNamespaceURI())) {
                        continue;
                    }
                    compiler.processType("java-type", type, data);
                }
                for (Iterator j = schema.getElements(namespaceURI); j.hasNext();) {
                    Member member = (Member)j.next();
                    Type type = member.getType();
                    // Elements are skipped when they have no type, or when the element's or its
                    // named type's namespace is ignored. An element with an anonymous type (a type
                    // without a name) is still processed.
                    if (type == null || (member.getName() != null && Namespaces.ignoredNamespaces.contains(member.getName().getNamespaceURI()))
                            || (type.getName() != null && Namespaces.ignoredNamespaces.contains(type.getName().getNamespaceURI()))) {
                        continue;
                    }
                    compiler.processElement("java-type", member, data);
                }
                data.variables.leave();
            }
        } catch (WSDL2JavaException e) {
            throw new Schema2JavaException(e);

        } finally {
            data.variables.leave();
        }
    }

    public String[] getAvailableBackends()
    {
        try {
            Configurator conf = (Configurator)Context.getInstance("org.garnetor.config.Configurator");
            // Each top-level "backend" configuration entry is narrowed to BackendConfig, and its
            // name is returned in the order the configurator gives; any failure is rethrown
            // unchecked as RuntimeWrappedException.
            Configurable[] backends = Configurator.getTopEntries("backend");
            String[] ret = new String[backends.length];
            for (int i=0; i<backends.length; i++) {
                    BackendConfig cfg = (BackendConfig)backends[i].narrow(BackendConfig.class);
                    ret[i] = cfg.getName();
            }
            return ret;
        } catch (Exception e) {
            throw new RuntimeWrappedException(e);
        }
    }

    public void setMapMixedToDom(boolean value) {
        this.mapMixedToDom = value;
    }

    public boolean isMapMixedToDom()
    {
        return mapMixedToDom;
    }

    public void setOutputBackends(String outputBackends) {
        // The string is handed to WSDL2Java as it is in process(Schema); the default is "java".
        this.outputBackends = outputBackends;
    }


}
