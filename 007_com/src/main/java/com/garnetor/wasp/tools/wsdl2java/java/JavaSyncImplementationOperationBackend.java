/*
 * Generates the Java source of one servant method per WSDL operation during the "java-impl" phase.
 * processOperation opens a variable scope and asks the compiler to run the "operation-decl" phase,
 * which fills the return type, argument types, declaration text and fault map defined beforehand.
 * It then writes a public method with a stub body from the message bundle into the shared
 * "implementation-body" buffer. It also records the signature in the shared
 * "already-defined-method-signatures" set and appends an OperationMapping to the shared
 * "operation-mapping" list; init must run first so the compiler is set.
 */
package com.garnetor.wasp.tools.wsdl2java.java;

import com.garnetor.util.Base64;
import com.garnetor.util.SignatureHelper;
import com.garnetor.wasp.tools.common.util.UtilFactory;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Set;

import org.garnetor.wasp.Context;
import org.garnetor.wasp.serialization.SerializationRepository;
import org.garnetor.wasp.tools.wsdl2java.WSDL2JavaException;
import org.garnetor.wasp.tools.wsdl2java.backend.AbstractWSDL2JavaBackend;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2Java;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2JavaBackend;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2JavaData;
import org.garnetor.wasp.wsdl.SOAPMethodInfo;

/**
 * This class generates the java servant method body for a java
 * operation definition.
 *
 * @see AbstractWSDL2JavaBackend
 * @see WSDL2JavaBackend
 */
public class JavaSyncImplementationOperationBackend extends AbstractWSDL2JavaBackend {
    /**
     * Set by init; processOperation needs it non-null to delegate the "operation-decl" phase and
     * to read the unwrap setting.
     */
    WSDL2Java compiler;

    SerializationRepository serializationRepository = (SerializationRepository)
            Context.getInstance("org.garnetor.wasp.serialization.SerializationRepository");

    /**
     * Backend options read from the "wsdl2java-options" variable on the first handled call and
     * cached for later operations.
     */
    JavaBackendData data;

    public void init(Map options, WSDL2Java compiler, WSDL2JavaData data) throws WSDL2JavaException {
        this.compiler = compiler;
    }

    public String[] getRecognizedPhases() {
        return new String[]{"java-impl"};
    }

    public WSDL2JavaBackend.ProcessingState processOperation(String phase, SOAPMethodInfo method, WSDL2JavaData data) throws WSDL2JavaException {
        // The matching leave is in the finally block, so early returns and exceptions still close
        // this scope.
        data.variables.enter();

        try {
            if (!phase.equals("java-impl")) {
                // Other phases are passed on untouched so later backends in the chain can handle
                // them.
                return ProcessingState.CALL_NEXT;
            }

            if (this.data == null) {
                this.data = (JavaBackendData) data.variables.getVariable("wsdl2java-options");
            }

            // only operation types 0 and 1 get a method
            if (method.operationType != 0 &&
                    method.operationType != 1) {
                return ProcessingState.CALL_NEXT;
            }

            // An empty four-space-indented Javadoc block; its trailing spaces indent the method
            // declaration that follows it.
            StringBuffer commentSB = new StringBuffer();
            commentSB.append("    /**\n");
            commentSB.append("\n     */\n");
            commentSB.append("    ");

            // Defined in the fresh scope before delegating; the "operation-decl" backend is
            // expected to set them, and they are read back below.
            data.variables.defineVariable("return-type", null);

            data.variables.defineVariable("args-types", null);

            data.variables.defineVariable("method-decl", null);

            // Each operation starts with its own empty fault map, later turned into the
            // OperationMapping fault list.
            data.variables.defineVariable("faults-mapping", UtilFactory.getMap(6));

            // delegate this to compiler
            if (!compiler.processOperation("operation-decl", method, data)) {
                // A false result means no backend handled the declaration phase, so no method can
                // be produced.
                throw new WSDL2JavaException("No backend for processing operation signature");
            }

            String retType = (String) data.variables.getVariable("return-type");
            String[] argsTypes = (String[]) data.variables.getVariable("args-types");

            StringBuffer writeTo = new StringBuffer();
            writeTo.append("public ");
            writeTo.append(retType);
            writeTo.append(" ");
            writeTo.append( (String) data.variables.getVariable("method-decl") );

            // include the body stub
            writeTo.append( _messages.getString("wsdlcompiler.java.implementation.methodbody"));

            String sig = SignatureHelper.methodTypeToSignature(retType, argsTypes);
            SignatureHelper.methodTypeToSignature(argsTypes);

            // The key is the method name, "#" and the signature of return and argument types, e.g.
            // "add#" followed by the signature.
            String fullSig = getMethodName(method) + "#" + sig;

            Set alreadyDefinedMethodSignatures = (Set) data.variables.getVariable("already-defined-method-signatures");
            Set alreadyDefinedMethodSignaturesWoReturn = (Set) data.variables.getVariable("already-defined-method-signatures-wo-return");

            // A second operation with the same name, argument and return types fails here instead
            // of emitting a duplicate Java method.
            if (alreadyDefinedMethodSignatures.contains(fullSig)) {
                throw new WSDL2JavaException("Duplicate method signature.\nMethod with signature " + sig + " has already been generated.\n" +
                        "Either the wsdl is invalid or there is ambiguous\n" +
                        "mapping from XMLSchema to java"
                );
            }
            alreadyDefinedMethodSignatures.add(fullSig);

            Map faultsMapping = (Map) data.variables.getVariable("faults-mapping");

            OperationMapping.FaultMapping[] opFaultMapping = JavaSyncInterfaceOperationBackend.toFaultMappingArray(faultsMapping);

            try {
                List operationMappings = (List) data.variables.getVariable("operation-mapping");
                // The mapping stores the Java name converted by the interface backend, the
                // signature Base64-encoded from its US-ASCII bytes, and an unwrap flag true only
                // when an input wrapper exists and the compiler unwraps.
                operationMappings.add(new OperationMapping(method.operationName,
                        method.inputName,
                        method.outputName,
                        JavaSyncInterfaceOperationBackend.getMethodName(this.data, method),
                        new String(Base64.encode(sig.getBytes("US-ASCII"), false), "US-ASCII"),
                        opFaultMapping,
                        (method.inWrapperQName != null && compiler.isUnwrap())
                ));
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support US-ASCII, so this only converts the checked
                // exception.
                throw new WSDL2JavaException(e);
            }

            // The buffer must already be defined in an enclosing scope; the Javadoc is written
            // before the method text.
            StringBuffer to = (StringBuffer) data.variables.getVariable("implementation-body");
            to.append(commentSB.toString());
            to.append(writeTo.toString());

            return ProcessingState.OK_CALL_NEXT;
        } finally {
            data.variables.leave();
        }
    }

    /**
     * Prefers the explicit Java method name over the WSDL operation name, with no further name
     * conversion.
     */
    static String getMethodName(SOAPMethodInfo method) {
        return ((method.javaMethodName != null) ? method.javaMethodName : method.operationName);
    }

    /**
     * Loaded once at class initialisation for the default locale; a missing bundle or key fails
     * with MissingResourceException.
     */
    static ResourceBundle _messages = PropertyResourceBundle.getBundle(
            "com/idoox/wasp/tools/wsdl2java/java/MessagesBundle", Locale.getDefault());
}
