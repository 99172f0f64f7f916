package org.garnetor.xml.schema;

import java.util.HashMap;
import java.util.Map;

/**
 * Carried by an enumeration type (kind 20) under the name "SimpleTypeEnumExtension": maps the
 * Java field name of each enumerated value to its XML value.
 */
public class SimpleTypeEnumExtension extends Extension {

    /** The name the extension is stored under. */
    public static final String NAME = "SimpleTypeEnumExtension";

    private final Map javaToXml = new HashMap();

    /**
     * Records the XML value of the enumeration constant with the given Java field name.
     */
    public void addValue(String javaName, String xmlValue) {
        javaToXml.put(javaName, xmlValue);
    }

    /**
     * Returns the XML value for the Java field name, or null when it is not known.
     */
    public String getXMLValue(String javaName) {
        return (String) javaToXml.get(javaName);
    }

    public String toString() {
        return "enumeration" + javaToXml;
    }
}
