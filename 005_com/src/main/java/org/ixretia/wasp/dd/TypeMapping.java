package org.ixretia.wasp.dd;

import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Mapping of schema types to types of one programming language.
 */
public interface TypeMapping extends NamedPart, DocumentablePart {

    /**
     * Returns the language the types map to, e.g. "java".
     */
    String getLanguage();

    /**
     * Sets the language the types map to.
     */
    void setLanguage(String language);

    /**
     * Maps a schema type to a language type.
     */
    void addMap(QName type, String mapsTo);

    /**
     * Returns the mappings, schema type (QName) to language type (String).
     */
    Map getMaps();

}
