/*
 * Writes the abstract 'begin' and 'end' asynchronous declarations of an operation into the
 * generated service interface in the "java-iface" phase. Within its own variable scope it defines
 * five output slots and runs the nested "async-operation-decl" phase to fill them. It then appends
 * a Javadoc block and each declaration, ended by a semicolon, to the shared "interface-body"
 * buffer. Operations that are neither one-way nor request-response are passed on with CALL_NEXT.
 */
package com.garnetor.wasp.tools.wsdl2java.java;

import java.util.Map;

import org.garnetor.wasp.Context;
import org.garnetor.wasp.serialization.SerializationRepository;
import org.garnetor.wasp.tools.wsdl2java.WSDL2JavaException;
import org.garnetor.wasp.tools.wsdl2java.backend.AbstractWSDL2JavaBackend;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2Java;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2JavaData;
import org.garnetor.wasp.wsdl.SOAPMethodInfo;

public class JavaAsyncInterfaceOperationBackend extends AbstractWSDL2JavaBackend {

  WSDL2Java compiler;
  SerializationRepository serializationRepository = (SerializationRepository) Context.getInstance (SerializationRepository.class.getName());
  /**
   * Options read lazily from "wsdl2java-options" on the first operation in this phase and kept
   * afterwards.
   */
  JavaBackendData data;

  public void init(Map options, WSDL2Java compiler, WSDL2JavaData data) throws WSDL2JavaException {
    this.compiler = compiler;
  }

  /**
   * leave() in the finally block pairs with enter() on every path, including the early returns.
   */
  public ProcessingState processOperation(String phase, SOAPMethodInfo method, WSDL2JavaData data) throws WSDL2JavaException {
    data.variables.enter();
    try {

      if (!phase.equals("java-iface")) {
        return ProcessingState.CALL_NEXT;
      }

      if (this.data == null) {
          this.data = (JavaBackendData) data.variables.getVariable("wsdl2java-options");
      }

      // only one-way (0) and request-response (1) operations are handled
      if (method.operationType != 0 && method.operationType != 1) {
        return ProcessingState.CALL_NEXT;
      }

      // Both Javadoc blocks name the synchronous method, not the begin or end name.
      StringBuffer commentBeginSB = new StringBuffer();
      commentBeginSB.append("    /**\n");
      commentBeginSB.append("     * Asynchronous 'begin' version of operation " + JavaSyncInterfaceOperationBackend.getMethodName (this.data,method));
      commentBeginSB.append("\n     */\n");
      commentBeginSB.append("    ");

      StringBuffer commentEndSB = new StringBuffer();
      commentEndSB.append("    /**\n");
      commentEndSB.append("     * Asynchronous 'end' version of operation " + JavaSyncInterfaceOperationBackend.getMethodName (this.data,method));
      commentEndSB.append("\n     */\n");
      commentEndSB.append("    ");

      // Defined before the nested phase so the values it sets can be read back once it returns;
      // only the two declarations are written out here.
      data.variables.defineVariable("begin-method-decl", null);
      data.variables.defineVariable("end-method-decl", null);
      data.variables.defineVariable("return-type", null);
      data.variables.defineVariable("args-types", null);
      data.variables.defineVariable("args-types-out", null);
      // False means no backend accepted the nested phase.
      if (!compiler.processOperation("async-operation-decl", method, data)) {
        throw new WSDL2JavaException("No backend for processing operation signature");
      }

      StringBuffer writeTo = new StringBuffer();
      String[] argsa = (String[]) data.variables.getVariable("args-types");
      String retType = (String)data.variables.getVariable("return-type");
      String beginMethodDecl = (String)data.variables.getVariable("begin-method-decl");
      String endMethodDecl = (String)data.variables.getVariable("end-method-decl");
      String[] argsOut = (String[]) data.variables.getVariable("args-types-out");

      writeTo.append("\n");
      writeTo.append(commentBeginSB);
      writeTo.append(beginMethodDecl);
      writeTo.append(";\n\n");
      writeTo.append(commentEndSB);
      writeTo.append(endMethodDecl);
      writeTo.append(";\n\n\n");

      // Appended rather than replaced, so each operation's pair follows those of earlier
      // operations.
      StringBuffer to = (StringBuffer) data.variables.getVariable("interface-body");
      to.append((" "));
      to.append(writeTo.toString());
      return ProcessingState.OK_CALL_NEXT;
    } finally {
      data.variables.leave();
    }
  }

  public String[] getRecognizedPhases() {
    return new String[] {
      "java-iface"
    };
  }

  /**
   * "begin" plus the capitalized getJavaName result of the explicit method name, or of the
   * operation name when none is set; the declaration backend uses it for both the declaration text
   * and its signature key.
   */
  static  String getBeginMethodName(JavaBackendData data, SOAPMethodInfo method) {
    return "begin"+Helper.capitalize(data.getJavaName(
      method.javaMethodName != null ?
      method.javaMethodName :
      method.operationName));
  }

  /**
   * Same rule with "end" as the prefix, so the two names differ only in that prefix.
   */
  static  String getEndMethodName(JavaBackendData data, SOAPMethodInfo method) {
    return "end"+Helper.capitalize(data.getJavaName(
      method.javaMethodName != null ?
      method.javaMethodName :
      method.operationName));
  }

}
