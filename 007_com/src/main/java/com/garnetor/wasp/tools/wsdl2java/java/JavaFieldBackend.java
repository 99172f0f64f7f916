/*
 * Emits one Java field for each schema type, attribute or element reached in the
 * "create-subconstruct-field" phase, appending its declaration and any template-built accessors to
 * the StringBuffer held in "construct-body-buffer". Each process method first runs the compiler's
 * "java-type" phase inside a fresh variable scope to learn the Java type name. It then picks a
 * member name and makes it unique against the names recorded for the enclosing
 * "java-structure-type" in the shared "java-fields-map". It stores that name as the construct's
 * Java name and passes everything to createSubconstructField. The options object under
 * "wsdl2java-options" is fetched lazily on the first process call, because init clears it.
 */
package com.garnetor.wasp.tools.wsdl2java.java;

import com.garnetor.xml.schema.util.XMLSchemaUtil;

import java.text.MessageFormat;
import java.util.HashMap;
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
import org.garnetor.xml.schema.Attribute;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.Type;

/**
 * Each process method returns CALL_NEXT for any phase other than "create-subconstruct-field", so
 * other backends can handle it.
 */
public class JavaFieldBackend extends AbstractWSDL2JavaBackend {
    /**
     * Only the compiler is kept; data is reset to null so the next process call reloads the
     * options from the current variables.
     */
    public void init(Map options, WSDL2Java compiler, WSDL2JavaData data) throws WSDL2JavaException {
        this.compiler = compiler;
        this.data = null;
    }

    public WSDL2JavaBackend.ProcessingState processType(String phase, Type type, WSDL2JavaData cdata) throws WSDL2JavaException {
        // Precondition: "wsdl2java-options" must hold a JavaBackendData, or the cast fails with
        // ClassCastException.
        if (data == null) {
            data = (JavaBackendData)cdata.variables.getVariable("wsdl2java-options");
        }

        if (!phase.equals("create-subconstruct-field")) {
            return WSDL2JavaBackend.ProcessingState.CALL_NEXT;
        }

        // Only type kinds 35 through 39 get a field here; every other kind is passed on unchanged.
        if (type.getKind() != 35 &&
            type.getKind() != 37 &&
            type.getKind() != 38 &&
            type.getKind() != 36 &&
            type.getKind() != 39) {
            return WSDL2JavaBackend.ProcessingState.CALL_NEXT;
        }

        // The nested scope keeps the "java-type-name" result from overwriting a caller's variable
        // of the same name, so the value must be read before leave() discards the scope.
        cdata.variables.enter();
        cdata.variables.defineVariable("java-type-name", null);
        compiler.processType("java-type", type, cdata);
        String generatedType = (String)cdata.variables.getVariable("java-type-name");
        cdata.variables.leave();
        // A null name means no backend mapped the type, so nothing is appended and the type falls
        // through to CALL_NEXT.
        if (generatedType != null) {
            StringBuffer body = (StringBuffer)cdata.variables.getVariable("construct-body-buffer");
            // The member name is the generated type's class name, after Helper.removeArrays and
            // data.getClassName, with its first letter lowered by Helper.unCapitalize.
            String memberName = Helper.unCapitalize(data.getClassName(Helper.removeArrays(generatedType), ""));
            // Kind 39 always starts from the name "any", which is still suffixed below if it
            // clashes.
            if (type.getKind() == 39) {
                memberName = "any";
            }
            Map fields = (Map)cdata.variables.getVariable("java-fields-map");
            if (cdata.variables.contains("java-structure-type")) {
                Type structType = (Type)cdata.variables.getVariable("java-structure-type");
                // A clash is resolved by appending the smallest free counter. For example, if
                // "item" and "item1" are taken, the loop stops at i = 2 and the field becomes
                // "item2".
                if (fieldExists(fields, structType, memberName)) {
                    int i=1;
                    while (fieldExists(fields, structType, memberName+i)) {
                        i++;
                    }
                    memberName+=i;
                }
                // Recording the chosen name makes a later member that derives the same name
                // receive a suffix.
                addField(fields, structType, memberName);
            }
            type.setJavaName(memberName);
            // The chosen type and name are handed back only when a caller already has
            // "construct-java-type" in scope.
            if (cdata.variables.contains("construct-java-type")) {
                cdata.variables.setVariable("construct-java-type", generatedType);
                cdata.variables.setVariable("construct-java-type-name", memberName);
            }
            // The capitalized name passes through Helper.removeArrays after capitalizing, and the
            // templates receive it for accessor names.
            return createSubconstructField(generatedType,
                                           memberName,
                                           Helper.removeArrays(Helper.capitalize(memberName)),
                                           body);
        }
        return WSDL2JavaBackend.ProcessingState.CALL_NEXT;
    }

    /**
     * Works like processType, but it names the field from the attribute itself and passes the
     * attribute on when it has no Java type mapping.
     */
    public WSDL2JavaBackend.ProcessingState processAttribute(String phase, Attribute attribute, WSDL2JavaData cdata) throws WSDL2JavaException {
        if (data == null) {
            data = (JavaBackendData)cdata.variables.getVariable("wsdl2java-options");
        }

        if (!phase.equals("create-subconstruct-field")) {
            return WSDL2JavaBackend.ProcessingState.CALL_NEXT;
        }

        // Dereferencing means the name, the type lookup and setJavaName all apply to the
        // referenced declaration.
        attribute = XMLSchemaUtil.dereferenceAttribute(attribute);

        cdata.variables.enter();
        cdata.variables.defineVariable("java-type-name", null);
        compiler.processAttribute("java-type", attribute, cdata);
        String memberTypeName = (String)cdata.variables.getVariable("java-type-name");
        cdata.variables.leave();
        // The attribute has no Java type, so it adds no field and later backends may try it.
        if (memberTypeName == null) {
            return WSDL2JavaBackend.ProcessingState.CALL_NEXT;
        }

        // The attribute's XML name is converted by data.getJavaName before the uniqueness check
        // below.
        String memberName = data.getJavaName(attribute.getName());
        Map fields = (Map)cdata.variables.getVariable("java-fields-map");
        if (cdata.variables.contains("java-structure-type")) {
            Type structType = (Type)cdata.variables.getVariable("java-structure-type");
            if (fieldExists(fields, structType, memberName)) {
                int i=1;
                while (fieldExists(fields, structType, memberName+i)) {
                    i++;
                }
                memberName+=i;
            }
            addField(fields, structType, memberName);
        }
        attribute.setJavaName(memberName);
        // Only the first character is upper-cased, so "count" becomes "Count". An empty name would
        // throw StringIndexOutOfBoundsException from charAt(0).
        String uppercasedMemberName = ""+Character.toUpperCase(memberName.charAt(0))+
            memberName.substring(1);

        StringBuffer body = (StringBuffer)cdata.variables.getVariable("construct-body-buffer");
        if (cdata.variables.contains("construct-java-type")) {
            cdata.variables.setVariable("construct-java-type", memberTypeName);
            cdata.variables.setVariable("construct-java-type-name", memberName);
        }
        return createSubconstructField(memberTypeName,
                                       memberName,
                                       uppercasedMemberName,
                                       body);
    }


    /**
     * Unlike processAttribute, an element whose "java-type" phase finds no handler is treated as
     * an error rather than passed on.
     */
    public WSDL2JavaBackend.ProcessingState processElement(String phase, Member element, WSDL2JavaData cdata) throws WSDL2JavaException {
        if (data == null) {
            data = (JavaBackendData)cdata.variables.getVariable("wsdl2java-options");
        }

        if (!phase.equals("create-subconstruct-field")) {
            return WSDL2JavaBackend.ProcessingState.CALL_NEXT;
        }

        cdata.variables.enter();
        cdata.variables.defineVariable("java-type-name", null);
        // compiler.processElement returns false when no backend handled the element.
        if (!compiler.processElement("java-type", element, cdata)) {
            throw new WSDL2JavaException("No handler found for "+element);
        }
        String memberTypeName = (String)cdata.variables.getVariable("java-type-name");
        cdata.variables.leave();

        // The name comes from data.getJavaName applied to the whole element, not only to its name
        // string.
        String memberName = data.getJavaName(element);
        Map fields = (Map)cdata.variables.getVariable("java-fields-map");
        if (cdata.variables.contains("java-structure-type")) {
            Type structType = (Type)cdata.variables.getVariable("java-structure-type");
            if (fieldExists(fields, structType, memberName)) {
                int i=1;
                while (fieldExists(fields, structType, memberName+i)) {
                    i++;
                }
                memberName+=i;
            }
            addField(fields, structType, memberName);
        }

        element.setJavaName(memberName);
        String uppercasedMemberName = ""+Character.toUpperCase(memberName.charAt(0))+
            memberName.substring(1);

        StringBuffer body = (StringBuffer)cdata.variables.getVariable("construct-body-buffer");
        if (cdata.variables.contains("construct-java-type")) {
            cdata.variables.setVariable("construct-java-type", memberTypeName);
            cdata.variables.setVariable("construct-java-type-name", memberName);
        }
        return createSubconstructField(memberTypeName,
                                       memberName,
                                       uppercasedMemberName,
                                       body);
    }

    /**
     * Names the one phase that the process methods act on.
     */
    public String[] getRecognizedPhases() {
        return new String[] { "create-subconstruct-field" };
    }

    /**
     * The interface mode emits only the interface template, while every other mode emits a field
     * declaration.
     */
    private WSDL2JavaBackend.ProcessingState createSubconstructField(String memberTypeName,
                                                                     String memberName,
                                                                     String uppercasedMemberName,
                                                                     StringBuffer body) {
        // generating mode 1 produces interfaces
        if (compiler.getTypesGeneratingMode() == WSDL2Java.MODE_TYPES_AS_INTERFACES) {
            return createSubconstructFieldInterface(memberTypeName,
                                                    memberName,
                                                    uppercasedMemberName,
                                                    body);
        } else {
            return createSubconstructFieldStructure(memberTypeName,
                                                    memberName,
                                                    uppercasedMemberName,
                                                    body);
        }
    }

    /**
     * Writes one declaration line such as "    public int count;\n". Only the JavaBeans mode makes
     * it protected and adds the accessor template after it.
     */
    private WSDL2JavaBackend.ProcessingState createSubconstructFieldStructure(String memberTypeName,
                                                                              String memberName,
                                                                              String uppercasedMemberName,
                                                                              StringBuffer body) {
        // generating mode 2 produces beans with protected fields and accessors
        if (compiler.getTypesGeneratingMode() == WSDL2Java.MODE_TYPES_AS_JAVABEANS) {
            body.append("    protected ");
        } else {
            body.append("    public ");
        }
        body.append(memberTypeName);
        body.append(" ");
        body.append(memberName);
        body.append(";\n");
        // The template arguments are, in order: type, name, capitalized name, and a flag that is 1
        // only for the primitive "boolean".
        if (compiler.getTypesGeneratingMode() == WSDL2Java.MODE_TYPES_AS_JAVABEANS) {
            body.append(MessageFormat.format(_messages.getString("wsdlcompiler.java.struct.javabean"),
                                             new Object[] {
                                                 memberTypeName,
                                                 memberName,
                                                 uppercasedMemberName,
                                                 memberTypeName.equals("boolean") ? new Integer(1) : new Integer(0)
                                             }));
        }
        return WSDL2JavaBackend.ProcessingState.OK;
    }


    /**
     * No field line is written here; the interface template alone gets the same four arguments,
     * with the flag set to 1 for both "boolean" and "java.lang.Boolean".
     */
    private WSDL2JavaBackend.ProcessingState createSubconstructFieldInterface(String memberTypeName,
                                                                              String memberName,
                                                                              String uppercasedMemberName,
                                                                              StringBuffer body) {
        body.append(MessageFormat.format(_messages.getString("wsdlcompiler.java.struct.iface"),
                                         new Object[] {
                                             memberTypeName,
                                             memberName,
                                             uppercasedMemberName,
                                             memberTypeName.equals("boolean") || memberTypeName.equals("java.lang.Boolean")?new Integer(1):new Integer(0)
                                         }));
        return WSDL2JavaBackend.ProcessingState.OK;
    }

    /**
     * Walks from the given type up through its base types and stops at the first level whose map
     * already holds the name. It answers whether the Type recorded there is that very object,
     * compared by identity. A name that a base type recorded for itself therefore counts as taken,
     * and a type without an id is skipped.
     */
    private boolean fieldExists(Map fields, Type type, String variable) {
        while (type != null) {
            QName typeName = data.getTypeId(type);
            if (typeName != null) {
                Map structure = (Map)fields.get(typeName);
                if (structure != null) {
                    if (structure.containsKey(variable)) {
                        return (structure.get(variable) == type);
                    }
                }
            }
            type = type.getBaseType();
        }
        return false;
    }

    /**
     * Records name to type in the inner map keyed by the type's id, creating that map on first
     * use. A null type or a type without an id records nothing.
     */
    private void addField(Map fields, Type type, String variable) {
        if (type != null) {
            QName typeName = data.getTypeId(type);
            if (typeName != null) {
                Map structure = (Map)fields.get(typeName);
                if (structure == null) {
                    structure = new HashMap();
                    fields.put(typeName, structure);
                }
                structure.put(variable, type);
            }
            type = type.getBaseType();
        }
    }

    /**
     * The compiler is set by init, and data is filled lazily by the process methods.
     */
    WSDL2Java compiler;
    JavaBackendData data;

    /**
     * The bundle is loaded once, when the class is initialized, for the default locale. getString
     * throws MissingResourceException if a template key is absent.
     */
    static ResourceBundle _messages =
        PropertyResourceBundle.
        getBundle("com/idoox/wasp/tools/wsdl2java/java/MessagesBundle",
                  Locale.getDefault());
}
