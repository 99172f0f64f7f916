package com.garnetor.wasp.tools.wsdl2java.java;

import com.garnetor.util.Base64;
import com.garnetor.util.SignatureHelper;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.garnetor.wasp.Context;
import org.garnetor.wasp.serialization.SerializationRepository;
import org.garnetor.wasp.tools.wsdl2java.WSDL2JavaException;
import org.garnetor.wasp.tools.wsdl2java.backend.AbstractWSDL2JavaBackend;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2Java;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2JavaData;
import org.garnetor.wasp.wsdl.SOAPMethodInfo;

public class JavaAsyncImplementationOperationBackend extends AbstractWSDL2JavaBackend {
  private int GARNETOR_JAVA_MAPPING_ID_LENGTH = "garnetor-java-mapping.".length();

  WSDL2Java compiler;
  SerializationRepository serializationRepository = (SerializationRepository)Context.getInstance(SerializationRepository.class.getName());
  /**
   * Backend options, read lazily from the "wsdl2java-options" variable on the first processed
   * operation and reused after that.
   */
  JavaBackendData data;

  public void init(Map options, WSDL2Java compiler, WSDL2JavaData data) throws WSDL2JavaException {
    this.compiler = compiler;
  }

  /**
   * enter() is paired with leave() in the finally block, so the slots defined below are dropped on
   * every path, including the early CALL_NEXT returns and thrown exceptions.
   */
  public ProcessingState processOperation(String phase, SOAPMethodInfo method, WSDL2JavaData data) throws WSDL2JavaException {
    data.variables.enter();
    try {

      if (!phase.equals("java-impl")) {
        return ProcessingState.CALL_NEXT;
      }

      if(this.data == null){
            this.data = (JavaBackendData) data.variables.getVariable("wsdl2java-options");
        }

      // only one-way (0) and request-response (1) operations are handled
      if(method.operationType != 0 && method.operationType != 1){
        return ProcessingState.CALL_NEXT;
      }

      StringBuffer commentSB = new StringBuffer();
      commentSB.append("    /**\n");
      commentSB.append("     * Asynchronous version of operation " + JavaSyncInterfaceOperationBackend.getMethodName(this.data,method));
      // The Javadoc marks the stub @deprecated and names the synchronous method, not the "Async"
      // name from this class's getMethodName.
      commentSB.append("\n @deprecated ");
      commentSB.append("\n     */\n");
      commentSB.append("    ");

      // Defined here, each as null, before the nested phase runs, so the values that phase sets
      // can be read back below.
      data.variables.defineVariable("return-type",null);
      data.variables.defineVariable("args-types",null);
      data.variables.defineVariable("method-decl",null);
      data.variables.defineVariable("receipt-class-decl",null);

      // A false result means no backend handled the nested phase, so there is nothing to build the
      // stub from.
      if(!compiler.processOperation("async-operation-decl",method,data)) throw new WSDL2JavaException("No backend for processing operation signature");

      StringBuffer writeTo = new StringBuffer();
      writeTo.append((String)data.variables.getVariable("method-decl"));
      String retType = (String)data.variables.getVariable("return-type");
      String[] argsa = (String[])data.variables.getVariable("args-types");
      String receiptClass = (String)data.variables.getVariable("receipt-class-decl");
      String fullClassName = (String) data.variables.getVariable("current-full-class-name");
      // The return type is qualified as a nested member of the current class, e.g. "a.Svc" and
      // "Receipt" give "a.Svc$Receipt".
      String fullRetType = fullClassName + "$" + retType;

      writeTo.append("{\n");
      writeTo.append("        // TODO: write the implementation of the method here\n");
      writeTo.append("\n");
      writeTo.append("        // instead of calling return ...\n");
      writeTo.append("        // call result.setResult(...);\n");
      writeTo.append("        //       result.finish()\n");
      writeTo.append("    }\n\n");
      writeTo.append(receiptClass);


      String sig  = SignatureHelper.methodTypeToSignature(fullRetType,argsa);
      String sigWO = SignatureHelper.methodTypeToSignature(argsa);
      String fullSig = getMethodName(this.data,method) + "#" + sig;
      Set alreadyDefinedMethodSignatures=(Set)data.variables.
      getVariable("already-defined-method-signatures");
      Set alreadyDefinedMethodSignaturesWoReturn=(Set)data.variables.
      getVariable("already-defined-method-signatures-wo-return");

      // The set is shared across operations, so a second operation with the same Async name and
      // signature fails generation instead of emitting a duplicate method.
      if(alreadyDefinedMethodSignatures.contains(fullSig))
            throw new WSDL2JavaException("Duplicate method signature.\n"+
                    "Method with signature " + sig + " has already been generated.\n" +
                    "Either the wsdl is invalid or there is ambiguous\n" +
                    "mapping from XMLSchema to java");
      alreadyDefinedMethodSignatures.add(fullSig);

      // The signature is stored Base64-encoded from its US-ASCII bytes, and the last flag is true
      // only when the operation has an input wrapper and the compiler unwraps.
      try{
        ((List)data.variables.getVariable("operation-mapping")).
                add(new OperationMapping(method.operationName,
                method.inputName,
                method.outputName,
                getMethodName(this.data,method),
                new String(com.garnetor.util.Base64.encode(sig.getBytes("US-ASCII"), false),"US-ASCII"),
                null,
                (method.inWrapperQName!=null)&&compiler.isUnwrap()
                ));
      }catch(UnsupportedEncodingException e){
        throw new WSDL2JavaException(e);
      }

      StringBuffer to = (StringBuffer) data.variables.getVariable("implementation-body");
      to.append(commentSB.toString());
      to.append("public ");
      to.append(retType);
      to.append(" ");
      to.append(writeTo.toString());
      return ProcessingState.OK_CALL_NEXT;
    } finally {
      data.variables.leave();
    }
  }

  public String[] getRecognizedPhases() {
    return new String[] {
      "java-impl"
    };
  }



  /**
   * Takes the explicit Java method name if set, else the operation name, maps it through
   * getJavaName and appends "Async"; the stub's signature key and OperationMapping both use this
   * name.
   */
  static  String getMethodName(JavaBackendData data, SOAPMethodInfo method) {
    return data.getJavaName(
      method.javaMethodName != null ?
      method.javaMethodName :
      method.operationName)
    +"Async";
  }

}
