/*
 * Writes a Java source file for each complex type it handles in the "java-type" phase, caching
 * class names by type id within a run. The Java backend data is read from the shared variables on
 * the first call. Field code is produced elsewhere: each subconstruct goes through the compiler to
 * the "create-subconstruct-field" backends, which append to a body buffer passed in a scoped
 * variable. That body is then wrapped in a package line, class header and a constructor built from
 * a bundle template. Fault types use a separate map and writer that also collects each field's
 * type and name for the constructor. Names are made unique against the classes already written,
 * and the chosen name is published in "java-type-name" and on the type.
 */
package com.garnetor.wasp.tools.wsdl2java.backend;

import com.garnetor.wasp.tools.wsdl2java.java.Helper;
import com.garnetor.wasp.tools.wsdl2java.java.JavaBackendData;
import com.garnetor.xml.schema.util.XMLSchemaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import javax.xml.namespace.QName;

import org.garnetor.wasp.tools.wsdl2java.WSDL2JavaException;
import org.garnetor.wasp.tools.wsdl2java.backend.AbstractWSDL2JavaBackend;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2Java;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2JavaBackend;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2JavaData;
import org.garnetor.xml.schema.SchemaConstruct;
import org.garnetor.xml.schema.Type;

/**
 * Generates the Java class of a complex type (a structure, or a sequence / all group) in the
 * "java-type" phase: its package and name from the Java backend data, its base type as the
 * superclass, and one field per element and attribute, which the "create-subconstruct-field"
 * backends write. Nested sequences and all groups that occur once are flattened into the
 * structure. The types generating mode chooses public fields (0), interfaces (1) or JavaBeans
 * (2). A type asked for as an exception (the variable "java-type-as-exception", set for fault
 * types) becomes an exception class of its own: protected fields with getters, and one
 * constructor taking them all, by which a fault is read back.
 */
public class JavaStructureBackend extends AbstractWSDL2JavaBackend {

    /**
     * The constructor template takes three arguments: the class name, the parameter list and the
     * constructor body.
     */
    private static ResourceBundle _messages = PropertyResourceBundle.getBundle(
            "com/idoox/wasp/tools/wsdl2java/java/MessagesBundle", Locale.getDefault());

    private WSDL2Java compiler;
    private JavaBackendData data;
    /**
     * type id -> class name, for types generated in this run; by id, since the schema of each
     * operation and the one all types are generated from may hold one type in several instances
     */
    private Map generated;
    /** type id -> exception class name, for fault types generated in this run */
    private Map exceptions;

    public void init(Map options, WSDL2Java compiler, WSDL2JavaData cdata) throws WSDL2JavaException {
        this.compiler = compiler;
        // The data is read later, in processType, because it may not be defined yet when this init
        // runs.
        this.data = null;
        // Both maps are new for each run, so a type generated earlier in the run is reused by name
        // rather than written again.
        this.generated = new HashMap();
        this.exceptions = new HashMap();
    }

    public String[] getRecognizedPhases() {
        return new String[] { "java-type" };
    }

    public WSDL2JavaBackend.ProcessingState processType(String phase, Type type, WSDL2JavaData cdata)
        throws WSDL2JavaException {
        if (data == null) {
            data = (JavaBackendData) cdata.variables.getVariable(JavaBackendData.JAVA_BACKEND_DATA_VARIABLE);
        }
        if (!"java-type".equals(phase)) {
            return WSDL2JavaBackend.ProcessingState.CALL_NEXT;
        }
        Type t = XMLSchemaUtil.dereferenceType(type);
        // Only the three kinds handled here go on; any other type is left to the next backend.
        if (t.getKind() != 33 && t.getKind() != 35 && t.getKind() != 37) {
            return WSDL2JavaBackend.ProcessingState.CALL_NEXT;
        }
        // The flag counts only when the variable is present and TRUE. Keeping separate maps lets
        // one type get both a class and an exception class.
        boolean isException = cdata.variables.contains("java-type-as-exception")
            && Boolean.TRUE.equals(cdata.variables.getVariable("java-type-as-exception"));
        Map done = isException ? exceptions : generated;
        QName id = data.getTypeId(t);
        String name = (String) done.get(id);
        // A type whose id is already in the map is not written again; only the name is published
        // below.
        if (name == null) {
            name = isException ? data.getFullExceptionName(t) : data.getFullClassName(t);
            // A null name from the backend data leaves the type to the next backend, with nothing
            // recorded.
            if (name == null) {
                return WSDL2JavaBackend.ProcessingState.CALL_NEXT;
            }
            String unique = name;
            int i = 1;
            // Numbers are appended until the name is free; for example, if a.b.Foo and a.b.Foo1
            // are already written, the name becomes a.b.Foo2.
            while (cdata.writtenClasses.containsKey(unique)) {
                unique = name + (i++);
            }
            name = unique;
            // The name is recorded before the file is written, so a reference back to this type
            // met while its fields are produced finds the name and does not start a second write.
            cdata.writtenClasses.put(name, Boolean.TRUE);
            done.put(id, name);
            if (isException) {
                writeException(t, cdata, name);
            } else {
                write(t, cdata, name);
            }
        }
        // Both the cached path and the new path publish the name to the caller and set it as the
        // type's Java name.
        cdata.variables.setVariable("java-type-name", name);
        t.setJavaTypeName(Helper.convertToSignaturedArray(name));
        compiler.setNothingGenerated(false);
        return WSDL2JavaBackend.ProcessingState.OK;
    }

    private void write(Type type, WSDL2JavaData cdata, String fullName) throws WSDL2JavaException {
        String parent = data.getBaseClassName(type, cdata);
        int dot = fullName.lastIndexOf('.');
        // With no dot the class is in the default package and no package line is written.
        String packageName = dot < 0 ? null : fullName.substring(0, dot);
        String className = fullName.substring(dot + 1);
        boolean iface = compiler.getTypesGeneratingMode() == WSDL2Java.MODE_TYPES_AS_INTERFACES;

        StringBuffer body = new StringBuffer();
        // The field backends find the structure and the body buffer in this new scope, which
        // leave() closes once all fields are in; the construct-java-type variables start null in
        // it.
        cdata.variables.enter();
        cdata.variables.defineVariable("java-structure-type", type);
        cdata.variables.defineVariable("construct-body-buffer", body);
        cdata.variables.defineVariable("construct-java-type", null);
        cdata.variables.defineVariable("construct-java-type-name", null);
        fields(type.getSubconstructs(), cdata);
        // Attribute fields follow the element fields in the same body buffer.
        Helper.processAttributes(compiler, "create-subconstruct-field", type, cdata, null);
        cdata.variables.leave();

        StringBuffer src = new StringBuffer();
        if (packageName != null) {
            src.append("package ").append(packageName).append(";\n\n");
        }
        src.append("/**\n * Generated from the schema type ").append(type.getName()).append(".\n */\n");
        src.append("public ");
        // An interface is never marked abstract; in the other modes, an abstract schema type gives
        // an abstract class.
        if (!iface && type.isAbstract()) {
            src.append("abstract ");
        }
        src.append(iface ? "interface " : "class ").append(className);
        if (parent != null) {
            src.append(" extends ").append(parent);
        }
        src.append(iface ? "" : " implements java.io.Serializable").append(" {\n\n");
        src.append(body);
        if (!iface) {
            // A class gets the template constructor with an empty parameter list and an empty
            // body; an interface gets no constructor.
            src.append('\n').append(MessageFormat.format(_messages.getString("wsdlcompiler.java.struct.constructor"),
                    new Object[] {className, "", ""}));
        }
        src.append("}\n");
        try {
            // The file name comes from the backend data, and an IOException on opening the writer
            // is rethrown as WSDL2JavaException.
            PrintWriter out = cdata.compilerIO.getWriter(data.getFName(fullName));
            out.print(src.toString());
            out.close();
        } catch (IOException e) {
            throw new WSDL2JavaException(e);
        }
    }

    private void writeException(Type type, WSDL2JavaData cdata, String fullName) throws WSDL2JavaException {
        cdata.variables.enter();
        // the base type and the fields are no exceptions themselves
        cdata.variables.defineVariable("java-type-as-exception", Boolean.FALSE);
        String parent = data.getBaseClassName(type, cdata);
        int dot = fullName.lastIndexOf('.');
        String packageName = dot < 0 ? null : fullName.substring(0, dot);
        String className = fullName.substring(dot + 1);

        StringBuffer body = new StringBuffer();
        List fieldTypes = new ArrayList();
        List fieldNames = new ArrayList();
        cdata.variables.defineVariable("java-structure-type", type);
        cdata.variables.defineVariable("construct-body-buffer", body);
        cdata.variables.defineVariable("construct-java-type", null);
        cdata.variables.defineVariable("construct-java-type-name", null);
        // This starts FALSE in the scope; exceptionFields sets it TRUE only around each single
        // field call.
        cdata.variables.defineVariable("create-subconstruct-field-as-exception", Boolean.FALSE);
        exceptionFields(type.getSubconstructs(), cdata, fieldTypes, fieldNames);
        cdata.variables.leave();

        StringBuffer params = new StringBuffer();
        StringBuffer init = new StringBuffer();
        // This stays empty unless there is a String field named message; that field is then handed
        // to super instead of being assigned.
        String message = "";
        for (int i = 0; i < fieldNames.size(); i++) {
            String fieldType = (String) fieldTypes.get(i);
            String fieldName = (String) fieldNames.get(i);
            // For example, fields java.lang.String message and int code give the parameters
            // "java.lang.String message, int code" and an assignment only for code.
            if (i > 0) {
                params.append(", ");
            }
            params.append(fieldType).append(' ').append(fieldName);
            // a string named message is the exception's own message
            if ("java.lang.String".equals(fieldType) && "message".equals(fieldName)) {
                message = "message";
            } else {
                init.append("        this.").append(fieldName).append(" = ").append(fieldName).append(";\n");
            }
        }

        StringBuffer src = new StringBuffer();
        if (packageName != null) {
            src.append("package ").append(packageName).append(";\n\n");
        }
        src.append("/**\n * Generated from the fault type ").append(type.getName()).append(".\n */\n");
        src.append("public class ").append(className).append(" extends ")
            .append(parent != null ? parent : "Exception").append(" {\n\n");
        src.append(body);
        src.append('\n').append(MessageFormat.format(_messages.getString("wsdlcompiler.java.struct.constructor"),
                new Object[] {className, params.toString(),
                    (parent == null ? "        super(" + message + ");\n" : "") + init}));
        src.append("}\n");
        try {
            PrintWriter out = cdata.compilerIO.getWriter(data.getFName(fullName));
            out.print(src.toString());
            out.close();
        } catch (IOException e) {
            throw new WSDL2JavaException(e);
        }
    }

    /**
     * Adds the protected fields and getters of an exception, collecting the type and name of each
     * for the constructor; groups that occur once are flattened.
     */
    private void exceptionFields(SchemaConstruct[] list, WSDL2JavaData cdata, List fieldTypes, List fieldNames)
        throws WSDL2JavaException {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.length; i++) {
            SchemaConstruct c = list[i];
            if (c instanceof Type) {
                Type g = XMLSchemaUtil.dereferenceType((Type) c);
                // A sequence or all group occurring exactly once is flattened recursively into
                // this class; any other occurrence goes to the field backends as one construct.
                if ((g.getKind() == 35 || g.getKind() == 37) && g.getMaxOccurs() == 1 && g.getMinOccurs() == 1) {
                    exceptionFields(g.getSubconstructs(), cdata, fieldTypes, fieldNames);
                    continue;
                }
            }
            // Both variables are cleared before each field, so a backend that sets no name leaves
            // the field out of the constructor.
            cdata.variables.setVariable("construct-java-type", null);
            cdata.variables.setVariable("construct-java-type-name", null);
            cdata.variables.setVariable("create-subconstruct-field-as-exception", Boolean.TRUE);
            compiler.processConstruct("create-subconstruct-field", c, cdata);
            cdata.variables.setVariable("create-subconstruct-field-as-exception", Boolean.FALSE);
            if (cdata.variables.getVariable("construct-java-type-name") != null) {
                // Types and names are added together, which keeps the two lists the same length
                // for the constructor loop.
                fieldTypes.add(cdata.variables.getVariable("construct-java-type"));
                fieldNames.add(cdata.variables.getVariable("construct-java-type-name"));
            }
        }
    }

    /**
     * Adds the fields of the subconstructs; groups that occur once are flattened.
     */
    private void fields(SchemaConstruct[] list, WSDL2JavaData cdata) throws WSDL2JavaException {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.length; i++) {
            SchemaConstruct c = list[i];
            if (c instanceof Type) {
                Type g = XMLSchemaUtil.dereferenceType((Type) c);
                if ((g.getKind() == 35 || g.getKind() == 37) && g.getMaxOccurs() == 1 && g.getMinOccurs() == 1) {
                    fields(g.getSubconstructs(), cdata);
                    continue;
                }
            }
            // Each field backend appends its output to the body buffer defined in the caller's
            // scope.
            compiler.processConstruct("create-subconstruct-field", c, cdata);
        }
    }
}
