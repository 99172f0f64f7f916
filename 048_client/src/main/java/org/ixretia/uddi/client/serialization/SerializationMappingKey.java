package org.ixretia.uddi.client.serialization;

import javax.xml.namespace.QName;

/**
 * Key of a serialization mapping: the class of a value and the element it is declared as. A
 * value of that class written where that element is declared goes to the mapped serializer.
 */
public class SerializationMappingKey {

    private final String className;
    private final QName element;

    public SerializationMappingKey(String className, QName element) {
        this.className = className;
        this.element = element;
    }

    public String getClassName() {
        return className;
    }

    public QName getElement() {
        return element;
    }

    public boolean equals(Object other) {
        if (!(other instanceof SerializationMappingKey)) {
            return false;
        }
        SerializationMappingKey key = (SerializationMappingKey) other;
        return className.equals(key.className) && element.equals(key.element);
    }

    public int hashCode() {
        return className.hashCode() * 31 + element.hashCode();
    }

    public String toString() {
        return className + " as " + element;
    }
}
