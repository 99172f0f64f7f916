package org.ixretia.wasp.dd;

import javax.xml.namespace.QName;

/**
 * SOAP header declared for a handler or header processor.
 */
public interface Header extends DocumentablePart, OrderedPart {

    /**
     * Returns the header element name.
     */
    QName getName();

    /**
     * Sets the header element name.
     */
    void setName(QName name);

    /**
     * Returns the schema type of the header, or null.
     */
    QName getType();

    /**
     * Sets the schema type of the header.
     */
    void setType(QName type);

    /**
     * Returns the Java class the header maps to, or null.
     */
    String getClazz();

    /**
     * Sets the Java class the header maps to.
     */
    void setClazz(String clazz);

    /**
     * Returns true when the header is used on incoming messages.
     */
    boolean isIn();

    /**
     * Sets whether the header is used on incoming messages.
     */
    void setIn(boolean in);

    /**
     * Returns true when the header is used on outgoing messages.
     */
    boolean isOut();

    /**
     * Sets whether the header is used on outgoing messages.
     */
    void setOut(boolean out);

}
