package org.ixretia.uddi.client.serialization;

import javax.xml.namespace.QName;

/**
 * Key of a deserialization mapping: the element declared at a place and the element found there.
 * The mapped deserializer reads the found element in place of the declared one.
 */
public class DeserializationMappingKey {

    private final QName declared;
    private final QName actual;

    public DeserializationMappingKey(QName declared, QName actual) {
        this.declared = declared;
        this.actual = actual;
    }

    public QName getDeclared() {
        return declared;
    }

    public QName getActual() {
        return actual;
    }

    public boolean equals(Object other) {
        if (!(other instanceof DeserializationMappingKey)) {
            return false;
        }
        DeserializationMappingKey key = (DeserializationMappingKey) other;
        return declared.equals(key.declared) && actual.equals(key.actual);
    }

    public int hashCode() {
        return declared.hashCode() * 31 + actual.hashCode();
    }

    public String toString() {
        return actual + " for " + declared;
    }
}
