package com.garnetor.wasp;

import javax.xml.namespace.QName;

/**
 * A SOAP header a header processor handles, as given to the add...HeaderProcessor methods of a
 * processing configuration: the header element, its schema type, the Java class it maps to,
 * and the directions it is processed in (1 incoming, 2 outgoing, 3 both).
 */
public class Header {
    private final QName name;
    private final QName type;
    private final Class clzz;
    private final int direction;

    /**
     * @param name the name of the header element
     * @param type the schema type of the header
     * @param clzz the Java class of the header content
     * @param direction the directions the header is processed in
     */
    public Header(QName name, QName type, Class clzz, int direction) {
        this.name = name;
        this.type = type;
        this.clzz = clzz;
        this.direction = direction;
    }

    /**
     * @return the name of the header element
     */
    public QName getName() {
        return name;
    }

    /**
     * @return the schema type of the header
     */
    public QName getType() {
        return type;
    }

    /**
     * @return the Java class of the header content
     */
    public Class getClzz() {
        return clzz;
    }

    /**
     * @return the directions the header is processed in
     */
    public int getDirection() {
        return direction;
    }
}
