/*
 * Dispatches the "init" phase one port at a time and writes one Java interface and one mapping
 * file per port type. processService hands each port back to the compiler in the same phase, and
 * processPort does the work. processPort opens a variable scope and fills it with an empty body
 * buffer, mapping list and tracking sets. It then runs every operation through the "java-iface"
 * phase, and the backends of that phase fill the scope. The interface source is built around the
 * collected body, and the mapping XML is built from the collected operation mappings. The
 * backend's JavaBackendData is shared by all ports of a run and is looked up on the first port.
 */
package com.garnetor.wasp.tools.wsdl2java.java;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.wsdl.WSDLException;
import javax.xml.namespace.QName;

import org.garnetor.wasp.tools.wsdl2java.WSDL2JavaException;
import org.garnetor.wasp.tools.wsdl2java.backend.AbstractWSDL2JavaBackend;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2Java;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2JavaBackend;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2JavaData;
import org.garnetor.wasp.wsdl.SOAPMethodInfo;
import org.garnetor.wasp.wsdl.SOAPPortInfo;
import org.garnetor.wasp.wsdl.SOAPServiceInfo;
import org.garnetor.xml.schema.Schema;
import org.garnetor.xml.schema.SchemaException;
import org.w3c.dom.Element;

import com.garnetor.Namespaces;
import com.garnetor.util.xml.DOMWriter;

/**
 * Backend for the "init" phase, where the driver starts: a service passes each of its ports on
 * in the same phase, and a port becomes the Java interface of its port type. The methods are
 * declared by the backends of the "java-iface" phase, one operation at a time, into the
 * variable "interface-body"; the operation mapping they collect (WSDL operation, Java method,
 * signature, faults) is written beside the interface as <code>Name.xmap</code>, where the client
 * proxy looks it up, together with the schemas the operations were mapped with (their Java
 * names included).
 *
 * @see JavaSyncInterfaceOperationBackend
 * @see JavaAsyncInterfaceOperationBackend
 */
public class JavaInterfaceBackend extends AbstractWSDL2JavaBackend {

    private WSDL2Java compiler;
    /**
     * Null until the first port of a run arrives; it is then read from the variables and reused
     * for every later port.
     */
    private JavaBackendData data;

    public void init(Map options, WSDL2Java compiler, WSDL2JavaData data) throws WSDL2JavaException {
        this.compiler = compiler;
        // Cleared so that each run reads the JavaBackendData defined in its own variables.
        this.data = null;
    }

    public String[] getRecognizedPhases() {
        return new String[] {"init"};
    }

    public WSDL2JavaBackend.ProcessingState processService(String phase, SOAPServiceInfo service, WSDL2JavaData cdata) throws WSDL2JavaException {
        // Any other phase is left to the next backend in the chain.
        if (!phase.equals("init")) {
            return WSDL2JavaBackend.ProcessingState.CALL_NEXT;
        }
        SOAPPortInfo[] ports = service.getPortInfos();
        // Each port re-enters the compiler in the "init" phase, which brings it to processPort
        // below.
        for (int i = 0; i < ports.length; i++) {
            compiler.processPort(phase, ports[i], cdata);
        }
        return WSDL2JavaBackend.ProcessingState.OK;
    }

    public WSDL2JavaBackend.ProcessingState processPort(String phase, SOAPPortInfo port, WSDL2JavaData cdata) throws WSDL2JavaException {
        if (!phase.equals("init")) {
            return WSDL2JavaBackend.ProcessingState.CALL_NEXT;
        }
        if (data == null) {
            // The JavaBackendData variable must be defined before the first port comes here,
            // because the next lines dereference data.
            data = (JavaBackendData) cdata.variables.getVariable(JavaBackendData.JAVA_BACKEND_DATA_VARIABLE);
        }
        QName portTypeName = port.getPortTypeQName();
        String fullClassName = data.getFullClassName(portTypeName);
        // Two ports of the same port type give one interface, and the first one wins. Returning OK
        // keeps later backends from generating it again.
        if (cdata.writtenClasses.containsKey(fullClassName)) {
            return WSDL2JavaBackend.ProcessingState.OK;
        }
        compiler.verbosePrint(1, "Generating interface " + fullClassName);

        SOAPMethodInfo[] methods;
        try {
            // The method infos depend on the compiler's serialization id and unwrap option. Their
            // two checked exceptions are wrapped into WSDL2JavaException.
            methods = port.getMethodInfos(compiler.getSerializationId(), compiler.isUnwrap());
        } catch (SchemaException e) {
            throw new WSDL2JavaException(e);
        } catch (WSDLException e) {
            throw new WSDL2JavaException(e);
        }

        // Variables defined after enter are visible to the "java-iface" backends called below. The
        // finally block leaves the scope on success or failure, so none of them leak into the next
        // port.
        cdata.variables.enter();
        try {
            StringBuffer body = new StringBuffer();
            List operationMapping = new ArrayList();
            cdata.variables.defineVariable("interface-body", body);
            cdata.variables.defineVariable("operation-mapping", operationMapping);
            // These three sets start empty for each interface, so nothing recorded for an earlier
            // port type carries over.
            cdata.variables.defineVariable("already-defined-method-signatures", new HashSet());
            cdata.variables.defineVariable("already-defined-method-signatures-wo-return", new HashSet());
            cdata.variables.defineVariable("already-generated-exceptions", new HashSet());
            cdata.variables.defineVariable("current-full-class-name", fullClassName);
            for (int i = 0; i < methods.length; i++) {
                compiler.processOperation("java-iface", methods[i], cdata);
            }
            // After the operations, so the types are those of the schema the operations were
            // mapped with, and each is generated once.
            if (compiler.isGeneratingAllTypes()) {
                compiler.generateAllTypes(port, cdata);
            }

            String packageName = data.getPackage(portTypeName);
            String className = data.getClassName(fullClassName, "");
            StringBuffer src = new StringBuffer();
            // A null package gives a class in the default package, with no package statement.
            if (packageName != null) {
                src.append("package ").append(packageName).append(";\n\n");
            }
            src.append("/**\n * Generated from the port type ").append(portTypeName).append(".\n */\n");
            src.append("public interface ").append(className).append(" {\n\n");
            src.append(body);
            src.append("}\n");
            // The writer can throw IOException, for example FileExistsException when files may not
            // be overwritten. That is caught below and wrapped.
            PrintWriter out = cdata.compilerIO.getWriter(data.getFName(fullClassName));
            out.print(src.toString());
            out.close();
            // The class is marked as written only after its source is written, so a failure before
            // this point leaves the port type free to be generated again.
            cdata.writtenClasses.put(fullClassName, Boolean.TRUE);

            // The mapping file is named after the port type with the "xmap" extension, so it sits
            // beside the interface file.
            out = cdata.compilerIO.getWriter(data.getFName(portTypeName, "", "xmap"));
            try {
                writeMapping(out, operationMapping, port, methods);
            } finally {
                out.close();
            }

            // The config writer is optional; when it is present it receives the same operation
            // mappings that the xmap file gets.
            if (data.configWriter != null) {
                for (int i = 0; i < operationMapping.size(); i++) {
                    OperationMapping m = (OperationMapping) operationMapping.get(i);
                    data.configWriter.writeOperationMapping(portTypeName, m.javaMethodSignature,
                            m.wsdlOperationName, m.wsdlInputName, m.wsdlOutputName);
                }
            }
            compiler.setNothingGenerated(false);
        } catch (IOException e) {
            throw new WSDL2JavaException(e);
        } catch (SchemaException e) {
            throw new WSDL2JavaException(e);
        } finally {
            cdata.variables.leave();
        }
        return WSDL2JavaBackend.ProcessingState.OK;
    }

    /**
     * Writes the operation mapping in the form the client proxy reads: one operation element per
     * method, with its faults; then the schema mapping: the port's schema of each operation's
     * encoding, one xsd:schema per namespace (the XML Schema, SOAP and WSDL ones left out).
     */
    private void writeMapping(PrintWriter out, List operationMapping, SOAPPortInfo port, SOAPMethodInfo[] methods)
            throws SchemaException {
        out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        out.println("<mapping>");
        out.println("  <operation-mapping>");
        for (int i = 0; i < operationMapping.size(); i++) {
            OperationMapping m = (OperationMapping) operationMapping.get(i);
            out.print("    <operation name=\"" + escape(m.wsdlOperationName) + "\"");
            if (m.wsdlInputName != null) {
                out.print(" input=\"" + escape(m.wsdlInputName) + "\"");
            }
            if (m.wsdlOutputName != null) {
                out.print(" output=\"" + escape(m.wsdlOutputName) + "\"");
            }
            out.print(" method=\"" + escape(m.javaMethodName) + "\" signature=\"" + escape(m.javaMethodSignature)
                    + "\" unwrapped=\"" + m.unwrapped + "\"");
            // An operation without faults is written as a self-closing element, and one with
            // faults gets a nested fault element for each fault.
            if (m.faults == null || m.faults.length == 0) {
                out.println("/>");
                continue;
            }
            out.println(">");
            for (int j = 0; j < m.faults.length; j++) {
                out.println("      <fault name=\"" + escape(m.faults[j].name) + "\" java-type=\""
                        + escape(m.faults[j].javaType) + "\"/>");
            }
            out.println("    </operation>");
        }
        out.println("  </operation-mapping>");
        out.println("  <schema-mapping>");
        // Records the namespaces already written. A namespace that occurs in the schemas of
        // several methods is emitted once, from the first schema that contains it.
        Set written = new HashSet();
        for (int i = 0; i < methods.length; i++) {
            // The schema is chosen by each method's request encoding URI; a method whose encoding
            // has no schema adds nothing.
            Schema schema = port.getSchema(compiler.getSerializationId(), methods[i].requestMessageEncodingURI);
            if (schema == null) {
                continue;
            }
            Map elements = schema.getAllSchemasAsElements();
            for (Iterator e = elements.entrySet().iterator(); e.hasNext();) {
                Map.Entry entry = (Map.Entry) e.next();
                // Ignored namespaces are tested first, so they never enter the written set. The
                // add call is false for a namespace already written.
                if (!Namespaces.ignoredNamespaces.contains(entry.getKey()) && written.add(entry.getKey())) {
                    out.println(DOMWriter.serialize((Element) entry.getValue(), true, true, 4));
                }
            }
        }
        out.println("  </schema-mapping>");
        out.println("</mapping>");
    }

    /**
     * Replaces only &, < and ", which is enough for double-quoted attribute values. For example,
     * a<b&"c" gives a&lt;b&amp;&quot;c&quot;.
     */
    private static String escape(String s) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '&') {
                sb.append("&amp;");
            } else if (c == '<') {
                sb.append("&lt;");
            } else if (c == '"') {
                sb.append("&quot;");
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
