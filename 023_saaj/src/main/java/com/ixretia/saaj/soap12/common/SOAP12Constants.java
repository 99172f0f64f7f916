package com.ixretia.saaj.soap12.common;

import com.ixretia.saaj.soap.NameImpl;

import javax.xml.soap.Name;

import org.garnetor.xmlrpc.Constants;

/**
 * Names of the SOAP 1.2 envelope elements, fault elements and header block attributes.
 */
public class SOAP12Constants {

    /** The SOAP 1.2 envelope namespace. */
    public static final String ENVELOPE_NS = Constants.SOAP12_ENVELOPE_NS;

    /** The prefix used for the envelope namespace. */
    public static final String ENVELOPE_PREFIX = "env";

    public static final Name ENVELOPE = new NameImpl("Envelope", ENVELOPE_PREFIX, ENVELOPE_NS);
    public static final Name HEADER = new NameImpl("Header", ENVELOPE_PREFIX, ENVELOPE_NS);
    public static final Name BODY = new NameImpl("Body", ENVELOPE_PREFIX, ENVELOPE_NS);
    public static final Name FAULT = new NameImpl("Fault", ENVELOPE_PREFIX, ENVELOPE_NS);

    /** The fault children are in the envelope namespace. */
    public static final Name FAULT_CODE = new NameImpl("Code", ENVELOPE_PREFIX, ENVELOPE_NS);
    public static final Name FAULT_SUBCODE = new NameImpl("Subcode", ENVELOPE_PREFIX, ENVELOPE_NS);
    public static final Name FAULT_CODE_VALUE = new NameImpl("Value", ENVELOPE_PREFIX, ENVELOPE_NS);
    public static final Name FAULT_NODE = new NameImpl("Node", ENVELOPE_PREFIX, ENVELOPE_NS);
    public static final Name FAULT_REASON = new NameImpl("Reason", ENVELOPE_PREFIX, ENVELOPE_NS);
    public static final Name FAULT_REASON_TEXT = new NameImpl("Text", ENVELOPE_PREFIX, ENVELOPE_NS);
    public static final Name FAULT_ROLE = new NameImpl("Role", ENVELOPE_PREFIX, ENVELOPE_NS);
    public static final Name DETAIL = new NameImpl("Detail", ENVELOPE_PREFIX, ENVELOPE_NS);

    /** Attributes of header blocks, in the envelope namespace. */
    public static final Name MUST_UNDERSTAND = new NameImpl("mustUnderstand", ENVELOPE_PREFIX, ENVELOPE_NS);
    public static final Name ROLE = new NameImpl("role", ENVELOPE_PREFIX, ENVELOPE_NS);

    private SOAP12Constants() {
    }
}
