package com.ixretia.saaj.soap12.common;

import com.ixretia.saaj.soap.NameImpl;

import javax.xml.soap.Name;

import org.garnetor.xmlrpc.Constants;

/**
 * Names of the SOAP 1.2 fault elements.
 */
public class SOAP12Constants {

    /** The SOAP 1.2 envelope namespace. */
    public static final String ENVELOPE_NS = Constants.SOAP12_ENVELOPE_NS;

    /** The prefix used for the envelope namespace. */
    public static final String ENVELOPE_PREFIX = "env";

    public static final Name FAULT_CODE = new NameImpl("Code", ENVELOPE_PREFIX, ENVELOPE_NS);
    public static final Name FAULT_SUBCODE = new NameImpl("Subcode", ENVELOPE_PREFIX, ENVELOPE_NS);
    public static final Name FAULT_CODE_VALUE = new NameImpl("Value", ENVELOPE_PREFIX, ENVELOPE_NS);
    public static final Name FAULT_NODE = new NameImpl("Node", ENVELOPE_PREFIX, ENVELOPE_NS);

    private SOAP12Constants() {
    }
}
