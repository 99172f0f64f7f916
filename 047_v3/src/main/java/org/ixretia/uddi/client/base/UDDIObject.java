package org.ixretia.uddi.client.base;

import java.io.Serializable;
import java.util.Map;

import org.garnetor.xml.TokenWriter;
import org.ixretia.uddi.InvalidParameterException;

/**
 * Base of every registry structure. A structure validates its values in its setters and as a
 * whole in check(), and writes itself as XML through the serializers of its package.
 */
public abstract class UDDIObject implements Cloneable, Serializable {

    protected UDDIObject() {
    }

    /**
     * Checks the structure as a whole: required values set, choices made. The base has nothing
     * to check.
     *
     * @throws InvalidParameterException if the structure is not valid
     */
    public void check() throws InvalidParameterException {
    }

    /**
     * Drops empty parts of the structure.
     *
     * @return true when nothing is left in the structure
     */
    public boolean normalize() {
        return false;
    }

    /**
     * Structures with an element of their own write it through their serializer; a value that
     * has none (an enumeration, written as the content of its holder's element) has no XML form
     * of its own.
     *
     * @return XML representation
     */
    public String toXML() {
        throw new UnsupportedOperationException(getClass().getName() + " has no XML element of its own");
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a mapping between namespaces and prefixes
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        throw new UnsupportedOperationException(getClass().getName() + " has no XML element of its own");
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Structures are equal when their values are; the base holds none.
     */
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass();
    }

    public int hashCode() {
        return getClass().getName().hashCode();
    }

    public String toString() {
        try {
            return toXML();
        } catch (RuntimeException e) {
            return getClass().getName();
        }
    }

    /**
     * Null-safe equality of two values, for the structures' equals methods.
     */
    protected static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Null-safe hash code of a value, for the structures' hashCode methods.
     */
    protected static int hashCode(Object value) {
        return value == null ? 0 : value.hashCode();
    }
}
