/*
 * Builds the text of an operation's asynchronous 'begin' and 'end' declarations in the
 * "async-operation-decl" phase, which the interface and implementation backends run as a nested
 * step. Input parts become begin parameters, and output parts become parameters of both methods,
 * except that under certain conditions a single output-only part becomes the end method's return
 * type. Named fault parts form the end method's throws clause, with schema types mapped to
 * exception classes through the compiler. The pair is checked against the shared signature sets,
 * numbered if it clashes, recorded, and handed back through variables the caller defined.
 */
package com.garnetor.wasp.tools.wsdl2java.java;

import com.garnetor.util.SignatureHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Set;

import javax.xml.namespace.QName;

import org.garnetor.wasp.Context;
import org.garnetor.wasp.serialization.SerializationRepository;
import org.garnetor.wasp.tools.wsdl2java.WSDL2JavaException;
import org.garnetor.wasp.tools.wsdl2java.backend.AbstractWSDL2JavaBackend;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2Java;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2JavaBackend;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2JavaData;
import org.garnetor.wasp.wsdl.SOAPMethodInfo;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.Type;

public class JavaAsyncOperationDeclBackend extends AbstractWSDL2JavaBackend {

  WSDL2Java compiler;
  SerializationRepository serializationRepository = (SerializationRepository) Context.getInstance(SerializationRepository.class.getName());
  JavaBackendData data;

  public void init(Map options, WSDL2Java compiler, WSDL2JavaData data) throws org.garnetor.wasp.tools.wsdl2java.WSDL2JavaException {

    this.compiler = compiler;
  }

  public org.garnetor.wasp.tools.wsdl2java.backend.WSDL2JavaBackend.ProcessingState processOperation(String phase,
                                                                                                  org.garnetor.wasp.wsdl.SOAPMethodInfo method,
                                                                                                  org.garnetor.wasp.tools.wsdl2java.backend.WSDL2JavaData data) throws WSDL2JavaException {
    // Options are cached on the first call, before the scope is entered and whatever the phase.
    if(this.data == null){
        this.data = (JavaBackendData) data.variables.getVariable("wsdl2java-options");
    }

    data.variables.enter();
    try {

      if (!phase.equals("async-operation-decl")) {
        return ProcessingState.CALL_NEXT;
      }

      StringBuffer writeToBeginDecl = new StringBuffer();
      StringBuffer writeToEndDecl = new StringBuffer();

      String beginMethodName = JavaAsyncInterfaceOperationBackend.getBeginMethodName(this.data,method);
      String endMethodName = JavaAsyncInterfaceOperationBackend.getEndMethodName(this.data,method);
      StringBuffer exceptionsSb = new StringBuffer();
      String retType;

// return type
      if (method.returnValuePart != null) {
        // A declared return part fixes the end method's return type; otherwise it starts as "void"
        // and may be replaced by an output part below.
        retType = JavaSyncOperationDeclBackend.getTypeName(method.returnValuePart, compiler, data);
      } else {
        retType = "void";
      }

      writeToBeginDecl.append("org.ixretia.wasp.async.AsyncConversation");
      writeToBeginDecl.append(" ");
      writeToBeginDecl.append(beginMethodName);
      writeToBeginDecl.append("(");
      boolean writeCommaBegin = false;

      // The end declaration gets its return type inserted at the front later; it always opens with
      // the conversation parameter, so every further parameter needs a leading comma.
      writeToEndDecl.append("");
      writeToEndDecl.append(" ");
      writeToEndDecl.append(endMethodName);
      writeToEndDecl.append("(");
      writeToEndDecl.append("org.ixretia.wasp.async.AsyncConversation" + " conversation");
      boolean writeCommaEnd = true;

      String[] argsa = new String[method.parts.length];
      // Parameter types of the end method for its signature, beginning with the conversation type.
      List argsOutList = new ArrayList (method.parts.length);
      argsOutList.add ("org.ixretia.wasp.async.AsyncConversation");
      int argsap = 0;

      boolean firstOutPart = true;

      // Defined in this scope so the type helpers called below can read them; the holder flag
      // starts as true.
      data.variables.defineVariable("java-generate-holder", new Boolean(true));
      data.variables.defineVariable("java-should-flatten-arguments", new Boolean(false));

      for (int i = 0; i < method.parts.length; i++) {
        // Reset for each part so a value left while handling one part does not carry over to the
        // next.
        data.variables.setVariable("java-should-flatten-arguments", new Boolean(false));
        SOAPMethodInfo.PartInfo part = method.parts[i];
        // SOAP header parts add no parameter to either method.
        if (part.isSoapHeader) continue;

        // With neither an output schema type nor element, the part is input-only and goes to begin
        // only.
        if (part.outSchemaType == null && part.outSchemaElement == null) { // INPUT part
          // The helper returns a flat list of triples; an input parameter uses elements 0 and 2 of
          // each, e.g. [T, H, n] gives "T n".
          List args = JavaSyncOperationDeclBackend.getTypeArgument(part, compiler, data);
          int argCount = args.size();
          StringBuffer decl = new StringBuffer();
          for (int j = 0; j < argCount; j += 3) {
            decl.append((String)args.get(j));
            decl.append(" ");
            decl.append((String)args.get(j + 2));
          }
          argsa[argsap] = decl.toString();
          // An empty declaration is not written and does not advance argsap, which later sizes the
          // trimmed array.
          if (argsa[argsap].length() > 0) {
            if (writeCommaBegin) {
              writeToBeginDecl.append(", ");
            }
            writeCommaBegin = true;
            writeToBeginDecl.append(argsa[argsap]);
            argsap++;
          }
        } else { //OUTPUT part
          boolean shouldFlatten = false;

          // Applies only with no return part, no request encoding URI, exactly two parts and
          // output beautifying on; e.g. one input plus one output-only part yields "T
          // endX(org.ixretia.wasp.async.AsyncConversation conversation)" with no holder parameter.
          boolean generateFirstOutAsReturn = (method.returnValuePart == null)
                  && (method.requestMessageEncodingURI == null)
                  && (method.parts.length == 2)
                  && compiler.isBeautifyingOutputStructures();

          // The part must also be output-only, so an in/out part still becomes a parameter.
          if ((firstOutPart) &&
              ((part.inSchemaType == null) &&
              (part.inSchemaElement == null)) &&
               generateFirstOutAsReturn) {
            retType = JavaSyncOperationDeclBackend.getTypeName(part, compiler, data);
            firstOutPart = false;
          } else {
            if ((firstOutPart) && shouldFlatten) {
              data.variables.setVariable("java-generate-holder", new Boolean(false));
            } else {
              data.variables.setVariable("java-generate-holder", new Boolean(true));
            }

            firstOutPart = false;
            // Output parameters use element 1 of each triple with the name at element 2, except
            // attachments, which use element 0; e.g. [T, H, n] gives "H n", or "T n" for an
            // attachment.
            List args = JavaSyncOperationDeclBackend.getHolderTypeArgument(part, compiler, data);
            int argCount  = args.size();
            StringBuffer decl = new StringBuffer();
            for(int j = 0; j < argCount; j += 3){
              if ((j == 0) && retType.equals("void") && shouldFlatten) {
                retType = (String)args.get(j);
              } else if (part.isAttachment) {
                decl.append((String)args.get(j));
                decl.append(" ");
                decl.append((String)args.get(j + 2));
              } else {
                decl.append((String)args.get(j + 1));
                decl.append(" ");
                decl.append((String)args.get(j + 2));
              }
            }
            argsa[argsap] = decl.toString();
            // Added to argsOut even when empty, unlike argsa.
            argsOutList.add (decl.toString());
            if (argsa[argsap].length() > 0) {
              // Output parameters appear in both methods, after begin's inputs and after end's
              // conversation parameter.
              if (writeCommaBegin) writeToBeginDecl.append(", ");
              if (writeCommaEnd) writeToEndDecl.append(", ");
              writeCommaBegin = true;
              writeCommaEnd = true;
              writeToBeginDecl.append(argsa[argsap]);
              writeToEndDecl.append(argsa[argsap]);
              argsap++;
            }
          }
        }
      }

      // Shrinks argsa to the parameters actually written, e.g. three parts of which one is a
      // header give length 2.
      if (argsap != method.parts.length) {
        String[] trimmed = new String[argsap];
        System.arraycopy(argsa, 0, trimmed, 0, argsap);
        argsa = trimmed;
      }

      writeToBeginDecl.append(")");
      writeToEndDecl.append(")");

      // Faults only change the end declaration; begin never declares exceptions.
      if(method.faultsInfo != null){
        SOAPMethodInfo.FaultPartInfo[] faultPartInfos = method.faultsInfo.getFaultParts();

        boolean throwsAppended = false;
        for(int i = 0; i < faultPartInfos.length; i++){
          SOAPMethodInfo.FaultPartInfo faultPartInfo = faultPartInfos[i];

          // Unnamed fault parts are skipped before any separator is written.
          if(faultPartInfo.getName() == null) continue;

          if(!throwsAppended){
            exceptionsSb.append(" throws ");
            throwsAppended = true;
          }else
            exceptionsSb.append(", ");

          // A prefixed name maps directly to a class. For example,
          // "garnetor-java-mapping.a.BException" gives "a.BException".
          if(faultPartInfo.getName().startsWith("garnetor-java-mapping.")){
            String exceptionClassName = faultPartInfo.getName().substring("garnetor-java-mapping.".length());

            JavaSyncOperationDeclBackend.generateBCExceptionInstance(data, this.data, exceptionClassName);

            exceptionsSb.append(exceptionClassName);
          } else {
            Type partType = faultPartInfo.getSchemaType();
            // Bit 0x20 is tested before 0x10, so a kind with both takes this branch; the
            // "java-type" phase names the class while "java-type-as-exception" is true, in a
            // nested scope that the finally block leaves.
            if((partType.getKind() & 0x20) == 32){
              try{
                data.variables.enter();

                data.variables.defineVariable("java-type-name", null);
                data.variables.defineVariable("java-type-as-exception", Boolean.TRUE);
                if(!compiler.processType("java-type", partType, data))
                  throw new WSDL2JavaException("No mapping for " +partType.getName());

                data.variables.setVariable("java-type-as-exception", Boolean.FALSE);
                String exceptionClassName = (String)data.variables.getVariable("java-type-name");

                exceptionsSb.append(exceptionClassName);
              }finally{
                data.variables.leave();
              }
           } else if((partType.getKind() & 0x10) == 16){
              try{
                data.variables.enter();

                data.variables.defineVariable("java-type-name", null);

                // Without a message QName the fault is keyed by a QName with an empty namespace
                // and the part name as local part.
                QName messageQName = faultPartInfo.getMessageQName() != null ? faultPartInfo.getMessageQName() :
                                                                                   new QName("", faultPartInfo.getName());
                Map primitiveFaults2Type = this.data.getPrimitiveFaults2TypeMap();
                Type t;
                // A type wrapping the fault part as its single member is built once per message
                // QName and cached in the shared map, so later faults with the same key reuse that
                // Type.
                if(primitiveFaults2Type.get(messageQName) == null){
                  //Generate exception type if not present
                  t = new Type(new QName(messageQName.getNamespaceURI(), messageQName.getLocalPart()), (short) 35);
                  Member m = new Member();
                  m.setName(new QName(null,faultPartInfo.getName()));
                  m.setType(faultPartInfo.getType());
                  t.addSubconstruct(m);
                  primitiveFaults2Type.put(messageQName,t);
                }else t = (Type)primitiveFaults2Type.get(messageQName);

                data.variables.defineVariable("java-type-as-exception", Boolean.TRUE);
                if(!compiler.processType("java-type", t, data))
                  throw new WSDL2JavaException("No mapping for " +partType.getName());

                data.variables.setVariable("java-type-as-exception", Boolean.FALSE);
                String exceptionClassName = (String)data.variables.getVariable("java-type-name");

                exceptionsSb.append(exceptionClassName);
              }finally{
                data.variables.leave();
              }
            }
          }
        }
      }


      if (argsap != method.parts.length){
        String[] trimmed = new String[argsap];
        System.arraycopy(argsa, 0, trimmed, 0, argsap);
        argsa = trimmed;
      }

      // With return type "int" and name "endFoo" this gives "int
      // endFoo(org.ixretia.wasp.async.AsyncConversation conversation", followed by any holder
      // parameters, then ")" and the throws clause.
      writeToEndDecl.insert(0, retType);
      writeToEndDecl.append(exceptionsSb.toString());
      String[] argsOut = (String[]) argsOutList.toArray (new String[0]);

      String beginDecl = writeToBeginDecl.toString();
      String endDecl = writeToEndDecl.toString();

      Set alreadyDefinedMethodSignatures=(Set)data.variables.
      getVariable("already-defined-method-signatures");

      Set alreadyDefinedMethodSignaturesWoReturn=(Set)data.variables.
      getVariable("already-defined-method-signatures-wo-return");

      // Keys join method name and signature with "#"; the sets without return type catch methods
      // that would differ only in return type, which Java cannot overload.
      String beginSig  = SignatureHelper.methodTypeToSignature("org.ixretia.wasp.async.AsyncConversation", argsa);
      String beginSigWoReturn = SignatureHelper.methodTypeToSignature(argsa);
      String beginFullSig = JavaAsyncInterfaceOperationBackend.getBeginMethodName(this.data,method) + "#" + beginSig;
      String beginFullSigWoReturn = JavaAsyncInterfaceOperationBackend.getBeginMethodName(this.data,method) + "#" + beginSigWoReturn;
      String endSig  = SignatureHelper.methodTypeToSignature(retType, argsOut);
      String endSigWoReturn = SignatureHelper.methodTypeToSignature(argsOut);
      String endFullSig = JavaAsyncInterfaceOperationBackend.getEndMethodName(this.data,method) + "#" + endSig;
      String endFullSigWoReturn = JavaAsyncInterfaceOperationBackend.getEndMethodName(this.data,method) + "#" + endSigWoReturn;

      // If either key is taken, suffixes 0, 1, 2 and on are tried until both the begin and end
      // keys are free, and then the declarations and full keys get the same number.
      if(alreadyDefinedMethodSignaturesWoReturn.contains(beginFullSigWoReturn) ||
          alreadyDefinedMethodSignaturesWoReturn.contains(endFullSigWoReturn)){
        for(int i = 0; i < Integer.MAX_VALUE; i++){
          String beginCandidate = updateBeginSig(beginFullSigWoReturn, i);
          String endCandidate = updateEndSig(endFullSigWoReturn, i);

          if(!alreadyDefinedMethodSignaturesWoReturn.contains(beginCandidate) &&
              !alreadyDefinedMethodSignaturesWoReturn.contains(endCandidate)){
            beginFullSigWoReturn = beginCandidate;
            endFullSigWoReturn = endCandidate;
            beginDecl = updateBeginSig(beginDecl, i);
            endDecl = updateEndSig(endDecl, i);
            beginFullSig = updateBeginSig(beginFullSig, i);
            endFullSig = updateEndSig(endFullSig, i);
            break;
          }
        }
      }
      // All four keys are recorded so later declarations see these names as taken.
      alreadyDefinedMethodSignatures.add(beginFullSig);
      alreadyDefinedMethodSignaturesWoReturn.add(beginFullSigWoReturn);
      alreadyDefinedMethodSignatures.add(endFullSig);
      alreadyDefinedMethodSignaturesWoReturn.add(endFullSigWoReturn);

      // The results go into slots the caller defined before the nested phase, since this scope's
      // own definitions are dropped by leave().
      data.variables.setVariable("begin-method-decl", beginDecl);
      data.variables.setVariable("end-method-decl", endDecl);
      data.variables.setVariable("return-type", retType);
      data.variables.setVariable("args-types", argsa);
      data.variables.setVariable("args-types-out", argsOut);
      return WSDL2JavaBackend.ProcessingState.OK;
    } finally {
      data.variables.leave();
    }
  }

  public String[] getRecognizedPhases() {
    return new String[] {
      "async-operation-decl"
    };
  }

  /**
   * A key has no leading space, so indexOf gives -1 and -1 + 4 = 3 puts the number after "end":
   * "endFoo#..." becomes "end0Foo#..."; in a declaration it follows " end".
   */
  private static String updateEndSig(String s, int n) {
    StringBuffer sb = new StringBuffer(s);
    int index = s.indexOf(" end") + " end".length();
    sb.insert(index, n);
    return sb.toString();
  }

  /**
   * Same rule: in a key -1 + 6 = 5 gives "begin0Foo#...", and in a declaration the number follows
   * " begin", as in "AsyncConversation begin0Foo(".
   */
  private static String updateBeginSig(String s, int n) {
    StringBuffer sb = new StringBuffer(s);
    int index = s.indexOf(" begin") + " begin".length();
    sb.insert(index, n);
    return sb.toString();
  }

      /**
       * Loaded once at class initialization for the default locale; getBundle throws
       * MissingResourceException if the bundle cannot be found, which makes class initialization
       * fail.
       */
      static ResourceBundle _messages = PropertyResourceBundle.getBundle
                                                    ("com/idoox/wasp/tools/wsdl2java/java/MessagesBundle",
                                                      Locale.getDefault());
}
