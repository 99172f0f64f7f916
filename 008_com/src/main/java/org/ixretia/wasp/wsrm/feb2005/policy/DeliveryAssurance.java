/*
 * Fixes four shared DeliveryAssurance instances, each wrapping a QName in the WS-RM namespace, and
 * maps a QName back to its instance with fromValue. fromValue only ever returns these constants,
 * so callers can compare its results by identity. toString yields the bare local part, such as
 * "InOrder".
 */
package org.ixretia.wasp.wsrm.feb2005.policy;

import javax.xml.namespace.QName;

/**
 * Type safe enumeration of Delivery Assurance config values
 */
public class DeliveryAssurance {

    /**
     * Protected, so outside this package and its subclasses only the constants below exist.
     */
    protected DeliveryAssurance(QName value) {
        this.value = value;
    }

    public static final QName _AtMostOnce = new QName("http://schemas.xmlsoap.org/ws/2005/02/rm", "AtMostOnce");
    public static final QName _AtLeastOnce = new QName("http://schemas.xmlsoap.org/ws/2005/02/rm", "AtLeastOnce");
    public static final QName _ExactlyOnce = new QName("http://schemas.xmlsoap.org/ws/2005/02/rm", "ExactlyOnce");
    public static final QName _InOrder = new QName("http://schemas.xmlsoap.org/ws/2005/02/rm", "InOrder");

    public static final DeliveryAssurance AtMostOnce = new DeliveryAssurance(_AtMostOnce);
    public static final DeliveryAssurance AtLeastOnce = new DeliveryAssurance(_AtLeastOnce);
    public static final DeliveryAssurance ExactlyOnce = new DeliveryAssurance(_ExactlyOnce);
    public static final DeliveryAssurance InOrder = new DeliveryAssurance(_InOrder);

    private QName value;

    public QName getValue() {
        return value;
    }

    /**
     * Matches on namespace and local part, since QName.equals ignores the prefix. Any other QName,
     * or null, gives null rather than an exception.
     */
    public static DeliveryAssurance fromValue(QName value) {
        if(_AtMostOnce.equals(value)) {
            return AtMostOnce;
        } else if(_AtLeastOnce.equals(value)) {
            return AtLeastOnce;
        } else if(_ExactlyOnce.equals(value)) {
            return ExactlyOnce;
        } else if(_InOrder.equals(value)) {
            return InOrder;
        }
        return null;
    }

    public boolean equals(Object obj) {
        return this == obj || value.equals(obj);
    }

    public int hashCode() {
        return value.hashCode();
    }

    public String toString() {
        return value.getLocalPart();
    }

}
