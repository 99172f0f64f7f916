/*
 * Builds the Java signature of an asynchronous server method and the source of a nested result
 * interface for it, for the "async-operation-decl" phase only; any other phase returns CALL_NEXT.
 * init defines an ARNAMES map that lasts across operations, so result interface names can be made
 * unique. processOperation looks up the shared JavaBackendData on its first call and enters a
 * variable scope that the finally block always leaves. It then turns each message part into
 * parameter text through the JavaSyncOperationDeclBackend helpers and publishes the results as the
 * variables return-type, args-types, method-decl and receipt-class-decl.
 */
package com.garnetor.wasp.tools.wsdl2java.java;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.garnetor.wasp.Context;
import org.garnetor.wasp.serialization.SerializationRepository;
import org.garnetor.wasp.tools.wsdl2java.WSDL2JavaException;
import org.garnetor.wasp.tools.wsdl2java.backend.AbstractWSDL2JavaBackend;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2Java;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2JavaBackend;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2JavaData;
import org.garnetor.wasp.wsdl.SOAPMethodInfo;

public class JavaAsyncServerOperationDeclBackend extends AbstractWSDL2JavaBackend {
    private int GARNETOR_JAVA_MAPPING_ID_LENGTH = "garnetor-java-mapping.".length();

    JavaBackendData data;
    WSDL2Java compiler;
    SerializationRepository serializationRepository = (SerializationRepository)Context.getInstance("org.garnetor.wasp.serialization.SerializationRepository");

    public void init(Map options, WSDL2Java compiler, WSDL2JavaData data) throws WSDL2JavaException
    {
        this.compiler = compiler;
        // ARNAMES maps each result interface name already used to the next numeric suffix to hand
        // out, and is shared by every operation processed after init.
        data.variables.defineVariable("ARNAMES", new HashMap());
    }

    public WSDL2JavaBackend.ProcessingState processOperation(String phase, SOAPMethodInfo method, WSDL2JavaData data) throws WSDL2JavaException
    {
        // The field is a JavaBackendData and the parameter of the same name is a WSDL2JavaData;
        // the field is fetched once and reused on later calls.
        if (this.data == null) this.data = (JavaBackendData)data.variables.getVariable(JavaBackendData.JAVA_BACKEND_DATA_VARIABLE);

        // The scope is entered before the phase check, so the finally block balances it on the
        // CALL_NEXT path too.
        data.variables.enter();
        try {
            if (!phase.equals("async-operation-decl")) return WSDL2JavaBackend.ProcessingState.CALL_NEXT;
            StringBuffer writeTo = new StringBuffer();
            String syncMethodName = JavaSyncInterfaceOperationBackend.getMethodName(this.data, method);
            String resultClassName = Helper.capitalize(syncMethodName + "AsyncReturn");

            // check if we already generated a return interface for this method
            Map arnames = (Map)data.variables.getVariable("ARNAMES");
            // Example: the first operation named getQuote gets GetQuoteAsyncReturn and stores 0; a
            // second one reads 0, stores 1 and becomes GetQuoteAsyncReturn0; a third reads 1 and
            // becomes GetQuoteAsyncReturn1.
            if (arnames.containsKey(resultClassName)) {
                // if already there, make a new one.
                int cnt = ((Integer)arnames.get(resultClassName)).intValue();
                arnames.put(resultClassName, new Integer(cnt+1));
                resultClassName = resultClassName + cnt;
            } else arnames.put(resultClassName, new Integer(0));
            // The generated method always returns void, because results go back through the result
            // object.
            String retType = "void";

            // generate the method declaration
            String methodName = JavaSyncInterfaceOperationBackend.getMethodName(this.data, method);
            writeTo.append(methodName);
            writeTo.append("(");

            // Holds at most one fragment per part, and argsap counts the filled slots; a part that
            // yields an empty fragment leaves argsap unchanged, so the next part overwrites that
            // slot.
            String[] argsa = new String[method.parts.length];
            int argsap = 0;
            // The result object is always the first parameter, so every later fragment begins with
            // ", ".
            writeTo.append(resultClassName + " result");
            data.variables.defineVariable("java-generate-holder", new Boolean(true));
            data.variables.defineVariable("java-should-flatten-arguments", new Boolean(false));
            for (int i = 0; i < method.parts.length; i++) {
                // Each part starts with the flag false, whatever processing an earlier part left
                // in it.
                data.variables.setVariable("java-should-flatten-arguments", new Boolean(false));
                SOAPMethodInfo.PartInfo part = method.parts[i];
                // parts without an output schema type or element are plain input arguments,
                // the others are passed as holders
                if (part.outSchemaType == null && part.outSchemaElement == null) {
                    // input processing
                    List args = JavaSyncOperationDeclBackend.getTypeArgument(part, compiler, data);
                    StringBuffer decl = new StringBuffer();
                    // args is a flat list of triples: element j supplies the type and element j+2
                    // the parameter name. A triple (T, H, n) becomes ", T n".
                    for (int j = 0, argCount = args.size(); j < argCount; j += 3)
                    {
                        decl.append(", ");
                        decl.append((String)args.get(j));
                        decl.append(" ");
                        decl.append((String)args.get(j+2));
                    }

                    argsa[argsap] = decl.toString();
                    if (argsa[argsap].length() > 0) writeTo.append(argsa[argsap++]);
                }
                else {
                    data.variables.setVariable("java-generate-holder", new Boolean(true));

                    List args = JavaSyncOperationDeclBackend.getHolderTypeArgument(part, compiler, data);
                    StringBuffer decl = new StringBuffer();
                    // Holder parts take the second element of each triple as the type, so (T, H,
                    // n) becomes ", H n". Attachment parts use the first element, as input parts
                    // do.
                    for (int j = 0, argCount = args.size(); j < argCount; j += 3)
                    {
                        decl.append(", ");
                        if (part.isAttachment) {
                            decl.append((String)args.get(j));
                            decl.append(" ");
                            decl.append((String)args.get(j+2));
                        } else {
                            decl.append((String)args.get(j+1));
                            decl.append(" ");
                            decl.append((String)args.get(j+2));
                        }
                    }

                    argsa[argsap] = decl.toString();
                    if (argsa[argsap].length() > 0) writeTo.append(argsa[argsap++]);
                }
            }

            // Shrinks the array to the filled slots, so args-types has no trailing nulls when
            // parts gave empty fragments.
            if (argsap != method.parts.length) {
                String[] trimmed = new String[argsap];
                System.arraycopy(argsa, 0, trimmed, 0, argsap);
                argsa = trimmed;
            }


            writeTo.append(")");

            //generate async interface
            StringBuffer asyncSB = new StringBuffer();
            asyncSB.append("    /**\n");
            asyncSB.append ("     * Use this interface to return from the method "+syncMethodName+" asynchronously\n");
            asyncSB.append("     */\n");
            asyncSB.append("    public interface ");
            asyncSB.append(resultClassName);
            asyncSB.append("\n           extends ");
            String baseinterface = "org.garnetor.wasp.types.AsyncReturn";
            asyncSB.append(baseinterface).append(" {\n\n");
            // no java based exceptions
            // generate return type
            if (method.returnValuePart != null) {
                asyncSB.append("        /**\n");
                asyncSB.append("         * sets the return value. Must be called before calling finish.");
                asyncSB.append("         */\n");
                asyncSB.append("        void ");
                asyncSB.append(" setResult(");
                String rt = JavaSyncOperationDeclBackend.getTypeName(method.returnValuePart, compiler, data );
                asyncSB.append(rt);

                asyncSB.append(" result);\n");

                asyncSB.append("\n");
            }

            asyncSB.append("    }\n");

            // method-decl ends up like "name(ResultClass result, T a, H b)", and args-types holds
            // the same parameter fragments one per element.
            data.variables.setVariable("return-type", retType);
            data.variables.setVariable("args-types", argsa);
            data.variables.setVariable("method-decl", writeTo.toString());
            data.variables.setVariable("receipt-class-decl", asyncSB.toString());

            return WSDL2JavaBackend.ProcessingState.OK;
        } finally {
            data.variables.leave();
        }
    }

    /**
     * This is the only phase this backend answers to.
     */
    public String[] getRecognizedPhases() {
        return new String[] { "async-operation-decl" };
    }


}
