/*
 * Builds the Java method declaration for one WSDL operation in the sync interface, and answers
 * only the "operation-decl" phase. processOperation maps the return part, each non-header part and
 * each named fault into a return type, an argument list and a throws clause. Each part is turned
 * into Java text by the static helpers. Each helper opens a scope on the shared data.variables,
 * defines the variables that the compiler's mapping callbacks fill, runs compiler.processType or
 * processElement, reads the result back and leaves the scope. The results are published as the
 * variables "return-type", "args-types" and "method-decl". Faults mapped to an explicit class can
 * also cause an exception source file to be written from a resource bundle template.
 */
package com.garnetor.wasp.tools.wsdl2java.java;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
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
import org.garnetor.wasp.serialization.TypeMappingContext;
import org.garnetor.wasp.tools.wsdl2java.WSDL2JavaException;
import org.garnetor.wasp.tools.wsdl2java.backend.AbstractWSDL2JavaBackend;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2Java;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2JavaBackend;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2JavaData;
import org.garnetor.wasp.types.MessageAttachment;
import org.garnetor.wasp.wsdl.SOAPMethodInfo;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.Type;

/**
 * Generates method declarations for the interface method stubs (sync style)
 *
 */

public class JavaSyncOperationDeclBackend extends AbstractWSDL2JavaBackend {
  /**
   * Set in init and used for all type and element mapping calls; processOperation needs init to
   * have run first.
   */
  WSDL2Java compiler;
  SerializationRepository serializationRepository = (SerializationRepository)Context.getInstance(
     "org.garnetor.wasp.serialization.SerializationRepository");
  /**
   * Backend options, fetched lazily on the first processOperation call. The processOperation
   * parameter of the same name is the compiler-wide WSDL2JavaData, so this field is always reached
   * as this.data there.
   */
  JavaBackendData data;

  public void init(Map options, WSDL2Java compiler, WSDL2JavaData data)
      throws WSDL2JavaException {
    // Only the compiler is kept; the options map and data argument are not stored.
    this.compiler = compiler;
  }

  public ProcessingState processOperation(String phase,
                                          SOAPMethodInfo method,
                                          WSDL2JavaData data)
      throws WSDL2JavaException {
    // Loaded once from the "wsdl2java-options" variable and reused for every later operation.
    if (this.data == null)
      this.data = (JavaBackendData)data.variables.getVariable(
         "wsdl2java-options");
    //start of new namespace
    data.variables.enter();
    // The try is paired with the enter above, so the scope is left on every path, including the
    // early CALL_NEXT return and any thrown mapping error.
    try {
      // Other phases are passed on to the next backend untouched, and OK is returned only after a
      // declaration has been built.
      if (!phase.equals("operation-decl"))
        return WSDL2JavaBackend.ProcessingState.CALL_NEXT;
      StringBuffer writeTo = new StringBuffer();
      String retType;
      if (method.returnValuePart != null) {
        retType = getTypeName(method.returnValuePart, compiler, data);
        // A generic attachment result is narrowed to the response-side class. getTypeName yields
        // the generic class when the MIME type has no mapping and partType is neither 1 nor 2.
        if ("org.garnetor.wasp.types.MessageAttachment".equals(retType))
          retType = "org.garnetor.wasp.types.ResponseMessageAttachment";
      }
      else
        retType = "void";
      // The name comes from the interface backend so that the declaration matches the name used by
      // the interface generator.
      String methodName = JavaSyncInterfaceOperationBackend.getMethodName(this.
          data, method);
      writeTo.append(methodName);
      writeTo.append("(");
      // Sized for every part, but header parts, empty declarations and an out part promoted to the
      // return type take no slot, so the array is trimmed after the loop.
      String[] argTypes = new String[method.parts.length];
      boolean writeComma = false;
      int argIndex = 0;
      boolean firstOutPart = true;
      // These flags are defined in this operation's scope for the mapping callbacks to read, so
      // they vanish when the scope is left.
      data.variables.defineVariable("java-generate-holder", new Boolean(true));
      data.variables.defineVariable("java-should-flatten-arguments",
                                    new Boolean(false));
      for (int i = 0; i < method.parts.length; i++) {
        // Reset before each part so every part is mapped with flattening off.
        data.variables.setVariable("java-should-flatten-arguments",
                                      new Boolean(false));
        SOAPMethodInfo.PartInfo part = method.parts[i];
        if (part.isSoapHeader)
          continue;
        // A part with neither an out type nor an out element is treated as an input and declared
        // with its plain Java type.
        if (part.outSchemaType == null && part.outSchemaElement == null) {
          List args = getTypeArgument(part, compiler, data);
          int argCount = args.size();
          StringBuffer decl = new StringBuffer();
          // The list holds triples of type, holder type and name. Inputs use the first and third
          // entries, so ("int", "IntHolder", "count") becomes "int count".
          for (int j = 0; j < argCount; j += 3) {
            decl.append( (String)args.get(j));
            decl.append(" ");
            decl.append( (String)args.get(j + 2));
          }
          argTypes[argIndex] = decl.toString();
          // An empty declaration adds no comma and does not advance argIndex, so the next part
          // reuses that slot.
          if (argTypes[argIndex].length() > 0) {
            if (writeComma)
              writeTo.append(", ");
            else
              writeComma = true;
            writeTo.append(argTypes[argIndex++]);
          }
        }
        else {
          // Fixed to false here, so the holder flag below is always set TRUE and every triple
          // becomes an argument rather than the return type.
          boolean shouldFlatten = false;
          // Example: with no return part, no request encoding URI and exactly two parts (one in,
          // one out), and with beautifying on, the out part becomes the return type instead of a
          // holder argument.
          boolean generateFirstOutAsReturn = method.returnValuePart == null &&
              method.requestMessageEncodingURI == null &&
              method.parts.length == 2 && compiler.
              isBeautifyingOutputStructures();
          // Only the first out part qualifies, and only if it carries no input schema data.
          if (firstOutPart && part.inSchemaType == null &&
              part.inSchemaElement == null && generateFirstOutAsReturn) {
            retType = getTypeName(part, compiler, data);
            firstOutPart = false;
          }
          else {
            if (firstOutPart && shouldFlatten)
              data.variables.setVariable("java-generate-holder", Boolean.FALSE);
            else {
              data.variables.setVariable("java-generate-holder", Boolean.TRUE);
            }
            firstOutPart = false;
            List args = getHolderTypeArgument(part, compiler, data);
            StringBuffer decl = new StringBuffer();
            int limit = args.size();
            for (int j = 0; j < limit; j += 3) {
              String typeName = (String)args.get(j);
              if (j == 0 && retType.equals("void") && shouldFlatten) {
                retType = typeName;
              }
              else {
                String typeHolderName = (String)args.get(j + 1);
                String parameterName = (String)args.get(j + 2);
                // Attachments and triples without a holder name are declared by value. Otherwise
                // ("int", "IntHolder", "result") becomes "IntHolder result".
                if (part.isAttachment || typeHolderName == null) {
                  decl.append(typeName);
                  decl.append(" ");
                  decl.append(parameterName);
                }
                else {
                  decl.append(typeHolderName);
                  decl.append(" ");
                  decl.append(parameterName);
                }
              }
            }
            argTypes[argIndex] = decl.toString();
            if (argTypes[argIndex].length() > 0) {
              if (writeComma)
                writeTo.append(", ");
              else
                writeComma = true;
              writeTo.append(argTypes[argIndex++]);
            }
          }
        }
      }
      // Shrinks argTypes so that "args-types" holds exactly the arguments written into the
      // declaration.
      if (argIndex != method.parts.length) {
        String[] trimmed = new String[argIndex];
        System.arraycopy(argTypes, 0, trimmed, 0, argIndex);
        argTypes = trimmed;
      }
      writeTo.append(")");
      SOAPMethodInfo.FaultPartInfo[] faultPartInfos = null;
      if (method.faultsInfo != null) {
        faultPartInfos = method.faultsInfo.getFaultParts();
      }
      if (faultPartInfos != null) {
        boolean throwsAppended = false;
        // Receives a fault name to exception class entry for each named fault handled below.
        Map faultsMapping = (Map)data.variables.getVariable("faults-mapping");
        for (int i = 0; i < faultPartInfos.length; i++) {
          SOAPMethodInfo.FaultPartInfo faultPartInfo = faultPartInfos[i];
          String exceptionClassName;
          // Faults without a part name add nothing to the throws clause.
          if (faultPartInfo.getName() != null) {
            if (!throwsAppended) {
              writeTo.append(" throws ");
              throwsAppended = true;
            }
            else {
              writeTo.append(", ");
            }
            // A fault named "garnetor-java-mapping.com.x.MyFault" names its exception class directly
            // as "com.x.MyFault". A source file for that class is generated here instead of
            // mapping a schema type.
            if (faultPartInfo.getName().startsWith(
                "garnetor-java-mapping.")) {
              exceptionClassName = faultPartInfo.getName().substring(
                  "garnetor-java-mapping.".length());
              // Writes the source for the named class unless it is a java./javax. class or was
              // already generated.
              generateBCExceptionInstance(data, this.data, exceptionClassName);
              writeTo.append(exceptionClassName);
              faultsMapping.put(faultPartInfo.getFaultName(), exceptionClassName);
            }
            else {
              Type partType = faultPartInfo.getSchemaType();
              // 0x20: complex type kind
              if ( (partType.getKind() & 0x20) ==
                  32) {
                try {
                  // A nested scope keeps "java-type-name" and the exception flag from leaking into
                  // the operation's scope.
                  data.variables.enter();
                  data.variables.defineVariable("java-type-name", null);
                  // Asks the type mappers to produce an exception class for the complex type; the
                  // flag is cleared before the produced name is read back.
                  data.variables.defineVariable(
                      "java-type-as-exception", Boolean.TRUE);
                  if (!compiler.processType("java-type", partType, data))
                    throw new WSDL2JavaException("No mapping for " +
                                                 partType.getName());
                  data.variables.setVariable("java-type-as-exception", Boolean.FALSE);
                  exceptionClassName = (String)data.variables.getVariable(
                      "java-type-name");
                  writeTo.append(exceptionClassName);
                  faultsMapping.put(faultPartInfo.getFaultName(), exceptionClassName);
                }
                finally {
                  data.variables.leave();
                }
              // 0x10: primitive type kind, wrapped into a generated complex type
              } else if ( (partType.getKind() & 0x10) ==
                  16) {
                try {
                  data.variables.enter();
                  data.variables.defineVariable("java-type-name", null);
                  // Without a message QName, the fault part name in the empty namespace identifies
                  // the wrapper.
                  QName messageQName =
                      faultPartInfo.getMessageQName() != null ?
                      faultPartInfo.getMessageQName() :
                      new QName("", faultPartInfo.getName());
                  // This map lives in the backend options, so every operation that uses the same
                  // fault message shares one wrapper Type.
                  Map primitiveFaults2Type = this.data.
                      getPrimitiveFaults2TypeMap();
                  Type faultType;
                  if (primitiveFaults2Type.get(messageQName) == null) {
                    // Builds the wrapper type named after the message, holding one member named
                    // after the fault part with the part's own type.
                    faultType = new Type(
                        new QName(messageQName.getNamespaceURI(), messageQName.
                                  getLocalPart()), (short) 35);
                    Member member = new Member();
                    member.setName(new QName(null, faultPartInfo.getName()));
                    member.setType(faultPartInfo.getType());
                    faultType.addSubconstruct(member);
                    primitiveFaults2Type.put(messageQName, faultType);
                  }
                  else {
                    faultType = (Type)primitiveFaults2Type.get(messageQName);
                  }
                  data.variables.defineVariable("java-type-as-exception", Boolean.TRUE);
                  if (!compiler.processType("java-type", faultType, data))
                    throw new WSDL2JavaException("No mapping for "
                                                 + partType.getName());
                  data.variables.setVariable("java-type-as-exception", Boolean.FALSE);
                  exceptionClassName = (String) data.variables.getVariable(
                              "java-type-name");
                  writeTo.append(exceptionClassName);
                  faultsMapping.put(faultPartInfo.getFaultName(),
                                         exceptionClassName);
                }
                finally {
                  data.variables.leave();
                }
              }
            }
          }
        }
      }
      // Published for later phases after the declaration text is complete.
      data.variables.setVariable("return-type", retType);
      data.variables.setVariable("args-types", argTypes);
      data.variables.setVariable("method-decl", writeTo.toString());
    }
    finally {
      data.variables.leave();
    }

    return WSDL2JavaBackend.ProcessingState.OK;
  }

  public String[] getRecognizedPhases() {
    // Only this phase is claimed, matching the check at the start of processOperation.
    return new String[] {"operation-decl"};
  }

  private static Type getAttachmentType(int partType, String contentType,
                                        TypeMappingContext ctx) {
    // If there is no mapping, or the mapping is one of the three built-in attachment classes, a
    // built-in attachment type is chosen by partType: 1 gives request, 2 gives response, anything
    // else the generic type. A custom class such as "com.x.Img" becomes a type in
    // Helper.ATTACHMENT_NS whose local part is the class name.
    String mapped = ctx.getAttachmentClassName(contentType);
    if (mapped == null || mapped.equals("org.garnetor.wasp.types.MessageAttachment") ||
        mapped.equals("org.garnetor.wasp.types.RequestMessageAttachment") ||
        mapped.equals("org.garnetor.wasp.types.ResponseMessageAttachment"))
      if (partType == 1)
        return new Type(Helper.REQUEST_ATTACHMENT_TYPE);
      else if (partType == 2)
        return new Type(Helper.RESPONSE_ATTACHMENT_TYPE);
      else
        return new Type(Helper.ATTACHMENT_TYPE);
    else
      return new Type(new QName(Helper.ATTACHMENT_NS, mapped));
  }

  /**
   * Returns the type, holder and name triples for a part's argument. Schema data is tried in this
   * order: in element, in type, out element, out type. For each, the direction-specific phase is
   * tried first and the generic "java-argument-decl" phase is the fallback.
   */
  public static List getTypeArgument(SOAPMethodInfo.PartInfo part,
                                     WSDL2Java compiler,
                                     WSDL2JavaData sdata) throws
      WSDL2JavaException {
    sdata.variables.enter();
    try {
      sdata.variables.defineVariable("java-argument-decl", new ArrayList());
      // The callbacks read this identifier form of the part name when building the triples.
      sdata.variables.defineVariable("java-argument-name",Helper.toJavaIdentifier(part.partName));
      if (part.isAttachment) {
        if (!compiler.processType("java-argument-decl",
                                  getAttachmentType(part.partType, part.mimeType,
                                                    sdata.typeContext), sdata)) {
          throw new WSDL2JavaException("No mapping for " + part.inSchemaElement);
        }
      }
      else {
        if (part.inSchemaElement != null) {
          if (! (compiler.processElement("java-argument-decl-in",
                                         part.inSchemaElement, sdata) ||
                 compiler.processElement("java-argument-decl",
                                         part.inSchemaElement, sdata))) {
            throw new WSDL2JavaException("No mapping for " + part.inSchemaElement);
          }
        }
        else if (part.inSchemaType != null) {
          if (! (compiler.processType("java-argument-decl-in",
                                      part.inSchemaType, sdata) ||
                 compiler.processType("java-argument-decl",
                                      part.inSchemaType, sdata))) {
            throw new WSDL2JavaException("No mapping for " + part.inSchemaType);
          }
        }
        else if (part.outSchemaElement != null) {
          if (! (compiler.processElement("java-argument-decl-out",
                                         part.outSchemaElement, sdata) ||
                 compiler.processElement("java-argument-decl",
                                         part.outSchemaElement, sdata))) {
            throw new WSDL2JavaException("No mapping for " + part.outSchemaElement);
          }
        }
        else if (part.outSchemaType != null) {
          if (! (compiler.processType("java-argument-decl-out",
                                      part.outSchemaType, sdata) ||
                 compiler.processType("java-argument-decl",
                                      part.outSchemaType, sdata))) {
            throw new WSDL2JavaException("No mapping for " + part.outSchemaType);
          }
        }
      }
      // The list is the one defined in this scope and is filled by the callbacks. A non-attachment
      // part with no schema data returns it empty.
      return (ArrayList)sdata.variables.getVariable("java-argument-decl");
    }
    finally {
      sdata.variables.leave();
    }
  }

  /**
   *
   * @return the Java type name mapped for the part
   */
  public static String getTypeName(SOAPMethodInfo.PartInfo part,
                                   WSDL2Java compiler,
                                   WSDL2JavaData sdata) throws
      WSDL2JavaException {
    // Returns the Java type name a part maps to. Attachments are resolved from the MIME mapping
    // with a fallback by partType, and all other parts go through the "java-type" phase, which
    // must set "java-type-name".
    sdata.variables.enter();
    try {
      Object mappedObject = null;
      sdata.variables.defineVariable("java-type-name", null);
      if (part.isAttachment) {
        String mapped = sdata.typeContext.getAttachmentClassName(part.mimeType);
        if (mapped != null) {
          return mapped;
        }
        else {
          if (part.partType == 1)
            return "org.garnetor.wasp.types.RequestMessageAttachment";
          else if (part.partType == 2) {
            return "org.garnetor.wasp.types.ResponseMessageAttachment";
          }
          else
            return "org.garnetor.wasp.types.MessageAttachment";
        }
      }
      // The same precedence as getTypeArgument: in element, in type, out element, out type.
      if (part.inSchemaElement != null) {
        mappedObject = part.inSchemaElement;
        if (!compiler.processElement("java-type", part.inSchemaElement, sdata)) {
          throw new WSDL2JavaException("No mapping for " + mappedObject);
        }
      }
      else if (part.inSchemaType != null) {
        mappedObject = part.inSchemaType;
        if (!compiler.processType("java-type", part.inSchemaType, sdata)) {
          throw new WSDL2JavaException("No mapping for " + mappedObject);
        }
      }
      else if (part.outSchemaElement != null) {
        mappedObject = part.outSchemaElement;
        if (!compiler.processElement("java-type", part.outSchemaElement, sdata)) {
          throw new WSDL2JavaException("No mapping for " + mappedObject);
        }
      }
      else if (part.outSchemaType != null) {
        mappedObject = part.outSchemaType;
        if (!compiler.processType("java-type", part.outSchemaType, sdata)) {
          throw new WSDL2JavaException("No mapping for " + mappedObject);
        }
      }

      String typeName = (String)sdata.variables.getVariable("java-type-name");
      // Also reached by a part with none of the four schema fields, which then fails with "No
      // mapping for null".
      if (typeName == null) {
        throw new WSDL2JavaException("No mapping for " + mappedObject);
      }
      return typeName;
    }
    finally {
      sdata.variables.leave();
    }
  }

  /**
   * Output parameters are declared as holders
   * that's the reason for this method
   *
   * @return the argument declaration list (type, holder type, name triples)
   */
  public static List getHolderTypeArgument(SOAPMethodInfo.PartInfo part,
                                           WSDL2Java compiler,
                                           WSDL2JavaData sdata) throws
      WSDL2JavaException {
    // Builds the triples for an output part that may need a holder. Only out schema data is
    // considered, so a non-attachment part with only input data returns an empty list.
    sdata.variables.enter();
    try {
      Object mappedObject = null;
      sdata.variables.defineVariable("java-argument-name",Helper.toJavaIdentifier(part.partName));
      sdata.variables.defineVariable("java-argument-decl", new ArrayList());

      if (part.isAttachment) {
        mappedObject = MessageAttachment.class;
        if (!compiler.processType("java-argument-decl",
                                  getAttachmentType(part.partType, part.mimeType,
                                                    sdata.typeContext), sdata)) {
          throw new WSDL2JavaException("No mapping for " + part.inSchemaElement);
        }
      }
      else {
        if (part.outSchemaElement != null) {
          mappedObject = part.outSchemaElement;
          // For partType 3 the "java-argument-decl-out" attempt is skipped and the holder
          // declaration is required directly. Otherwise the holder phase is only the fallback when
          // the out phase finds no mapping.
          if ( (part.partType == 3 ||
                !compiler.processElement("java-argument-decl-out",
                                         part.outSchemaElement, sdata))) {
            if (!compiler.processElement("java-holder-argument-decl",
                                         part.outSchemaElement, sdata)) {
              throw new WSDL2JavaException("No mapping for " + mappedObject);
            }
          }
        }
        else if (part.outSchemaType != null) {
          mappedObject = part.outSchemaType;
          if ( (part.partType == 3 ||
                !compiler.processType("java-argument-decl-out",
                                      part.outSchemaType, sdata))) {
            if (!compiler.processType("java-holder-argument-decl",
                                      part.outSchemaType, sdata)) {
              throw new WSDL2JavaException("No mapping for " + mappedObject);
            }
          }
        }
      }
      return (ArrayList)sdata.variables.getVariable("java-argument-decl");
    }
    finally {
      sdata.variables.leave();
    }
  }

  /**
   * @return the holder type name mapped for the part
   */
  public static String getHolderTypeName(SOAPMethodInfo.PartInfo part,
                                         WSDL2Java compiler,
                                         WSDL2JavaData sdata) throws
      WSDL2JavaException {
    // Returns the holder class name for an output part through the "java-type-holder" phase.
    // Attachments always get the generic attachment class name.
    sdata.variables.enter();
    try {
      Object mappedObject = null;
      sdata.variables.defineVariable("java-type-name", null);
      if (part.isAttachment) {
        return MessageAttachment.class.getName();
      }
      else {
        if (part.outSchemaElement != null) {
          mappedObject = part.outSchemaElement;
          if (!compiler.processElement("java-type-holder", part.outSchemaElement,
                                       sdata)) {
            throw new WSDL2JavaException("No mapping for " + mappedObject);
          }
        }
        else if (part.outSchemaType != null) {
          mappedObject = part.outSchemaType;
          if (!compiler.processType("java-type-holder", part.outSchemaType,
                                    sdata)) {
            throw new WSDL2JavaException("No mapping for " + mappedObject);
          }
        }
      }
      String typeName = (String)sdata.variables.getVariable("java-type-name");
      // A part without out schema data, or one whose mapper sets no name, ends here with an
      // exception.
      if (typeName == null) {
        throw new WSDL2JavaException("No mapping for " + mappedObject);
      }
      return typeName;
    }
    finally {
      sdata.variables.leave();
    }
  }

  /**
   * Attachments and parts without out schema data are never flattened; everything else is decided
   * by Helper.
   */
  public static boolean shouldFlatten(SOAPMethodInfo.PartInfo part,
                                      WSDL2JavaData data) {
    if (part.isAttachment)
      return false;
    else if (part.outSchemaElement != null) {
      return Helper.shouldFlatten(data, part.outSchemaElement);
    }
    else if (part.outSchemaType != null) {
      return Helper.shouldFlatten(data, part.outSchemaType);
    }
    else
      return false;
  }

  /**
   * Unlike the argument helpers, the name is returned as is, without conversion to a Java
   * identifier.
   */
  public static String getArgumentName(SOAPMethodInfo.PartInfo part) {
    return part.partName;
  }

  /**
   * Writes a source file for an exception class named by a fault. Writing happens at most once per
   * class name when the compiler provides an "already-generated-exceptions" set; without that set
   * the file is written on every call.
   */
  static void generateBCExceptionInstance(WSDL2JavaData cdata,
                                          JavaBackendData data,
                                          String fullClassName) throws
      WSDL2JavaException {
    // Classes in the platform's java. and javax. packages already exist, so no file is written for
    // them.
    if (fullClassName.startsWith("java.") ||
        fullClassName.startsWith("javax.")) {
      return;
    }
    try {
      Set alreadyGen = (Set)cdata.variables.getVariable("already-generated-exceptions");
      if (alreadyGen != null) {
        if (alreadyGen.contains(fullClassName)) {
          return;
        }
        alreadyGen.add(fullClassName);
      }

      String fileName = data.getFName(fullClassName, "");
      String exceptionPackage = data.getPackage(fullClassName);
      String className = getExceptionClassName(fullClassName);

      // The writer is obtained from the compiler's IO under the file name derived by the backend
      // options.
      PrintWriter writer = cdata.compilerIO.getWriter(fileName);

      // Template arguments are 1 or 0 for whether a package exists, the package, the simple class
      // name, and " * ".
      writer.println(MessageFormat.format(_messages.getString(
          "wsdlcompiler.java.bc.exception"), new Object[] {
        exceptionPackage != null ? new Integer(1) : new Integer(0),
        exceptionPackage,
        className,
        " * "}));
      writer.close();
    }
    catch (IOException e) {
      // IO failures are rethrown as the compiler's own exception type.
      throw new WSDL2JavaException(e);
    }
  }

  private static String getExceptionClassName(String exceptionName) {
    // Example: "com.x.MyFault" gives "MyFault", and a name with no dot is returned unchanged.
    int dotIndex = exceptionName.lastIndexOf('.');

    if (dotIndex >= 0)
      return exceptionName.substring(dotIndex + 1);
    else
      return exceptionName;
  }

  /**
   * Loaded when the class initializes, using the default locale. A missing bundle makes class
   * initialization fail with MissingResourceException.
   */
  static ResourceBundle _messages = PropertyResourceBundle.getBundle(
      "com/idoox/wasp/tools/wsdl2java/java/MessagesBundle",
      Locale.getDefault());

}
