package org.garnetor.xmlrpc.header;

import javax.xml.namespace.QName;

/**
 * Describes a header a processor handles: its element name, schema type, the Java class it maps
 * to and the directions it appears in (1 in, 2 out, 3 both).
 */
public class Header {

    private QName name;

    private QName type;

    private Class clazz;

    private int direction;

    /**
     * Creates a header description.
     *
     * @param name the element name
     * @param type the schema type, or null
     * @param clazz the Java class, or null
     * @param direction 1 for incoming, 2 for outgoing, 3 for both
     */
    public Header(QName name, QName type, Class clazz, int direction) {
        this.name = name;
        this.type = type;
        this.clazz = clazz;
        this.direction = direction;
    }

    /**
     * Creates a header description without a schema type.
     *
     * @param name the element name
     * @param clazz the Java class, or null
     * @param direction 1 for incoming, 2 for outgoing, 3 for both
     */
    public Header(QName name, Class clazz, int direction) {
        this(name, null, clazz, direction);
    }

    /**
     * Returns the element name.
     *
     * @return the name
     */
    public QName getName() {
        return name;
    }

    /**
     * Returns the schema type.
     *
     * @return the type, or null
     */
    public QName getType() {
        return type;
    }

    /**
     * Returns the Java class.
     *
     * @return the class, or null
     */
    public Class getClazz() {
        return clazz;
    }

    /**
     * Returns the directions: 1 incoming, 2 outgoing, 3 both.
     *
     * @return the direction bits
     */
    public int getDirection() {
        return direction;
    }
}
