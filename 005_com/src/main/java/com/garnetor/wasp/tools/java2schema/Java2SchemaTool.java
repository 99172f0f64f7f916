/*
 * Builds one Java2Schema mapper from the options, maps each class named in the options and then
 * each extra type through that same mapper, and writes out the schemas it has collected. doMain
 * sets every option before the first mapJavaType call, and write runs last on the map that
 * getAllSchemas returns. A single schema becomes the document root; otherwise the schemas sit in
 * the wsdl:types of a wsdl:definitions root. A FileExistsException reaches the caller unchanged,
 * while any other failure to write is wrapped in a RuntimeWrappedException.
 */
package com.garnetor.wasp.tools.java2schema;

import com.garnetor.wasp.tools.common.util.DDUtil;
import com.garnetor.wasp.tools.common.util.SignatureHelper;

import java.io.File;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.tools.common.CarefulFileCompilerIO;
import org.garnetor.wasp.tools.common.FileExistsException;
import org.garnetor.wasp.tools.java2schema.Java2Schema;
import org.garnetor.wasp.tools.java2schema.Java2SchemaFactory;
import org.ixretia.wasp.dd.DeploymentException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Maps the classes the options name to XML Schema and writes the schemas into one file (a
 * WSDL document holding them in its types with --generate-wsdl).
 */
public class Java2SchemaTool {

    /**
     * The WSDL 1.1 namespace, used for both the definitions and the types elements under the wsdl
     * prefix.
     */
    private static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/";

    private Java2SchemaOptions options;

    /**
     * @param options the settings of the run
     */
    public Java2SchemaTool(Java2SchemaOptions options) {
        this.options = options;
    }

    /**
     * Maps the classes and writes the result.
     * @param classLoader loads the classes named in the options
     */
    public void doMain(ClassLoader classLoader) throws DeploymentException, FileExistsException {
        Java2Schema java2Schema = Java2SchemaFactory.newJava2Schema();
        java2Schema.setPackageMapping(options.getPackageNamespaceMap());
        // The setter is only called for a non-empty map, so an empty inheritance map leaves the
        // mapper's own setting untouched.
        if (options.getInheritanceMap().size() > 0) {
            java2Schema.setInheritanceMapping(options.getInheritanceMap());
        }
        java2Schema.setJavaMappingExtension(options.isJavaMappingExtension());
        java2Schema.setMappingSchemas(options.getReferencedSchemas(), options.getInsertedSchemas());
        java2Schema.setSOAPEncoding(options.getSoapEncodingStyle());
        java2Schema.setMultidimArrays(options.isMultidimArrays());
        java2Schema.getIncludedClasses().addAll(options.getIncludedClasses());
        java2Schema.getExcludedClasses().addAll(options.getExcludedClasses());
        // The tool does not check that both are set; Main rejects a descriptor given without a
        // processing mode, or the other way round.
        if (options.getDeploymentDescriptor() != null) {
            java2Schema.setDDProcessing(DDUtil.parseDDFile(options.getDeploymentDescriptor(),
                    options.getProcessing(), "by --processing option"));
        }
        // A verbosity of -1 and a null nillable flag mean the option was not given, so the mapper
        // keeps its own default.
        if (options.getVerbose() >= 0) {
            java2Schema.setVerbose(options.getVerbose());
        }
        if (options.getUseNillable() != null) {
            java2Schema.setUseNillable(options.getUseNillable().booleanValue());
        }

        String[] classNames = options.getClassNames();
        for (int i = 0; i < classNames.length; i++) {
            // Each loaded class is mapped into the same mapper, so the schemas build up across
            // calls; the first class that fails to load stops the run.
            java2Schema.mapJavaType(loadClass(classNames[i], classLoader));
        }
        Iterator extra = options.getExtraTypes().iterator();
        while (extra.hasNext()) {
            java2Schema.mapJavaType(loadClass((String) extra.next(), classLoader));
        }

        write(java2Schema.getAllSchemas());
    }

    /**
     * Loads a class by name; primitive names and "[]" suffixes are understood.
     */
    private static Class loadClass(String name, ClassLoader classLoader) {
        // For example "int[][]" loses two suffixes (dims 2), "int" resolves to int.class without
        // the class loader, and two array wrappings give int[][].class; "java.lang.String[]" goes
        // through the class loader and gets one wrapping.
        String className = name.trim();
        try {
            int dims = 0;
            while (className.endsWith("[]")) {
                dims++;
                className = className.substring(0, className.length() - 2);
            }
            Class c = SignatureHelper.getPrimitiveClass(className);
            if (c == null) {
                c = classLoader.loadClass(className);
            }
            while (dims-- > 0) {
                // An empty array of the component type is created only to obtain its array class,
                // one level per stripped "[]".
                c = Array.newInstance(c, 0).getClass();
            }
            return c;
        } catch (Exception e) {
            // Every failure, a missing class included, becomes an unchecked exception that quotes
            // the name as it was given, before trimming.
            throw new RuntimeException("ERROR: Loading class '" + name + "': " + e.toString());
        }
    }

    private void write(Map schemas) throws FileExistsException {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Node parent = doc;
            // A document can have only one root, so zero or several schemas are always wrapped;
            // with no schemas and no --generate-wsdl the output is an empty wsdl:definitions.
            if (options.isGenerateWSDL() || schemas.size() != 1) {
                Element defs = doc.createElementNS(WSDL_NS, "wsdl:definitions");
                // The prefix is declared explicitly so the serialized document carries the
                // xmlns:wsdl binding.
                defs.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:wsdl", WSDL_NS);
                doc.appendChild(defs);
                Element types = doc.createElementNS(WSDL_NS, "wsdl:types");
                defs.appendChild(types);
                parent = types;
            }
            Iterator i = schemas.values().iterator();
            while (i.hasNext()) {
                // The schema elements belong to other documents, so each is deep-copied into this
                // one, in the iteration order of the map.
                parent.appendChild(doc.importNode((Element) i.next(), true));
            }
            CarefulFileCompilerIO io = new CarefulFileCompilerIO(new File(options.getDestinationDir()),
                    options.isForce());
            PrintWriter out = io.getWriter(options.getOutputFileName());
            try {
                Transformer t = TransformerFactory.newInstance().newTransformer();
                t.setOutputProperty(OutputKeys.INDENT, "yes");
                t.transform(new DOMSource(doc), new StreamResult(out));
            } finally {
                // The writer is closed even when the transformation fails.
                out.close();
            }
        } catch (FileExistsException e) {
            // Caught ahead of the general handler so the caller gets the exception itself, not a
            // wrapped one.
            throw e;
        } catch (Exception e) {
            throw new RuntimeWrappedException("Cannot write schema file " + options.getOutputFileName(), e);
        }
    }
}
