package com.garnetor.wasp.tools.java2wsdl;

import com.garnetor.debug.Category;
import com.garnetor.util.SignatureHelper;
import com.garnetor.wasp.tools.common.DefaultValuesHelper;
import com.garnetor.wasp.tools.common.util.ClassHelper;
import com.garnetor.wasp.tools.common.util.UtilFactory;

import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.wsdl.Definition;

import org.garnetor.wasp.tools.CompilerIO;
import org.garnetor.wasp.tools.java2wsdl.Java2WSDL;
import org.garnetor.xmlrpc.header.Header;
import org.garnetor.xmlrpc.header.Schema;
import org.ixretia.wasp.dd.Processing;

/**
 * The inclusion tests call contains on the include/exclude sets, so those sets must be assigned
 * non-null before testClassInclusion or testMethodInclusion runs.
 */
public abstract class AbstractJava2WSDL implements Java2WSDL {

    /** Category instance for any logging */
    private static final Category log = Category.getCategory(AbstractJava2WSDL.class.getName());

    /** Default service name for a new TExportSpecification instance. */
    protected static final String DEFAULT_NAME = "JavaService";
    /** Default target namespace URI for a new TExportSpecification instance. */
    protected static final String DEFAULT_URI = "urn:unknown-location-uri";
    /** Default class for SchemaTypes handling.*/
    protected static final String SCHEMATYPES_CLASS = "com.ixretia.types.SchemaTypes";
    /** Default target namespace URI for a new SchemaTypes definition. */
    protected static final String SCHEMATYPES_TARGETNAMESPACE = "http://ixretia.com/wsdl/SchemaTypes/";
    /** Default location URI for a new SchemaTypes definition. */
    protected static final String SCHEMATYPES_LOCATION_URI = "Definition_com_ixretia_types_SchemaTypes.wsdl";

    /** Compiler I/O method implementations to be used. */
    protected CompilerIO compilerIO;


    /** If "true" then the conversion of Java interfaces to WSDL part elements is used. */
    protected boolean enableStructures;
    /** If "false" then parts of messages are mapped to method. */
    protected boolean inOutAttachments;
    /** Package - Namespace URI mapping. */
    protected Map packageNamespaceMapping;
    /** Namespace URI - File name mapping. */
    protected Map namespaceFileNameMapping;
    /** Interface - ServiceName mapping. */
    protected Map serviceMapping;
    /** Processing mode. */
    protected int processingMode;
    /** Set of excluded classes. */
    protected Set excludedClasses;
    /** Set of included classes. */
    protected Set includedClasses;
    /** Set of excluded methods. */
    protected Set excludedMethods;
    /** Set of included methods. */
    protected Set includedMethods;
    /** Set of schemas documents referenced by WSDL. */
    protected Set referencedSchemas;
    /** Set of schemas documents to be added to WSDL. */
    protected Set insertedSchemas;
    /**
     * Set of interface methods which should be mapped as "oneway" operations. Each
     * method should be specified in form<br>
     * {@code [package.]interface.method(paramType1,param2Type2,...)},<br>
     * e.g.<br>
     * {@code com.garnetor.simple.Simple.simpleMethod(int,java.lang.String)}
     */
    protected Set oneWayMethods;
    /**
     * Set of names of classes to be exported to schema. - registerTypesByName
     * method will be called for each type of this set.
     */
    protected Set extraTypes;
    /** If the Java mapping extension is used. */
    protected boolean javaMappingExtension;
    /** Verbose mode - produce more output on System.out. */
    protected int verbose;
    /** Map with superclass to subclass mapping. */
    protected Map inheritanceMapping;
    /** Sort all complexTypes alphabetically? */
    protected boolean sortingFields;
    /** Classpath used during processing. */
    protected String classpath;
    /**
     * ClassLoader used in Java2WSDL.process*, init when setClasspath
     * is called.
     */
    protected ClassLoader classLoader;
    /** If "true" then types are reused during schema generation. */
    protected boolean reuseTypes;
    /** Method which should be marked as multipart. */
    protected Set multipartMethods;

    /** Determines if runtime or non-runtime processing is set. */
    protected boolean runtimeMode;
    /** Serialization ID. */
    protected String serializationID;
    /** SOAP Encoding style. */
    protected int soapEncoding;
    /** Binding style (RPC/Document). */
    protected int bindingStyle;
    /** Runtime URI or null if non-runtime mode is set. */
    protected String runtimeEndpointURI;
    /** Specifies if source code introspection is used to generate WSDLs. */
    protected boolean introspectSources;
    /** If "true" then multidimensional arrays are supported. */
    protected boolean multidimArrays;
    /** Protocols which should be generated. */
    protected int protocol;
    /** Type of attachments. */
    protected String attachmentType;
    /** DeploymentDescriptor processing. */
    protected Processing processing;
    /** Tri-state (tristate - true|false|null) generation of nillable attribute on elements. */
    protected Boolean useNillable = null;
    /** Map of additional exceptions, which should be added as faults to some methods. */
    protected Map additionalExceptions;
    /** If "true" then attachments via WSI are used. */
    protected boolean useWsiMimeAttachments;
    /** If "true" always use swaref in wsi mime attachments */
    protected boolean alwaysUseWsiSwaRef;

    /**
     * Processes all classes of the input set and stores result
     * in output.
     *
     * @param classes classes
     * @see Java2WSDL
     */
    public abstract void process(Class[] classes);

    /**
     * Processes classes and returns array of generated Definitions.
     *
     * @param clazzes clazzes
     * @return an arry of Definitions
     * @see Java2WSDL
     */
    public abstract Definition[] generateDefinitions(Class[] clazzes);

    /**
     * Adds headers and <code>Schema[]</code>. The semantics of this method implies,
     * that it replaces all current headers and schemas definitions.
     *
     * @param headers a <code>Header</code> array
     * @param schemas a <code>Schema</code> array
     * @see Java2WSDL
     */
    public abstract void addHeaders(Header[] headers, Schema[] schemas);

    /**
     * Processes the input class and stores wsdl document as output.
     *
     * @param clazz clazz
     * @see Java2WSDL
     */
    public void process(Class clazz) {
        process(new Class[]{clazz});
    }

    /**
     * Processes class and returns Definition.
     *
     * @param clazz clazz
     * @return a WSDL definition
     * @see Java2WSDL
     */
    public Definition generateDefinition(Class clazz) {
        // Disable type reusing
        setReusingTypes(false);

        // Reuse is switched off before generating, and the setting stays false after this call. An
        // empty result yields null.
        Definition[] definitions = generateDefinitions(new Class[]{clazz});
        if (definitions.length > 0) return definitions[0];
        else return null;
    }

    /**
     * Processes classes and returns array of generated Definitions.
     *
     * @param clazz clazz
     * @return an array of Definitions
     * @see Java2WSDL
     */
    public Definition[] generateDefinitions(Class clazz) {
        return generateDefinitions(new Class[]{clazz});
    }

    /**
     * Sets Compiler I/O methods
     */
    public void setCompilerIO(CompilerIO compilerIO) {
        this.compilerIO = compilerIO;
    }

    /**
     * Get CompilerIO methods.
     */
    public CompilerIO getCompilerIO() {
        return this.compilerIO;
    }


    /**
     * Gets the interface mapping mode (16 with structures enabled, 17 otherwise).
     */
    public int getInterfaceMappingMode() {
        // Returns 16 when structures are enabled, 17 otherwise. setInterfaceMappingMode accepts
        // only these two values.
        return (enableStructures == true) ? 16 : 17;
    }

    /**
     * Sets the interface mapping mode; only 16 and 17 are supported.
     *
     * @param mode interface mapping mode
     */
    public void setInterfaceMappingMode(int mode) {
        if (mode == 16) {
            enableStructures = true;
        } else if (mode == 17) {
            enableStructures = false;
        } else {
            // Any value other than 16 or 17 is rejected and leaves enableStructures unchanged.
            throw new RuntimeException("Unsupported InterfaceMappingMode: " + mode);
        }
    }

    /**
     * Gets the attachments mapping mode (288 for in/out attachments, 289 otherwise).
     */
    public int getAttachmentsMappingMode() {
        // Returns 288 for in/out attachments, 289 otherwise. These mirror the only values
        // setAttachmentsMappingMode accepts.
        return (inOutAttachments == true) ? 288 : 289;
    }

    /**
     * Sets the attachments mapping mode; only 288 and 289 are supported.
     *
     * @param mode attachments mapping mode
     */
    public void setAttachmentsMappingMode(int mode) {
        if (mode == 289) {
            inOutAttachments = false;
        } else if (mode == 288) {
            inOutAttachments = true;
        } else {
            throw new RuntimeException("Unsupported AttachmentsMappingMode: " + mode);
        }
    }

    /**
     * Gets the Package - Namespace URI mapping of used packages.
     *
     * @return java.util.Map object<br>key -> package as String<br>
     *         value -> Namespace URI as String
     */
    public Map getPackageMapping() {
        return this.packageNamespaceMapping;
    }

    /**
     * Sets the Package - Namespace URI mapping of used packages.
     *
     * @param packageNamespaceMapping java.util.Map object<br>key -> package as String<br>
     *                                value -> Namespace URI as String
     */
    public void setPackageMapping(Map packageNamespaceMapping) {
        this.packageNamespaceMapping = packageNamespaceMapping;
    }

    /**
     * Gets Namespace URI - File name mapping of namespaces.
     *
     * @return java.util.Map object<br>key -> Namespace URI as String<br>
     *         value -> file name as String
     */
    public Map getNamespaceMapping() {
        return this.namespaceFileNameMapping;
    }

    /**
     * Sets the Namespace URI - File name mapping of namespaces.
     *
     * @param namespaceFileNameMapping java.util.Map object<br>key -> Namespace URI as String<br>
     *                                 value -> file name as String
     */
    public void setNamespaceMapping(Map namespaceFileNameMapping) {
        this.namespaceFileNameMapping = namespaceFileNameMapping;
    }

    /**
     * Gets Interface - ServiceName mapping of services.
     *
     * @return java.util.Map object<br>key -> Interface as String<br>
     *         value -> ServiceName as String
     */
    public Map getServiceMapping() {
        return this.serviceMapping;
    }

    /**
     * Sets the Interface - ServiceName mapping of services.
     *
     * @param serviceMapping java.util.Map object<br>key -> Interface as String<br>
     *                       value -> ServiceName as String
     */
    public void setServiceMapping(Map serviceMapping) {
        this.serviceMapping = serviceMapping;
    }

    /**
     * Sets mode how methods will be processed.
     *
     * @param mode processing mode
     * @see #getMode
     */
    public void setMode(int mode) {
        this.processingMode = mode;
    }

    /**
     * Gets mode how methods will be processed.
     *
     * @return processing mode
     * @see #setMode
     */
    public int getMode() {
        return (this.processingMode);
    }

    /**
     * Gets a set of excluded interfaces.<br>
     * Each interface is specified by its name e.g.:<br>
     * {@code com.garnetor.simple.Simple}<br>
     * and can contain wildcards, so
     * {@code com.garnetor.simple.*}<br>
     * means that all interfaces from package
     * {@code com.garnetor.simple}<br>
     * are ignored.
     *
     * @return excluded classes
     */
    public Set getExcludedClasses() {
        return this.excludedClasses;
    }

    /**
     * Gets a set of included interfaces.<br>
     * Each interface is specified by its name e.g.:<br>
     * {@code com.garnetor.simple.Simple}
     *
     * @return included classes
     */
    public Set getIncludedClasses() {
        return this.includedClasses;
    }


    /**
     * Gets a set of excluded methods.
     */
    public Set getExcludedMethods() {
        return this.excludedMethods;
    }

    /**
     * Returns a set of included methods.
     */
    public Set getIncludedMethods() {
        return this.includedMethods;
    }


    /**
     * Sets copies of the referenced and inserted schema sets.
     *
     * @param referencedSchemas schemas referenced by WSDL
     * @param insertedSchemas   schemas to be added to WSDL
     */
    public void setMappingSchemas(Set referencedSchemas,
                                  Set insertedSchemas) {
        // Both sets are copied, so later changes to the caller's sets are not seen here. A null
        // argument throws NullPointerException.
        this.referencedSchemas = UtilFactory.getSet(referencedSchemas);
        this.insertedSchemas = UtilFactory.getSet(insertedSchemas);
    }

    /**
     * Tests whether the class is processed: explicit inclusion wins, otherwise
     * the class is processed unless it or its package ("pkg.*") is excluded.
     *
     * @param className class name
     * @return true if the class is processed
     */
    public boolean testClassInclusion(String className) {
        // Explicit inclusion is checked first, so a listed class is processed even when its
        // package wildcard is excluded.
        if (includedClasses.contains(className)) {
            return (true);
        }
        // The wildcard key is the getPackage result plus ".*". Only the exact class name and this
        // key are looked up, so an excluded "a.*" does not cover classes in a sub-package such as
        // "a.b".
        String classPackage = ClassHelper.getPackage(className) + ".*";
        if (excludedClasses.contains(className) ||
                excludedClasses.contains(classPackage)) {
            return (false);
        } else {
            return (true);
        }
    }

    /**
     * Tests whether the method is processed.
     *
     * @param methodSignature method signature
     * @return true if the method is processed
     */
    public boolean testMethodInclusion(String methodSignature) {
        /*
        Exclude "begin", end" methods with asyncconversation arg
        */

        if ((ClassHelper.getMethodName(methodSignature).startsWith("begin") &&
                methodSignature.endsWith("Lorg/ixretia/wasp/async/AsyncConversation;")) ||
                (ClassHelper.getMethodName(methodSignature).startsWith("end") &&
                        ClassHelper.getArgumentsAsString(methodSignature).startsWith("Lorg/ixretia/wasp/async/AsyncConversation;"))) {
            // The begin/end check runs before the include set is consulted, so an explicit
            // inclusion cannot bring these asynchronous helper methods back.
            return (false);
        }


        /*
        Test explicite inclusion and exclusion of a method.
        */

        if (includedMethods.contains(methodSignature)) {
            // An included signature wins over the same signature in the exclusion set.
            return (true);
        }
        if (excludedMethods.contains(methodSignature)) {
            return (false);
        }


        /*
        Test if method's package is excluded.
        */

        String methodPackage = ClassHelper.getPackage(methodSignature) + ".*";
        // Package wildcards for methods are looked up in excludedMethods, not in excludedClasses.
        if (excludedMethods.contains(methodPackage)) {
            return (false);
        }


        /*
        Test if method's class is included.
        */

        String className = ClassHelper.getClassNameFromMethodSignature(methodSignature);
        // With no method-level rule, the declaring class's inclusion decides.
        return (testClassInclusion(className));

    }


    /**
     * Returns a set of interface methods which should be mapped as "oneway" operations. Each
     * method should be specified in form <br>
     * <UL><CMD>
     * <B>[package.]interface.method(paramType1,param2Type2,...)</B><BR>
     * </CMD></UL>
     * e.g.<br>
     * <UL><CMD>
     * <B>com.garnetor.simple.Simple.simpleMethod(int,java.lang.String)</B>
     * </CMD></UL>
     *
     * @return oneway Methods
     */
    public Set getOneWayMethods() {
        return this.oneWayMethods;
    }

    /**
     * Sets new set of interface methods which should be mapped as "oneway" operations. Each
     * method should be specified in form <br>
     * <UL><CMD>
     * <B>[package.]interface.method(paramType1,param2Type2,...)</B><BR>
     * </CMD></UL>
     * e.g.<br>
     * <UL><CMD>
     * <B>com.garnetor.simple.Simple.simpleMethod(int,java.lang.String)</B>
     * </CMD></UL>
     *
     * @param oneWayMethods set of onewayMethods.
     */
    public void setOneWayMethods(Set oneWayMethods) {
        // The set is stored by reference, so setOneWayMethod later adds to and removes from the
        // caller's set.
        this.oneWayMethods = oneWayMethods;
    }

    /**
     * Marks given method as "oneway" operation, or removes that
     * property (if isOneWay is false).
     *
     * @param method  method of the interface to be mapped as "oneway" operation.
     * @param isOneWay
     */
    public void setOneWayMethod(Method method, boolean isOneWay) {
        if (method == null) {
            throw new IllegalArgumentException("Method cannot be null!");
        }
        // The key is the declaring class name, ".", the method name and the SignatureHelper
        // signature. isOneWayMethod must build the same key. An inherited method is keyed under
        // the class that declares it.
        String sig = method.getDeclaringClass().getName() + "." + method.getName() + SignatureHelper.getSignature(method);
        if (isOneWay)
            oneWayMethods.add(sig);
        else
            oneWayMethods.remove(sig);
    }

    /**
     * Checks if given method is marked as "oneway" operation.
     *
     * @param method  method of the interface to be mapped as "oneway" operation.
     */
    public boolean isOneWayMethod(Method method) {
        if (method == null) {
            throw new IllegalArgumentException("Method cannot be null!");
        }
        String sig = method.getDeclaringClass().getName() + "." + method.getName() + SignatureHelper.getSignature(method);
        return oneWayMethods.contains(sig);
    }

    /**
     * Gets a set of names of classes to be exported to schema. They must not be
     * excluded. registerTypesByName method will be called for each type of this set.
     *
     * @return extra types
     */
    public Set getExtraTypes() {
        return this.extraTypes;
    }

    /**
     * Sets a set of names of classes to be exported to schema. They must not be
     * excluded. registerTypesByName method will be called for each type of this set.
     *
     * @param extraTypes a set of names
     */
    public void setExtraTypes(Set extraTypes) {
        this.extraTypes = extraTypes;
    }


    /**
     * Tells whether the Java mapping extension is used.
     *
     * @return javaMappingExtension
     */
    public boolean isJavaMappingExtension() {
        return javaMappingExtension;
    }

    /**
     * Sets whether the Java mapping extension is used.
     *
     * @param javaMappingExtension
     */
    public void setJavaMappingExtension(boolean javaMappingExtension) {
        this.javaMappingExtension = javaMappingExtension;
    }

    /**
     * Print more output to System.out
     *
     * @param verbose
     */
    public void setVerbose(boolean verbose) {
        if (verbose) {
            // Passing 0 selects the default level, so true ends up as verbose level 142.
            setVerbose(0);
        } else {
            this.verbose = 0;
        }
    }

    /**
     * Sets whether to print more output to System.out;
     * negative turns it off, zero selects the default level 142.
     *
     * @param verbose
     */
    public void setVerbose(int verbose) {
        // Examples: -5 gives 0 (off), 0 gives 142, 3 stays 3. isVerbose is true for any level
        // above zero.
        if (verbose < 0) {
            this.verbose = 0;
        } else if (verbose == 0) {
            this.verbose = 142;
        } else {
            this.verbose = verbose;
        }
    }

    /**
     * Tells whether to print more output to System.out
     *
     * @return verbose mode
     */
    public boolean isVerbose() {
        return (verbose > 0) ? true : false;
    }

    /**
     * @return map with superclass to subclass mapping
     */
    public Map getInheritanceMapping() {
        return inheritanceMapping;
    }

    /**
     * Sets the map with superclass to subclass mapping.
     *
     * @param inheritanceMapping
     */
    public void setInheritanceMapping(
            Map inheritanceMapping) {
        this.inheritanceMapping = inheritanceMapping;
    }


    /**
     * Sorts complexTypes fields alphabetically.
     */
    public boolean isSortingFields() {
        return sortingFields;
    }

    /**
     * Sets sorting of complexTypes fields alphabetically.
     *
     * @param sortingFields
     */
    public void setSortingFields(
            boolean sortingFields) {
        this.sortingFields = sortingFields;
    }


    /**
     * Gets classpath in form
     * <UL><CMD>
     * dir1:dir2:dir3:...
     * </CMD></UL>
     * e.g.<br>
     * <UL><CMD>
     * c:\dirA\tagalik.jar:/usr/Apache/feedback.jar
     * </CMD></UL>
     */
    public String getClasspath() {
        return this.classpath;
    }

    /**
     * Sets classpath used during processing and creates
     * a class loader for it.
     *
     * @param classPath proper form of paths.
     */
    public void setClasspath(String classPath) {
        this.classpath = classPath;
        try {
            // The new loader's parent is the loader that loaded this class. If creation fails,
            // classpath is still updated but classLoader keeps its previous value.
            classLoader = UtilFactory.createURLClassLoader(getClass().getClassLoader(), classPath);
        } catch (MalformedURLException e) {
            log.error("An exception while creating ClassLoader: ", e);
        }
    }

    /**
     * Gets class loader used during processing.
     *
     * @return classLoader
     */
    public ClassLoader getClassloader() {
        return this.classLoader;
    }

    /**
     * Sets class loader used during processing.
     *
     * @param classLoader classLoader
     */
    public void setClassloader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }


    /**
     * Returns a set of interface methods which should be mapped as "multipart" operations. Each
     * method should be specified in form <br>
     * <UL><CMD>
     * <B>[package.]interface.method(paramType1,param2Type2,...)</B><BR>
     * </CMD></UL>
     * e.g.<br>
     * <UL><CMD>
     * <B>com.garnetor.simple.Simple.simpleMethod(int,java.lang.String)</B>
     * </CMD></UL>
     *
     * @return Multipart Methods
     */
    public Set getMultipartMethods() {
        return this.multipartMethods;
    }

    /**
     * Sets new set of interface methods which should be mapped as "multipart" operations. Each
     * method should be specified in form <br>
     * <UL><CMD>
     * <B>[package.]interface.method(paramType1,param2Type2,...)</B><BR>
     * </CMD></UL>
     * e.g.<br>
     * <UL><CMD>
     * <B>com.garnetor.simple.Simple.simpleMethod(int,java.lang.String)</B>
     * </CMD></UL>
     *
     * @param multipartMethods set of multipart methods.
     */
    public void setMultipartMethods(Set multipartMethods) {
        this.multipartMethods = multipartMethods;
    }


    /**
     * Determines whether to reuse types during schema generation.
     *
     * @return true/false
     */
    public boolean isReusingTypes() {
        return reuseTypes;
    }

    /**
     * Sets to re-use types during schema generation.
     *
     * @param reuse true/false
     */
    public void setReusingTypes(boolean reuse) {
        // In runtime mode reuse is always forced to false, whatever is requested.
        if (runtimeMode) {
            reuseTypes = false;
        } else {
            reuseTypes = reuse;
        }
    }

    /**
     * For runtime endpoint creation.
     *
     * @return <CODE>true</CODE> of RUNTIME mode is set
     */
    public boolean isRuntimeMode() {
        return runtimeMode;
    }

    /**
     * Sets RUNTIME mode for WSDL generation.
     */
    public void setRuntimeMode(String runtimeURI) {

        // Set runtime mode and URI
        runtimeMode = true;
        // runtimeMode is set first, so any later setReusingTypes(true) call is turned into false.
        runtimeEndpointURI = runtimeURI;

        // Set properties for RUNTIME environment
        enableStructures = false;
        // The fields are written directly to force runtime defaults. setReusingTypes would reach
        // the same result now that runtimeMode is true.
        reuseTypes = false;
        setJavaMappingExtension(false);
        setIntrospectingSources(false);
        setSortingFields(false);
    }


    /**
     * Returns a serialization ID which will be mapped to some serializer.
     *
     * @return serializationID
     */
    public String getSerializationID() {
        return serializationID;
    }

    /**
     * Sets a serialization ID which will be mapped to some serializer.
     *
     * @param serializationID
     */
    public void setSerializationID(
            String serializationID) {
        this.serializationID = serializationID;
    }


    /**
     * Indicates whether to create WSDL from a interface implementor class.<br>
     * The implementor's source code works as enhancement for annotated WSDL performing
     * such as adding new non-public fields, etc.<br>
     * If set to {@code TRUE} then user must set previously a CLASSPATH in which
     * there would be a subdirectory 'src' with a implementation source code with
     * the same pacakge as an interface and same name but with 'Impl' suffix.<br>
     * <UL><CMD>
     * Example:<br><br>
     * CLASSPATH = /tmp/testng/base;/tmp/testng/lib-src;/tmp/testng/server<br><br>
     * Interface:<br>
     * /tmp/testng/classes/com/ixretia/test/rpc/literal/test010/SimpleInterfaceTest010.class<br>
     * Impl: <br>
     * /tmp/testng/src/com/ixretia/test/rpc/literal/test010/SimpleInterfaceTest010Impl.java
     * </CMD></UL>
     */
    public boolean isIntrospectingSources() {
        return introspectSources;
    }

    /**
     * Sets whether to create WSDL from a interface implementor class.<br>
     * The implementor's source code works as enhancement for annotated WSDL performing
     * such as adding new non-public fields, etc.<br>
     * If set to {@code TRUE} then user must set previously a CLASSPATH in which
     * there would be a subdirectory 'src' with a implementation source code with
     * the same pacakge as an interface and same name but with 'Impl' suffix.<br>
     * <UL><CMD>
     * Example:<br><br>
     * CLASSPATH = /tmp/testng/base;/tmp/testng/lib-src;/tmp/testng/server<br><br>
     * Interface:<br>
     * /tmp/testng/classes/com/ixretia/test/rpc/literal/test010/SimpleInterfaceTest010.class<br>
     * Impl: <br>
     * /tmp/testng/src/com/ixretia/test/rpc/literal/test010/SimpleInterfaceTest010Impl.java
     * </CMD></UL>
     */
    public void setIntrospectingSources(boolean introspectingSources) {
        introspectSources = introspectingSources;
    }


    /**
     * Gets style of binding SOAP RPC oriented or Document oriented.
     *
     * @return binding style
     */
    public int getBindingStyle() {
        return bindingStyle;
    }

    /**
     * Sets binding style to be used (RPC/Document).
     *
     * @param style binding style to be used
     */
    public void setBindingStyle(int style) {
        bindingStyle = style;
    }


    /**
     * Gets the SOAP encoding setting.
     *
     * @return SOAP encoding setting
     */
    public int getSOAPEncoding() {
        return soapEncoding;
    }

    /**
     * Sets the SOAP encoding setting.
     *
     * @param soapEncodingType SOAP encoding setting
     */
    public void setSOAPEncoding(int soapEncodingType) {
        soapEncoding = soapEncodingType;
    }

    /**
     * Indicates whether the typeMapping should not create XML array type but java-array type
     *
     * @return True for multidimArrays, false otherwise.
     */
    public boolean isMultidimArrays() {
        return multidimArrays;
    }

    /**
     * Sets whether the typeMapping should not create XML array type but java-array type
     *
     * @param use The use to set.
     */
    public void setMultidimArrays(boolean use) {
        multidimArrays = use;
    }


    /**
     * Tells which protocols should be generated.
     *
     * @return values are protocols constants bitwise or-ed.
     */
    public int getProtocol() {
        return protocol;
    }

    /**
     * Sets which protocols should be generated.<br>
     * Protocol constants can be bitwise or-ed.
     *
     * @param protocol of bindings
     */
    public void setProtocol(int protocol) {
        this.protocol = protocol;

        // issue warning in case of HTTP GET
        if ((protocol & 0x134) == 308 && DefaultValuesHelper.getInstance().isWsiCompliant()) {
            String message = "Java2WSDL was set to create HTTP GET binding. Note, that this binding is not WS-I compliant.";
            log.warn(message);
            System.err.println("Warning: " + message);
        }
    }

    /**
     * Sets the type of attachments.
     *
     * @param type type of attachments<br> "multipart/related"<br>#or#<br> "application/dime"
     */
    public void setAttachmentType(String type) {
        // Comparing against the literals makes a null type fall through to the exception rather
        // than throwing NullPointerException.
        if ("multipart/related".equals(type) || "application/dime".equals(type)) {
            attachmentType = type;
        } else {
            throw new IllegalArgumentException("Unsupported attachments type.");
        }
    }

    /**
     * Gets the type of attachments.
     *
     * @return type of attachments<br> "multipart/related"<br>#or#<br> "application/dime"
     */
    public String getAttachmentType() {
        return attachmentType;
    }

    /**
     * Sets DeploymentDescriptor processing method.
     *
     * @param processing DD processing.
     * @see Processing
     * @see #getDDProcessing()
     */
    public void setDDProcessing(Processing processing) {
        this.processing = processing;
    }

    /**
     * Gets DeploymentDescriptor processing method.
     *
     * @see Processing
     * @see #setDDProcessing(Processing)
     */
    public Processing getDDProcessing() {
        return processing;
    }


    /**
     * Sets generating of nillable attribute on all elements generated from Java.
     *
     * @param useNillable true -> generate nillable=true; false -> generate nillable=false
     */
    public void setUseNillable(boolean useNillable) {
        // useNillable starts as null, meaning no preference. This setter can only make it TRUE or
        // FALSE, never null again.
        this.useNillable = useNillable ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * Sets additional exceptions, which should be added as fault to some operations.
     * An operation is specified [package].interface.method[(signature)]<BR>
     * and is mapped to a Set of exception class names.
     * For each operation could be specified from one to n exceptions.
     *
     * @param map if null no additional exceptions are added.
     * @see Java2WSDL
     */
    public void setAdditionalExceptions(Map map) {
        // A null map clears any previously set additional exceptions.
        if (map == null) {
            additionalExceptions = null;  // no additional exceptions to existing methods
            return;
        }
        // Capacity is about one and a half times the entry count, e.g. 10 entries give 10*3/2+1 =
        // 16. The previous map is replaced before any entry is converted.
        additionalExceptions = new HashMap((map.size() * 3 / 2) + 1);    // contains Method -> Class[] mapping.
        Iterator entrIt = map.entrySet().iterator();
        while (entrIt.hasNext()) {
            Map.Entry cEntr = (Map.Entry) entrIt.next();
            String operation = (String) cEntr.getKey();
            // An unparsable, unknown or ambiguous operation throws IllegalArgumentException out of
            // this setter.
            Method method = convertMethod(operation);

            Set addExceptions = (Set) cEntr.getValue();
            List exceptionClasses = new ArrayList(addExceptions.size());
            Iterator excIt = addExceptions.iterator();
            while (excIt.hasNext()) {
                String cExc = (String) excIt.next();
                Class exception = convertException(cExc);
                exceptionClasses.add(exception);
            }
            int expcetionClassesSize = exceptionClasses.size();
            // An operation with an empty exception set is left out of the map entirely.
            if (expcetionClassesSize != 0) {
                // Keys are Method objects and values are Class arrays, not the String forms given
                // by the caller.
                additionalExceptions.put(method, exceptionClasses.toArray(new Class[expcetionClassesSize]));
            }
        }
    }

    /*
    Method looks up for method according to a Java2WSDL specs.
     */
    private Method convertMethod(String operation) {
        int signaturePos = operation.indexOf('(');
        // The search for '.' starts just before '(' so that dots inside the signature are ignored.
        // For "pkg.Iface.doIt" this gives class "pkg.Iface" and method "doIt".
        int methodPos = operation.lastIndexOf('.', ((signaturePos == -1) ? operation.length() : signaturePos) - 1);
        if (methodPos == -1) {
            throw new IllegalArgumentException("Wrong format, '.' dot before method name not found");
        }
        String className = operation.substring(0, methodPos);
        Class clazz;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(className + " class not found. Detail: " + e.toString());
        }

        Method method = null;
        String methodName;
        String types = null;
        if (signaturePos != -1) {
            // The signature part, including '(', must equal SignatureHelper's signature for the
            // method exactly.
            types = operation.substring(signaturePos);
            methodName = operation.substring(methodPos + 1, signaturePos);
        } else {
            methodName = operation.substring(methodPos + 1);
        }
        // getMethods covers only public methods, including inherited ones.
        Method[] methods = clazz.getMethods();
        int found = 0;
        for (int i = 0; i < methods.length; i++) {
            Method cMethod = methods[i];
            if (methodName.equals(cMethod.getName()) && (types == null || types.equals(SignatureHelper.getSignature(cMethod)))) {
                found++;
                method = cMethod;
            }
        }
        // Exactly one match is required. An overloaded name given without a signature, or a name
        // that does not exist, is rejected.
        if (found != 1) {
            throw new IllegalArgumentException(found + " methods with name " + operation + " found in " + clazz);
        }
        return method;
    }

    /*
    Method looks up for exception class.
     */
    private Class convertException(String exception) {
        try {
            Class clazz = Class.forName(exception);
            Class topSuperClass = clazz;
            // The walk starts at the direct superclass and climbs until Throwable is reached.
            // Running off the top (null), as for an interface, means the class is not a Throwable
            // subclass.
            do {
                topSuperClass = topSuperClass.getSuperclass();
            } while (topSuperClass != null && !Throwable.class.equals(topSuperClass));
            if (topSuperClass == null) {
                throw new IllegalArgumentException("Class " + exception + " is not subclass of Throwable");
            }
            return clazz;
        } catch (ClassNotFoundException e) {
            // Both a load failure and a non-Throwable class are reported as
            // IllegalArgumentException.
            throw new IllegalArgumentException("Class " + exception + " cannot be loaded. Detail: " + e.toString());
        }
    }

    /**
     * If "true" Java2WSDL will generate attachments via WSI engine.
     */
    public boolean isUseWsiMimeAttachments() {
        return useWsiMimeAttachments;
    }

    /**
     * Sets if "true" wsi attachments types can be used.
     */
    public void setUseWsiMimeAttachments(boolean newValue) {
        useWsiMimeAttachments = newValue;
    }


    /**
     * If "true" Java2WSDL will always generate attachments via WSI engine
     * (send as swaref)
     */
    public boolean isAlwaysUseWsiSwaref() {
        return alwaysUseWsiSwaRef;
    }

    /**
     * Sets if "true" wsi attachments via swaref will be always generated.
     */
    public void setAlwaysUseWsiSwaref(boolean newValue) {
        alwaysUseWsiSwaRef = newValue;
    }
}
