/*
 * Emits one Java interface method declaration per WSDL operation during the "java-iface" phase.
 * processOperation opens a variable scope and delegates the "operation-decl" phase to the compiler
 * to obtain the return type, argument types, declaration text and fault map. It appends "<return
 * type> <declaration>;" after an empty Javadoc to the shared "interface-body" buffer. Two shared
 * sets stop a method from being generated twice: one keyed by name plus full signature, one by
 * name plus argument-only signature. Each accepted operation also adds an OperationMapping to the
 * shared "operation-mapping" list; the name and fault helpers here are reused by the
 * implementation backend.
 */
package com.garnetor.wasp.tools.wsdl2java.java;

import com.garnetor.util.Base64;
import com.garnetor.util.SignatureHelper;
import com.garnetor.wasp.tools.common.util.UtilFactory;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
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
 * This class creates another operation for a java interface.
 *
 * @see AbstractWSDL2JavaBackend
 * @see WSDL2JavaBackend
 * @see JavaBackendData
 */
public class JavaSyncInterfaceOperationBackend extends AbstractWSDL2JavaBackend {

    /**
     * Set by init; processOperation needs it to delegate the declaration phase and to read the
     * unwrap setting.
     */
    WSDL2Java compiler;

    SerializationRepository serializationRepository = (SerializationRepository)
            Context.getInstance("org.garnetor.wasp.serialization.SerializationRepository");

    /**
     * Cached options; getMethodName needs them non-null for its getJavaName call.
     */
    JavaBackendData data;

    public void init(Map options, WSDL2Java compiler, WSDL2JavaData data) throws WSDL2JavaException {
        this.compiler = compiler;
    }

    public String[] getRecognizedPhases() {
        return new String[]{"java-iface"};
    }

    public WSDL2JavaBackend.ProcessingState processOperation(String phase, SOAPMethodInfo method, WSDL2JavaData data) throws WSDL2JavaException {

        if (this.data == null) {
            this.data = (JavaBackendData) data.variables.getVariable("wsdl2java-options");
        }

        // Paired with leave in the finally block, so every exit path closes the scope.
        data.variables.enter();

        try {

            if (!phase.equals("java-iface")) {
                // Other phases are passed on untouched so later backends can handle them.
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

            // An empty four-space-indented Javadoc block; the trailing spaces indent the
            // declaration.
            StringBuffer commentSB = new StringBuffer();
            commentSB.append("    /**\n");
            commentSB.append("\n     */\n");
            commentSB.append("    ");

            // Defined in the fresh scope before delegating; the "operation-decl" backend is
            // expected to fill them for reading below.
            data.variables.defineVariable("return-type", null);

            data.variables.defineVariable("args-types", null);

            data.variables.defineVariable("method-decl", null);

            // Each operation starts with its own empty fault map.
            data.variables.defineVariable("faults-mapping", UtilFactory.getMap(6));

            // delegate this to compiler
            if (!compiler.processOperation("operation-decl", method, data)) {
                // A false result means no backend handled the declaration phase.
                throw new WSDL2JavaException("No backend for processing operation signature");
            }

            StringBuffer writeTo = new StringBuffer();

            // Unlike the servant method there is no "public" or body: the declaration ends with
            // ";" and a blank line, and the return type is prepended when written out.
            writeTo.append( (String) data.variables.getVariable("method-decl") );

            String retType = (String) data.variables.getVariable("return-type");
            String[] argsTypes = (String[]) data.variables.getVariable("args-types");

            // finally the end of the current method
            writeTo.append(";\n\n");

            String sig = SignatureHelper.methodTypeToSignature(retType, argsTypes);
            // Two keys: one from return and argument types, one from argument types only.
            String sigWoReturn = SignatureHelper.methodTypeToSignature(argsTypes);

            // For an operation mapped to "add" both keys start with "add#", so operations whose
            // names map to the same Java name share keys.
            String fullSig = getMethodName(this.data, method) + "#" + sig;
            String fullSigWoReturn = getMethodName(this.data, method) + "#" + sigWoReturn;

            Set alreadyDefinedMethodSignatures = (Set) data.variables.getVariable("already-defined-method-signatures");
            Set alreadyDefinedMethodSignaturesWoReturn = (Set) data.variables.getVariable("already-defined-method-signatures-wo-return");

            // Exact duplicates fail here first; the full key is recorded before the argument-only
            // check runs.
            if (alreadyDefinedMethodSignatures.contains(fullSig)) {
                throw new WSDL2JavaException("Duplicate method signature.\n" +
                        "Method " + getMethodName(this.data, method) + " with signature " + sig + " has already been generated.\n" +
                        "Either the wsdl is invalid or there is ambiguous\n" +
                        "mapping from XMLSchema to java"
                );
            }
            alreadyDefinedMethodSignatures.add(fullSig);

            // Example: two operations mapped to "find" with equal argument types but different
            // return types pass the full check, since their keys differ, yet fail here because
            // Java cannot overload on return type alone.
            if (alreadyDefinedMethodSignaturesWoReturn.contains(fullSigWoReturn)) {
                throw new WSDL2JavaException("Duplicate method name and arguments but different return type!\n" +
                        "There is another method with name " + getMethodName(this.data, method) + " and signature " + sigWoReturn + " but with another return type!\n" +
                        "Either the wsdl is invalid or there is ambiguous\n" +
                        "mapping from XMLSchema to java"
                );
            }
            alreadyDefinedMethodSignaturesWoReturn.add(fullSigWoReturn);

            Map faultsMapping = (Map) data.variables.getVariable("faults-mapping");

            OperationMapping.FaultMapping[] opFaultMapping = toFaultMappingArray(faultsMapping);

            try {
                List operationMappings = (List) data.variables.getVariable("operation-mapping");
                // Stores the converted Java name, the Base64 form of the signature's US-ASCII
                // bytes, and an unwrap flag true only with an input wrapper and compiler
                // unwrapping on.
                operationMappings.add(new OperationMapping(method.operationName,
                        method.inputName,
                        method.outputName,
                        getMethodName(this.data, method),
                        new String(Base64.encode(sig.getBytes("US-ASCII"), false), "US-ASCII"),
                        opFaultMapping,
                        (method.inWrapperQName != null && compiler.isUnwrap())
                ));
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support US-ASCII, so this only converts the checked
                // exception.
                throw new WSDL2JavaException(e);
            }

            // Written as Javadoc, return type, a space, then declaration and terminator; the
            // buffer must exist in an enclosing scope.
            StringBuffer to = (StringBuffer) data.variables.getVariable("interface-body");
            to.append(commentSB.toString());
            to.append(retType);
            to.append(" ");
            to.append(writeTo.toString());

            return ProcessingState.OK_CALL_NEXT;
        } finally {
            data.variables.leave();
        }
    }

    /**
     * Prefers the explicit Java method name over the operation name, then passes it through the
     * options' getJavaName; both duplicate keys and the OperationMapping use this result.
     */
    static String getMethodName(JavaBackendData data, SOAPMethodInfo method) {
        String methodName = method.javaMethodName != null ? method.javaMethodName : method.operationName;
        return data.getJavaName(methodName);
    }

    static OperationMapping.FaultMapping[] toFaultMappingArray(Map faultsMapping) {
        // The array length equals the map size and entries fill it in the map's iteration order,
        // so an empty map yields an empty array; non-String keys or values fail the casts.
        OperationMapping.FaultMapping[] ret = new OperationMapping.FaultMapping[faultsMapping.size()];
        Iterator it = faultsMapping.entrySet().iterator();
        int index = 0;
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            OperationMapping.FaultMapping fm = new OperationMapping.FaultMapping((String) entry.getKey(), (String) entry.getValue());
            ret[index] = fm;
            index++;
        }
        return ret;
    }
}
