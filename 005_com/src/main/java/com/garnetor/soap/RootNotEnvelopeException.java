package com.garnetor.soap;

import javax.xml.namespace.QName;

/**
 * Thrown when the root element of a SOAP message is not an Envelope.
 */
public class RootNotEnvelopeException extends Exception {

    private final QName rootName;

    /**
     * Creates the exception for the root element found.
     */
    public RootNotEnvelopeException(QName rootName) {
        super("Root element " + rootName + " is not a SOAP Envelope");
        this.rootName = rootName;
    }

    /**
     * Returns the name of the root element found.
     */
    public QName getRootName() {
        return rootName;
    }
}
