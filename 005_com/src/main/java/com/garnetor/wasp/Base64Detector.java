package com.garnetor.wasp;

import java.util.HashSet;
import java.util.Set;

import org.garnetor.wasp.wsdl.SOAPMethodInfo;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.SchemaConstruct;
import org.garnetor.xml.schema.Type;

/**
 * Tells whether the request or the response of an operation contains base64 encoded binary
 * content anywhere in its parts: an element or type of schema type base64Binary (or the SOAP
 * encoding's base64), directly, by derivation or nested in a complex type.
 */
public class Base64Detector {
    private final SOAPMethodInfo methodInfo;

    /**
     * @param methodInfo the operation, with its parts resolved to schema constructs
     */
    public Base64Detector(SOAPMethodInfo methodInfo) {
        this.methodInfo = methodInfo;
    }

    /**
     * @return true when a body or header part of the request contains base64 content
     */
    public boolean requestContainsBase64Element() {
        return partsContain(methodInfo.parts, true) || partsContain(methodInfo.headerParts, true);
    }

    /**
     * @return true when the return value or a body or header part of the response contains
     *         base64 content
     */
    public boolean responseContainsBase64Element() {
        if (methodInfo.returnValuePart != null && partContains(methodInfo.returnValuePart, false)) {
            return true;
        }
        return partsContain(methodInfo.parts, false) || partsContain(methodInfo.headerParts, false);
    }

    private static boolean partsContain(SOAPMethodInfo.PartInfo[] parts, boolean request) {
        if (parts == null) {
            return false;
        }
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] != null && partContains(parts[i], request)) {
                return true;
            }
        }
        return false;
    }

    private static boolean partContains(SOAPMethodInfo.PartInfo part, boolean request) {
        Set visited = new HashSet();
        if (request) {
            return containsBase64(part.inSchemaElement, visited) || containsBase64(part.inSchemaType, visited);
        }
        return containsBase64(part.outSchemaElement, visited) || containsBase64(part.outSchemaType, visited);
    }

    /**
     * Walks a schema construct: members through their (or their referred member's) type, types
     * through their base types and nested constructs. Each construct is visited once, so
     * recursive types end the walk.
     */
    private static boolean containsBase64(SchemaConstruct construct, Set visited) {
        if (construct == null || !visited.add(construct)) {
            return false;
        }
        if (construct instanceof Member) {
            Member member = (Member) construct;
            return containsBase64(member.getType(), visited) || containsBase64(member.getReferredMember(), visited);
        }
        if (construct instanceof Type) {
            Type type = (Type) construct;
            if (type.getName() != null) {
                String localPart = type.getName().getLocalPart();
                if ("base64Binary".equals(localPart) || "base64".equals(localPart)) {
                    return true;
                }
            }
            if (containsBase64(type.getBaseType(), visited)) {
                return true;
            }
            SchemaConstruct[] subconstructs = type.getSubconstructs();
            if (subconstructs != null) {
                for (int i = 0; i < subconstructs.length; i++) {
                    if (containsBase64(subconstructs[i], visited)) {
                        return true;
                    }
                }
            }
            return false;
        }
        return containsBase64(construct.getReferencedConstruct(), visited);
    }
}
