package com.garnetor.wasp.tools.wsdl2java.java;

import com.garnetor.xml.schema.util.XMLSchemaUtil;

import java.util.HashSet;
import java.util.Set;

import javax.xml.namespace.QName;

import org.garnetor.wasp.tools.wsdl2java.WSDL2JavaException;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2Java;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2JavaBackend;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2JavaData;
import org.garnetor.xml.schema.Attribute;
import org.garnetor.xml.schema.AttributeGroup;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.SchemaConstruct;
import org.garnetor.xml.schema.Type;

/**
 * Name, string and schema helpers of the Java backends of WSDL2Java.
 */
public final class Helper {

    /**
     * Namespace of the pseudo schema types of attachments; the local part is the Java class.
     */
    public static final String ATTACHMENT_NS = "http://ixretia.com/attachments";

    public static final QName ATTACHMENT_TYPE =
        new QName(ATTACHMENT_NS, "org.garnetor.wasp.types.MessageAttachment");

    public static final QName REQUEST_ATTACHMENT_TYPE =
        new QName(ATTACHMENT_NS, "org.garnetor.wasp.types.RequestMessageAttachment");

    public static final QName RESPONSE_ATTACHMENT_TYPE =
        new QName(ATTACHMENT_NS, "org.garnetor.wasp.types.ResponseMessageAttachment");

    private static final Set KEYWORDS = new HashSet();

    static {
        String[] keywords = {
            "abstract", "assert", "boolean", "break", "byte", "case", "catch", "char", "class", "const",
            "continue", "default", "do", "double", "else", "enum", "extends", "final", "finally", "float",
            "for", "goto", "if", "implements", "import", "instanceof", "int", "interface", "long", "native",
            "new", "package", "private", "protected", "public", "return", "short", "static", "strictfp",
            "super", "switch", "synchronized", "this", "throw", "throws", "transient", "try", "void",
            "volatile", "while", "true", "false", "null"};
        for (int i = 0; i < keywords.length; i++) {
            KEYWORDS.add(keywords[i]);
        }
    }

    private Helper() {
    }

    /**
     * "point" gives "Point"; null and "" are returned as they are.
     */
    public static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return s;
        }
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /**
     * "Point" gives "point"; null and "" are returned as they are.
     */
    public static String unCapitalize(String s) {
        if (s == null || s.length() == 0) {
            return s;
        }
        return Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    /**
     * Turns a source array type into the form Class.forName takes: "com.x.Point[][]" gives
     * "[[Lcom.x.Point;" and "int[]" gives "[I". Other names are returned as they are.
     */
    public static String convertToSignaturedArray(String typeName) {
        if (typeName == null || !typeName.endsWith("[]")) {
            return typeName;
        }
        StringBuffer dims = new StringBuffer();
        String component = typeName;
        while (component.endsWith("[]")) {
            dims.append('[');
            component = component.substring(0, component.length() - 2);
        }
        return dims.toString() + primitiveCode(component);
    }

    private static String primitiveCode(String component) {
        String[] names = {"boolean", "byte", "char", "short", "int", "long", "float", "double"};
        String[] codes = {"Z", "B", "C", "S", "I", "J", "F", "D"};
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(component)) {
                return codes[i];
            }
        }
        return "L" + component + ";";
    }

    /**
     * The component type of an array type in either form: "com.x.Point[]" and "[Lcom.x.Point;"
     * both give "com.x.Point". Other names are returned as they are.
     */
    public static String removeArrays(String typeName) {
        if (typeName == null) {
            return null;
        }
        String ret = typeName;
        while (ret.endsWith("[]")) {
            ret = ret.substring(0, ret.length() - 2);
        }
        if (ret.startsWith("[")) {
            while (ret.startsWith("[")) {
                ret = ret.substring(1);
            }
            if (ret.startsWith("L") && ret.endsWith(";")) {
                ret = ret.substring(1, ret.length() - 1);
            }
        }
        return ret;
    }

    /**
     * Doubles every backslash, for use inside a Java string literal.
     */
    public static String escapeBackslashes(String s) {
        return replace(s, "\\", "\\\\");
    }

    /**
     * Puts a backslash before every double quote, for use inside a Java string literal.
     */
    public static String escapeQuotes(String s) {
        return replace(s, "\"", "\\\"");
    }

    private static String replace(String s, String what, String with) {
        if (s == null) {
            return null;
        }
        StringBuffer ret = new StringBuffer();
        int from = 0;
        int at;
        while ((at = s.indexOf(what, from)) >= 0) {
            ret.append(s.substring(from, at)).append(with);
            from = at + what.length();
        }
        ret.append(s.substring(from));
        return ret.toString();
    }

    /**
     * Makes a Java identifier of an XML name: characters a Java identifier cannot hold become
     * '_', and a name starting with a digit or equal to a keyword gets a leading '_'. "order-id"
     * gives "order_id" and "class" gives "_class".
     */
    public static String toJavaIdentifier(String name) {
        if (name == null || name.length() == 0) {
            return "_";
        }
        StringBuffer ret = new StringBuffer(name.length() + 1);
        if (!Character.isJavaIdentifierStart(name.charAt(0))) {
            ret.append('_');
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            ret.append(Character.isJavaIdentifierPart(c) ? c : '_');
        }
        String id = ret.toString();
        return KEYWORDS.contains(id) ? "_" + id : id;
    }

    /**
     * Reads "{namespace}local" or a bare "local" (no namespace).
     */
    public static QName parseQName(String s) {
        if (s.startsWith("{")) {
            int end = s.indexOf('}');
            if (end > 0) {
                return new QName(s.substring(1, end), s.substring(end + 1));
            }
        }
        return new QName("", s);
    }

    /**
     * Passes every attribute of the type, its attribute groups included, to the compiler in the
     * given phase. Groups seen before are skipped, so groups that include each other end; null
     * starts a new record.
     */
    public static void processAttributes(WSDL2Java compiler, String phase, Type type, WSDL2JavaData data,
                                         Set processedGroups) throws WSDL2JavaException {
        if (processedGroups == null) {
            processedGroups = new HashSet();
        }
        processAttributes(compiler, phase, type.getAttributes(), data);
        processGroups(compiler, phase, type.getAttributeGroups(), data, processedGroups);
    }

    private static void processGroups(WSDL2Java compiler, String phase, AttributeGroup[] groups,
                                      WSDL2JavaData data, Set processedGroups) throws WSDL2JavaException {
        if (groups == null) {
            return;
        }
        for (int i = 0; i < groups.length; i++) {
            if (!processedGroups.add(groups[i])) {
                continue;
            }
            processAttributes(compiler, phase, groups[i].getAttributes(), data);
            processGroups(compiler, phase, groups[i].getAttributeGroups(), data, processedGroups);
        }
    }

    private static void processAttributes(WSDL2Java compiler, String phase, Attribute[] attributes,
                                          WSDL2JavaData data) throws WSDL2JavaException {
        if (attributes == null) {
            return;
        }
        for (int i = 0; i < attributes.length; i++) {
            compiler.processAttribute(phase, attributes[i], data);
        }
    }

    /**
     * Whether an argument of the type can be passed as one argument per element of it: a
     * structure of single elements, with no attributes, that is not an array.
     */
    public static boolean shouldFlatten(WSDL2JavaData data, Type type) {
        if (type == null) {
            return false;
        }
        type = XMLSchemaUtil.dereferenceType(type);
        if (XMLSchemaUtil.isArray(type) || XMLSchemaUtil.isMSArray(type)) {
            return false;
        }
        if ((type.getAttributes() != null && type.getAttributes().length > 0)
                || (type.getAttributeGroups() != null && type.getAttributeGroups().length > 0)) {
            return false;
        }
        SchemaConstruct[] content = XMLSchemaUtil.getAllSubconstructs(type);
        if (content == null || content.length == 0) {
            return false;
        }
        for (int i = 0; i < content.length; i++) {
            if (content[i].getConstructType() != SchemaConstruct.ConstructType.MEMBER) {
                return false;
            }
            int max = ((Member) content[i]).getMaxOccurs();
            if (max > 1 || max == -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * As shouldFlatten for the element's type; a repeated element is never flattened.
     */
    public static boolean shouldFlatten(WSDL2JavaData data, Member element) {
        if (element == null) {
            return false;
        }
        if (element.getMaxOccurs() > 1 || element.getMaxOccurs() == -1) {
            return false;
        }
        return shouldFlatten(data, XMLSchemaUtil.dereferenceMember(element).getType());
    }

    /**
     * Processes each element of the structure in the phase instead of the structure itself, so
     * each becomes an argument of its own.
     */
    public static WSDL2JavaBackend.ProcessingState flattenType(WSDL2Java compiler, String phase, Type type,
                                                              WSDL2JavaData data) throws WSDL2JavaException {
        SchemaConstruct[] content = XMLSchemaUtil.getAllSubconstructs(XMLSchemaUtil.dereferenceType(type));
        for (int i = 0; i < content.length; i++) {
            Member member = (Member) content[i];
            if (!compiler.processElement(phase, member, data)) {
                throw new WSDL2JavaException("No mapping for " + member);
            }
        }
        return WSDL2JavaBackend.ProcessingState.OK;
    }

    /**
     * flattenType for the element's type.
     */
    public static WSDL2JavaBackend.ProcessingState flattenElement(WSDL2Java compiler, String phase, Member element,
                                                                 WSDL2JavaData data) throws WSDL2JavaException {
        return flattenType(compiler, phase, XMLSchemaUtil.dereferenceMember(element).getType(), data);
    }
}
