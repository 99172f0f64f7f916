package com.garnetor.wasp.interrefs;

import javax.xml.namespace.QName;

/**
 * Names used when references to web services (interface references) are written into messages.
 */
public final class Interrefs {

    /**
     * Namespace of the interface reference types and of their qualified child elements.
     */
    public static final String IREF_NS = "http://garnetor.com/interface";

    /**
     * Schema type of an interface reference whose member declares no named type.
     */
    public static final QName IREF_TYPE_QNAME = new QName(IREF_NS, "ServiceReference");

    private Interrefs() {
    }
}
