package com.garnetor.wasp.serialization;

import java.util.HashSet;
import java.util.Set;

/**
 * Maps XML names to Java identifiers: characters that cannot appear in an identifier are
 * dropped and the letter after them is upper-cased ("first-name" gives "firstName"); a name that
 * is a Java keyword, or does not start like an identifier, gets a leading '_'.
 */
public final class JavaIdentifierHelper {

    /**
     * Keywords and literals of Java 1.4.
     */
    private static final Set keywords14 = new HashSet();

    /**
     * Keywords and literals of Java 5 (those of 1.4 and "enum").
     */
    private static final Set keywords5 = new HashSet();

    static {
        String[] words = {
            "abstract", "assert", "boolean", "break", "byte", "case", "catch", "char", "class", "const",
            "continue", "default", "do", "double", "else", "extends", "false", "final", "finally",
            "float", "for", "goto", "if", "implements", "import", "instanceof", "int", "interface",
            "long", "native", "new", "null", "package", "private", "protected", "public", "return",
            "short", "static", "strictfp", "super", "switch", "synchronized", "this", "throw",
            "throws", "transient", "true", "try", "void", "volatile", "while"
        };
        for (int i = 0; i < words.length; i++) {
            keywords14.add(words[i]);
            keywords5.add(words[i]);
        }
        keywords5.add("enum");
    }

    private JavaIdentifierHelper() {
    }

    /**
     * Maps an XML name to a Java identifier with the keywords of Java 1.4.
     *
     * @param xmlName the XML name
     * @return the identifier
     */
    public static String mapXmlName2Java(String xmlName) {
        return mapXmlName2Java14(xmlName);
    }

    /**
     * Maps an XML name to a Java identifier with the keywords of Java 1.4.
     *
     * @param xmlName the XML name
     * @return the identifier
     */
    public static String mapXmlName2Java14(String xmlName) {
        return map(xmlName, keywords14);
    }

    /**
     * Maps an XML name to a Java identifier with the keywords of Java 5.
     *
     * @param xmlName the XML name
     * @return the identifier
     */
    public static String mapXmlName2Java5(String xmlName) {
        return map(xmlName, keywords5);
    }

    private static String map(String xmlName, Set keywords) {
        if (xmlName == null) {
            return null;
        }
        StringBuffer ret = new StringBuffer(xmlName.length());
        boolean upper = false;
        for (int i = 0; i < xmlName.length(); i++) {
            char c = xmlName.charAt(i);
            if (Character.isJavaIdentifierPart(c) && c != '$') {
                ret.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            } else {
                upper = ret.length() > 0;
            }
        }
        String id = ret.toString();
        if (id.length() == 0 || !Character.isJavaIdentifierStart(id.charAt(0)) || keywords.contains(id)) {
            id = "_" + id;
        }
        return id;
    }
}
