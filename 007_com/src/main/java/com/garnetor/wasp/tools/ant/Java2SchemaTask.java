/*
 * Ant task that gathers options for converting Java classes into a schema and then runs
 * Java2SchemaTool with them. Options arrive two ways: attribute setters parse their string at once
 * into the option sets and maps, while nested elements are only queued in vectors. processWaspTool
 * later merges each queue into its matching set or map, turns the class list into strings and
 * builds the class loader from the classpath settings. It then hands the tool an inner options
 * object that reads this task's fields live, so the tool sees the merged values.
 */
package com.garnetor.wasp.tools.ant;

import com.garnetor.wasp.tools.common.util.UtilFactory;
import com.garnetor.wasp.tools.java2schema.Java2SchemaOptions;
import com.garnetor.wasp.tools.java2schema.Java2SchemaTool;

import java.net.MalformedURLException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.types.Path;
import org.apache.tools.ant.types.Reference;
import org.garnetor.wasp.tools.common.FileExistsException;
import org.ixretia.wasp.dd.DeploymentException;

/**
 *  Ant task to convert Java classes into a schema.
 */

public class Java2SchemaTask extends Template {

    /**
     * Output directory handed to the tool as given; unlike other tasks here, no separator is
     * appended.
     */
    private String destinationDir = ".";

    /**
     * Filled directly by the package-to-namespace attributes and later by the queued nested
     * mapping elements.
     */
    private java.util.Map packageNamespaceMap = UtilFactory.getMap();

    private java.util.Map inheritanceMap = UtilFactory.getMap();

    private java.util.Set extraTypes = UtilFactory.getSet();

    private java.util.Set referencedSchemas = UtilFactory.getSet();

    private java.util.Set insertedSchemas = UtilFactory.getSet();

    /**
     * Stored negated: the options object reports the mapping extension as on unless this flag is
     * set.
     */
    private boolean noJavaMappingExtension = false;

    /**
     * Used unless the outputFileName attribute replaces it.
     */
    private String outputFileName = "Schema_definition.wsdl";

    private java.util.Set includedClasses = UtilFactory.getSet();

    private java.util.Set excludedClasses = UtilFactory.getSet();

    /**
     * Only set inside getCustomClassLoader, so it stays null until processWaspTool runs and stays
     * null if no classpath was given.
     */
    private String classpath;

    private boolean generateWSDL = false;

    // 1 = literal, 0 = encoded
    private int soapEncodingStyle = 1;

    /**
     * Holds parsed strings from the class attribute and NameElement objects from nested class
     * elements side by side until processWaspTool replaces it with a string-only vector.
     */
    private java.util.Vector classNames = new java.util.Vector();

    private String deploymentDescriptorFile;

    private String deploymentDescriptorProcessing;

    /**
     * Stored negated: the options object reports multidimensional arrays unless this flag is set.
     */
    private boolean singledimArrays = false;

    private boolean force = false;

    /**
     * Three states: null when the build file never set the attribute, otherwise TRUE or FALSE.
     */
    private Boolean useNillable = null;

    /**
     * Queue of nested addType elements, merged into extraTypes only when the task executes.
     */
    private java.util.Vector extra = new java.util.Vector();

    /**
     * Both the long and the short nested package mapping element names add to this one queue.
     */
    private java.util.Vector packageNamespace = new java.util.Vector();

    private java.util.Vector inheritance = new java.util.Vector();

    private java.util.Vector include = new java.util.Vector();

    private java.util.Vector exclude = new java.util.Vector();

    private java.util.Vector inserteds = new java.util.Vector();

    private java.util.Vector referenceds = new java.util.Vector();

    /**
     * Nested classpath element, if any; combined with pathRef when the class loader is built.
     */
    private Path path = null;

    private Path pathRef = null;

    public void addReference(NameElement ce) {
        referenceds.add(ce);
    }

    public void setReference(String strRefs) {
        referencedSchemas.addAll(parseList(strRefs));
    }

    public void addInsert(NameElement ce) {
        inserteds.add(ce);
    }

    public void setInsert(String strIns) {
        insertedSchemas.addAll(parseList(strIns));
    }

    public void addAddType(NameElement ne) {
        extra.add(ne);
    }

    public void setAddType(String strAddTypes) {
        this.extraTypes.addAll(parseList(strAddTypes));
    }

    /**
     * Same effect as addPackage2TargetNs; the two element names are aliases.
     */
    public void addPackage2TargetNamespace(MapElement mapEl) {
        packageNamespace.add(mapEl);
    }

    public void addPackage2TargetNs(MapElement mapEl) {
        packageNamespace.add(mapEl);
    }

    /**
     * Same effect as setPackage2TargetNs; parsed entries are added to, not replacing, earlier
     * mappings.
     */
    public void setPackage2TargetNamespace(String strPackageMappings) {
        packageNamespaceMap.putAll(parseMapping(strPackageMappings));
    }

    public void setPackage2TargetNs(String strPackageMappings) {
        packageNamespaceMap.putAll(parseMapping(strPackageMappings));
    }

    public void addInheritance(MapElement mapEl) {
        inheritance.add(mapEl);
    }

    public void setInheritance(String strInheritance) {
        inheritanceMap.putAll(parseMapping(strInheritance));
    }

    public void setDir(String strDir) {
        destinationDir = strDir;
    }

    public org.apache.tools.ant.types.Path createClasspath() {
        // Each call makes a fresh Path, so if several nested classpath elements are given, only
        // the last one is kept.
        this.path = new Path(project);
        return this.path;
    }

    public void setClasspathRef(Reference ref) {
        // A later classpathRef attribute likewise replaces any earlier one.
        this.pathRef = new Path(project);
        this.pathRef.setRefid(ref);
    }

    public void setSoapEncodingStyle(String es) {
        // Case-insensitive, e.g. "Encoded" yields 0 and "LITERAL" yields 1; any other value fails
        // the build.
        if ("literal".equalsIgnoreCase(es)) {
            soapEncodingStyle = 1;
        } else if ("encoded".equalsIgnoreCase(es)) {
            soapEncodingStyle = 0;
        } else {
            throw new BuildException("Unknown soap-encoding-style: " + es);
        }

    }

    public void setOutputFileName(String name) {
        outputFileName = name;
    }

    public void addClass(NameElement ce) {
        classNames.add(ce);
    }

    public void setClass(String strClasses) {
        // Adds parsed entries to the same vector as nested class elements; conversion to plain
        // strings happens in processWaspTool.
        classNames.addAll(parseList(strClasses));
    }

    public void setIncludeClass(String strIncludedClasses) {
        includedClasses.addAll(parseList(strIncludedClasses));
    }

    public void addIncludeClass(NameElement ne) {
        include.add(ne);
    }

    public void setExcludeClass(String strExcludedClasses) {
        excludedClasses.addAll(parseList(strExcludedClasses));
    }

    public void addExcludeClass(NameElement ne) {
        exclude.add(ne);
    }

    public void setDeploymentDescriptor(String deploymentDescriptorFile) {
        this.deploymentDescriptorFile = deploymentDescriptorFile;
    }

    public void setProcessing(String deploymentDescriptorProcessing) {
        this.deploymentDescriptorProcessing = deploymentDescriptorProcessing;
    }

    public void setNoJavaMappingExtension(boolean flag) {
        noJavaMappingExtension = flag;
    }

    public void setSingledimArrays(boolean flag) {
        singledimArrays = flag;
    }

    public void setGenerateWSDL(boolean flag) {
        generateWSDL = flag;
    }

    /**
     * Defines whether existing output may be overwritten
     * @param flag
     */
    public void setForce(boolean flag) {
        force = flag;
    }

    /**
     * Defines whether to generate <code>"nillable"</code> attribute
     * @param flag
     */
    public void setUseNillable(boolean flag) {
        // Boxes the flag so the field can tell "set to false" apart from "never set" (null).
        this.useNillable = (flag ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     *  This class implements Java2SchemaOptions interface and
     *  makes it possible for java2schema tool get options.
     */
    private class Java2SchemaOptionsAntTask implements Java2SchemaOptions {

        /* (non-Javadoc)
         * @see com.garnetor.wasp.tools.java2schema.Java2SchemaOptions#getDestinationDir()
         */
        public String getDestinationDir() {
            return destinationDir;
        }

        /* (non-Javadoc)
         * @see com.garnetor.wasp.tools.java2schema.Java2SchemaOptions#getPackageNamespaceMap()
         */
        public java.util.Map getPackageNamespaceMap() {
            return packageNamespaceMap;
        }

        /* (non-Javadoc)
         * @see com.garnetor.wasp.tools.java2schema.Java2SchemaOptions#getInheritanceMap()
         */
        public java.util.Map getInheritanceMap() {
            return inheritanceMap;
        }

        /* (non-Javadoc)
         * @see com.garnetor.wasp.tools.java2schema.Java2SchemaOptions#isJavaMappingExtension()
         */
        public boolean isJavaMappingExtension() {
            // Inverts the stored flag, so the default false means the extension is on.
            return !noJavaMappingExtension;
        }

        /* (non-Javadoc)
         * @see com.garnetor.wasp.tools.java2schema.Java2SchemaOptions#getExtraTypes()
         */
        public java.util.Set getExtraTypes() {
            return extraTypes;
        }

        /*  (non-Javadoc)
         *  @see com.garnetor.wasp.tools.java2schema.Java2SchemaOptions#getReferencedSchemas()
         */
        public java.util.Set getReferencedSchemas() {
            return referencedSchemas;
        }

        /*  (non-Javadoc)
         *  @see com.garnetor.wasp.tools.java2schema.Java2SchemaOptions#getInsertedSchemas()
         */
        public java.util.Set getInsertedSchemas() {
            return insertedSchemas;
        }

        /* (non-Javadoc)
         * @see com.garnetor.wasp.tools.java2schema.Java2SchemaOptions#getOutputFileName()
         */
        public String getOutputFileName() {
            return outputFileName;
        }

        /* (non-Javadoc)
         * @see com.garnetor.wasp.tools.java2schema.Java2SchemaOptions#getIncludedClasses()
         */
        public java.util.Set getIncludedClasses() {
            return includedClasses;
        }

        /* (non-Javadoc)
         * @see com.garnetor.wasp.tools.java2schema.Java2SchemaOptions#getExcludedClasses()
         */
        public java.util.Set getExcludedClasses() {
            return excludedClasses;
        }

        /*
         *  (non-Javadoc)
         * @see com.garnetor.wasp.tools.java2schema.Java2SchemaOptions#getClasspath()
         */
        public String getClasspath() {
            return classpath;
        }

        /* (non-Javadoc)
         * @see com.garnetor.wasp.tools.java2schema.Java2SchemaOptions#getSoapEncodingStyle()
         */
        public int getSoapEncodingStyle() {
            return soapEncodingStyle;
        }

        /* (non-Javadoc)
         * @see com.garnetor.wasp.tools.java2schema.Java2SchemaOptions#isMultidimArrays()
         */
        public boolean isMultidimArrays() {
            // Inverts the stored flag, so the default false means multidimensional arrays.
            return !singledimArrays;
        }

        /* (non-Javadoc)
         * @see com.garnetor.wasp.tools.java2schema.Java2SchemaOptions#getDeploymentDescriptor()
         */
        public String getDeploymentDescriptor() {
            return deploymentDescriptorFile;
        }

        /* (non-Javadoc)
         * @see com.garnetor.wasp.tools.java2schema.Java2SchemaOptions#getProcessing()
         */
        public String getProcessing() {
            return deploymentDescriptorProcessing;
        }

        /*
         * (non-Javadoc)
         * @see com.garnetor.wasp.tools.java2schema.Java2SchemaOptions#isGenerateWSDL()
         */
        public boolean isGenerateWSDL() {
            return generateWSDL;
        }

        /*
         * (non-Javadoc)
         * @see com.garnetor.wasp.tools.java2schema.Java2SchemaOptions#getVerbose()
         */
        public int getVerbose() {
            // Always -1; the task offers no verbosity attribute.
            return -1;
        }

        /*
         * (non-Javadoc)
         * @see com.garnetor.wasp.tools.java2schema.Java2SchemaOptions#isForce()
         */
        public boolean isForce() {
            return force;
        }

        /*
         * (non-Javadoc)
         * @see com.garnetor.wasp.tools.java2schema.Java2SchemaOptions#getUseNillable()
         */
        public Boolean getUseNillable() {
            return useNillable;
        }

        /* (non-Javadoc)
         * @see com.garnetor.wasp.tools.java2schema.Java2SchemaOptions#getClassNames()
         */
        public String[] getClassNames() {
            // toArray into a String array throws ArrayStoreException if any element is not a
            // String, so this is only valid after processWaspTool has converted the vector.
            return (String[])classNames.toArray(new String[classNames.size()]);
        }
    }

    /**
     * Must run before the tool reads any option, since nested elements reach the sets and maps
     * only through these merges.
     */
    void processWaspTool() throws BuildException {

        nameElement2Set(extra, extraTypes);
        mapElement2Map(packageNamespace, packageNamespaceMap);
        mapElement2Map(inheritance, inheritanceMap);
        nameElement2Set(include, includedClasses);
        nameElement2Set(exclude, excludedClasses);
        nameElement2Set(referenceds, referencedSchemas);
        nameElement2Set(inserteds, insertedSchemas);
        // Replaces the mixed vector with strings so getClassNames can copy it into a String array.
        classNames = new java.util.Vector(nameElements2Strings(classNames));

        // Also fills the classpath field, which the options object reports, so it has to run
        // before the tool is created.
        ClassLoader classLoader = getCustomClassLoader();

        Java2SchemaTool java2schemaTool = new Java2SchemaTool(new Java2SchemaOptionsAntTask());
        try {
            // Tool-specific failures are wrapped in BuildException so Ant reports the task as
            // failed.
            java2schemaTool.doMain(classLoader);
        } catch (DeploymentException e) {
            throw new BuildException(e);
        } catch (FileExistsException e) {
            throw new BuildException(e);
        }

    }

    private ClassLoader getCustomClassLoader() {
        try {
            // With both a nested classpath and a reference, the reference is appended to the
            // nested path; e.g. nested "a.jar" plus a reference to "b.jar" gives a classpath
            // covering both.
            if (path != null) {
                if (pathRef != null) {
                    path.append(pathRef);
                }
                classpath = path.toString();
            } else if (pathRef != null) {
                classpath = pathRef.toString();
            }
            // The new loader's parent is the class loader of Java2WSDLTask.
            return UtilFactory.createURLClassLoader(Java2WSDLTask.class.getClassLoader(),
                    classpath);
        } catch (MalformedURLException e) {
            // A bad classpath entry surfaces as an unchecked exception, not a BuildException.
            throw new RuntimeException("ERROR: cannot create URLClassLoader : " + e.toString());
        }
    }
}
