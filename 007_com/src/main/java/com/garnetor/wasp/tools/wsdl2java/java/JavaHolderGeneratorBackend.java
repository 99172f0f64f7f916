/*
 * Supplies holder classes for arguments in two phases. In "java-holder-argument-decl" it appends a
 * triple of type name, holder name and argument name to the "java-argument-decl" list, running
 * "java-type-holder" and then "java-type" through the compiler, or it hands flattened arguments to
 * Helper. In "java-type-holder" a type's holder comes from JaxRPC.getJAXRPCHolderType when that
 * returns one; otherwise a holder class is written through cdata.compilerIO, at most once per
 * referenced type name. Elements forward the holder phase to their referenced type. The sets of
 * generated holder and wrapper names live as long as the backend object, while init resets only
 * the identity map of processed types.
 */
package com.garnetor.wasp.tools.wsdl2java.java;

import com.garnetor.util.IdentityHashMap;
import com.garnetor.wasp.serialization.JaxRPC;
import com.garnetor.xml.schema.util.XMLSchemaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.garnetor.wasp.tools.wsdl2java.WSDL2JavaException;
import org.garnetor.wasp.tools.wsdl2java.backend.AbstractWSDL2JavaBackend;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2Java;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2JavaBackend;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2JavaData;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.Type;

public class JavaHolderGeneratorBackend extends AbstractWSDL2JavaBackend {
    /**
     * The options data is cleared for lazy reloading, and the per-Type guard used by
     * generateHolder starts empty. The name sets are not reset here.
     */
    public void init(Map options, WSDL2Java compiler, WSDL2JavaData data) throws WSDL2JavaException {
        this.compiler = compiler;
        this.data = null;
        this.alreadyProcessed  = new IdentityHashMap();
    }

    public WSDL2JavaBackend.ProcessingState processType(String phase, Type type, WSDL2JavaData cdata) throws WSDL2JavaException {
        // Precondition: "wsdl2java-options" must hold a JavaBackendData.
        if (data == null) {
            data = (JavaBackendData)cdata.variables.getVariable("wsdl2java-options");
        }
        // Computed for every phase, but used only to key generatedWrappers in the holder phase.
        Type refType = XMLSchemaUtil.dereferenceType(type);
        if (phase.equals("java-holder-argument-decl")) {
            // The finally block closes this scope on every exit, including the early flatten
            // return and thrown exceptions.
            cdata.variables.enter();
            try {
                // Both flags must be set as Booleans by the caller; a missing one causes a
                // NullPointerException on unboxing.
                boolean generateHolder =
                    ((Boolean)cdata.variables.getVariable("java-generate-holder")).booleanValue();
                boolean shouldFlatten =
                    ((Boolean)cdata.variables.getVariable("java-should-flatten-arguments")).booleanValue();
                // Flattening happens only when Helper approves this type and the caller also
                // allows it.
                if (Helper.shouldFlatten(cdata, type) && shouldFlatten) {
                    return Helper.flattenType(compiler, phase, type, cdata);
                }
                // Defined in the inner scope so the holder and type lookups never overwrite a
                // caller's "java-type-name".
                cdata.variables.defineVariable("java-type-name", null);
                String typeHolderName = null;
                // When no holder is wanted, typeHolderName stays null and the triple carries a
                // null holder entry.
                if (generateHolder) {
                    compiler.processType("java-type-holder", type, cdata);
                    typeHolderName = (String)cdata.variables.getVariable("java-type-name");
                }
                // The reset stops a holder name left by the previous lookup from being read as the
                // value type's name.
                cdata.variables.setVariable("java-type-name", null);
                compiler.processType("java-type", type, cdata);
                String typeName = (String)cdata.variables.getVariable("java-type-name");
                // A void or unmapped type adds no triple, yet the phase still reports OK.
                if (!"void".equals(typeName) && typeName!=null) {
                    // The list grows by three entries per argument, always in the order type,
                    // holder, argument name.
                    List decl = (List)cdata.variables.getVariable("java-argument-decl");
                    decl.add(typeName);
                    decl.add(typeHolderName);
                    String argName = (String)cdata.variables.getVariable("java-argument-name");
                    decl.add(argName);
                }
                return WSDL2JavaBackend.ProcessingState.OK;
            } finally {
                cdata.variables.leave();
            }
        } else if (phase.equals("java-type-holder")) {
            // getValueTypeName throws if the type has no Java mapping, so valueTypeName is never
            // null here.
            String valueTypeName = getValueTypeName(type, cdata);
            // A non-null result is an existing holder, which is used as is and never generated.
            String holderName = JaxRPC.getJAXRPCHolderType(valueTypeName);
            // For void, "java-type-name" is left untouched and the phase still reports OK.
            if (!valueTypeName.equals("void")) {
                // The attachment type serves as its own holder.
                if (valueTypeName.equals("org.garnetor.wasp.types.MessageAttachment")) {
                    holderName = valueTypeName;
                } else {
                    if (holderName == null) {
                        // The holder's name is built by data.getFullClassName with the "Holder"
                        // suffix.
                        holderName = data.getFullClassName(type, "Holder");
                        // Keying by the dereferenced type's name lets every reference to one named
                        // type share a single generated holder.
                        if (!generatedWrappers.contains(refType.getName())) {
                            // Another type already produced this class name; only a different
                            // mapping can resolve that, so generation stops with an unchecked
                            // exception.
                            if (generatedJavaTypes.contains(holderName)) {
                                throw new RuntimeException("Java holder with name "+holderName+" has already beed generated.\n"+
                                                           "Please specify another name using --map option.");
                            }
                            generatedJavaTypes.add(holderName);
                            generatedWrappers.add(refType.getName());
                            generateHolder(holderName, valueTypeName, type, cdata);
                        }
                    }
                }
                // The caller reads the holder name from "java-type-name" in its own scope.
                cdata.variables.setVariable("java-type-name", holderName);
            }
            return WSDL2JavaBackend.ProcessingState.OK;
        } else {
            return WSDL2JavaBackend.ProcessingState.CALL_NEXT;
        }
    }

    /**
     * The parameter named data here is the compile state, and this.data is the options object.
     */
    public WSDL2JavaBackend.ProcessingState processElement(String phase, Member member, WSDL2JavaData data) throws WSDL2JavaException {
        if (this.data == null) {
            this.data = (JavaBackendData)data.variables.getVariable("wsdl2java-options");
        }
        // The dereferenced member supplies the type for the holder phase.
        Member refMember = XMLSchemaUtil.dereferenceMember(member);
        if (phase.equals("java-holder-argument-decl")) {
            data.variables.enter();
            try {
                boolean generateHolder =
                    ((Boolean)data.variables.getVariable("java-generate-holder")).booleanValue();
                boolean shouldFlatten =
                    ((Boolean)data.variables.getVariable("java-should-flatten-arguments")).booleanValue();
                if (Helper.shouldFlatten(data, member) && shouldFlatten) {
                    return Helper.flattenElement(compiler, phase, member, data);
                }
                data.variables.defineVariable("java-type-name", null);
                String typeHolderName = null;
                if (generateHolder) {
                    // The holder name is produced by the "java-type-holder" branch below, which
                    // delegates to the element's type.
                    compiler.processElement("java-type-holder", member, data);
                    typeHolderName = (String)data.variables.getVariable("java-type-name");
                }
                data.variables.setVariable("java-type-name", null);
                compiler.processElement("java-type", member, data);
                String typeName = (String)data.variables.getVariable("java-type-name");
                // This applies the same rule as processType: void or unmapped types add no triple.
                if (!"void".equals(typeName) && typeName!=null &&
                        typeName!=null) {
                    List decl = (List)data.variables.getVariable("java-argument-decl");
                    decl.add(typeName);
                    decl.add(typeHolderName);
                    String argName = (String)data.variables.getVariable("java-argument-name");
                    decl.add(argName);
                }
                return WSDL2JavaBackend.ProcessingState.OK;
            } finally {
                data.variables.leave();
            }
        } else if (phase.equals("java-type-holder")) {
            // The holder phase is forwarded to the referenced member's type. It returns OK when
            // some backend handled it and CALL_NEXT otherwise.
            return this.data.processReferencedConstruct(refMember.getType(), phase, data)?
                WSDL2JavaBackend.ProcessingState.OK :
                WSDL2JavaBackend.ProcessingState.CALL_NEXT;
        } else {
            return WSDL2JavaBackend.ProcessingState.CALL_NEXT;
        }
    }

    /**
     * Looks up the Java type name in a scope of its own, so the caller's "java-type-name" keeps
     * its value.
     */
    private String getValueTypeName(Type type, WSDL2JavaData data) throws WSDL2JavaException {
        data.variables.enter();
        try {
            data.variables.defineVariable("java-type-name", null);
            compiler.processType("java-type", type, data);
            String valueTypeName = (String)data.variables.getVariable("java-type-name");
            // An empty or missing mapping is an error.
            if (valueTypeName == null || valueTypeName.length() == 0) throw new WSDL2JavaException("No mapping for "+type);
            return valueTypeName;
        } finally {
            data.variables.leave();
        }
    }


    /**
     * Names the two phases that the process methods act on.
     */
    public String[] getRecognizedPhases() {
        return new String[] { "java-holder-argument-decl",
                              "java-type-holder" };
    }

    /**
     * Writes one holder source file for the value type and picks a class name that no other
     * written class uses.
     */
    private void generateHolder(String holderName,
                                String valueTypeName,
                                Type type,
                                WSDL2JavaData cdata) throws WSDL2JavaException {
        try {
            // The guard is keyed by Type identity, so a second call for the same Type object
            // writes nothing.
            if (alreadyProcessed.containsKey(type)) return;
            alreadyProcessed.put(type, Boolean.TRUE);
            // Printed only at verbosity level 5 or higher, as decided by compiler.verbosePrint.
            compiler.verbosePrint(5, "Generating holder for type "+type);
            int classNum = 0; // To be assigned to one if duplicate names are found
            // writtenClasses.put returns the previous mapping, so non-null means the class name
            // was already written. Each retry records the holder name with the next counter
            // as suffix. For example, one clash gives classNum 1 and classSuffix "1".
            while (cdata.writtenClasses.put(classNum == 0 ? holderName : holderName + classNum, Boolean.TRUE) != null) {
                ++classNum;
            }
            String classSuffix = classNum == 0 ? "" : Integer.toString(classNum);
            // The file name takes the same suffix as the class name, so a renamed holder gets its
            // own file.
            PrintWriter writer = cdata.compilerIO.getWriter(data.getFName(holderName,
                                                                          classSuffix));
            // The package is taken from cdata.type, the construct being compiled, not from the
            // holder's value type.
            String structurePackage = data.getPackage(cdata.type);
            String holderClassName = data.getClassName(holderName, classSuffix);
            // generating mode 1 produces interfaces
            if (compiler.getTypesGeneratingMode() == WSDL2Java.MODE_TYPES_AS_INTERFACES) {
                // The interface template gets: 1 or 0 for whether a package exists, the package,
                // the class name and the value type.
                writer.println(MessageFormat.format(_messages.getString("wsdlcompiler.java.wrapper.iface"),
                                                    new Object[] {
                                                        structurePackage != null ? new Integer(1) : new Integer(0),
                                                        structurePackage,
                                                        holderClassName,
                                                        valueTypeName
                                                    }));
            } else {
                // For reference types all three strings stay generic; for example
                // "java.lang.String" yields getClassName "java.lang.String.class".
                String valueToObject = "value";
                String objectToValue = "value";
                String getClassName = valueTypeName+".class";
                // Each of the eight primitives uses its wrapper's TYPE constant and explicit
                // boxing. Unboxing a null value gives false, zero or '\0'; for example "int" gives
                // "Integer.TYPE" and "new Integer(value)".
                if (valueTypeName.equals("boolean")) {
                    getClassName = "Boolean.TYPE";
                    valueToObject = "new Boolean(value)";
                    objectToValue = "(value==null?false:((Boolean)value).booleanValue())";
                } else if (valueTypeName.equals("byte")) {
                    getClassName = "Byte.TYPE";
                    valueToObject = "new Byte(value)";
                    objectToValue = "(value==null?((byte)0):((Byte)value).byteValue())";
                } else if (valueTypeName.equals("char")) {
                    getClassName = "Character.TYPE";
                    valueToObject = "new Character(value)";
                    objectToValue = "(value==null?'\\0':((Character)value).charValue())";
                } else if (valueTypeName.equals("double")) {
                    getClassName = "Double.TYPE";
                    valueToObject = "new Double(value)";
                    objectToValue = "(value==null?((double)0.0):((Double)value).doubleValue())";
                } else if (valueTypeName.equals("float")) {
                    getClassName = "Float.TYPE";
                    valueToObject = "new Float(value)";
                    objectToValue = "(value==null?((float)0.0):((Float)value).floatValue())";
                } else if (valueTypeName.equals("int")) {
                    getClassName = "Integer.TYPE";
                    valueToObject = "new Integer(value)";
                    objectToValue = "(value==null?((int)0):((Integer)value).intValue())";
                } else if (valueTypeName.equals("long")) {
                    getClassName = "Long.TYPE";
                    valueToObject = "new Long(value)";
                    objectToValue = "(value==null?((long)0):((Long)value).longValue())";
                } else if (valueTypeName.equals("short")) {
                    getClassName = "Short.TYPE";
                    valueToObject = "new Short(value)";
                    objectToValue = "(value==null?((short)0):((Short)value).shortValue())";
                }
                // The top and bottom templates receive the same seven arguments, and each is
                // printed as its own block.
                writer.println(MessageFormat.format(_messages.getString("wsdlcompiler.java.wrapper.struct.top"),
                                                    new Object[] {
                                                        structurePackage != null ? new Integer(1) : new Integer(0),
                                                        structurePackage,
                                                        holderClassName,
                                                        valueTypeName,
                                                        valueToObject,
                                                        objectToValue,
                                                        getClassName
                                                    }));
                writer.println(MessageFormat.format(_messages.getString("wsdlcompiler.java.wrapper.struct.bottom"),
                                                    new Object[] {
                                                        structurePackage != null ? new Integer(1) : new Integer(0),
                                                        structurePackage,
                                                        holderClassName,
                                                        valueTypeName,
                                                        valueToObject,
                                                        objectToValue,
                                                        getClassName
                                                    }));
            }
            // Closing the writer completes the file.
            writer.close();
        } catch (IOException e) {
            // I/O failures reach the compiler as WSDL2JavaException.
            throw new WSDL2JavaException(e);
        }
    }

    private WSDL2Java compiler;
    /**
     * Holder class names generated so far, used to detect two types mapping to one holder name.
     */
    private HashSet generatedJavaTypes = new HashSet();
    /**
     * Names of referenced types that already have a holder.
     */
    private HashSet generatedWrappers = new HashSet();
    private JavaBackendData data;
    /**
     * Types already passed to generateHolder, compared by identity and reset by init.
     */
    private Map alreadyProcessed;

    /**
     * The bundle is loaded once, when the class is initialized, for the default locale. A missing
     * template key throws MissingResourceException.
     */
    static ResourceBundle _messages =
        PropertyResourceBundle.
        getBundle("com/idoox/wasp/tools/wsdl2java/java/MessagesBundle",
                  Locale.getDefault());
}
