package com.ixretia.saaj.soap.common;

import com.ixretia.saaj.soap.NameImpl;

import javax.xml.soap.Name;

/**
 * Names of the SOAP 1.1 envelope elements and attributes.
 */
public class SOAP11Constants {

    /** The SOAP 1.1 envelope namespace. */
    public static final String ENVELOPE_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    /** The prefix used for the envelope namespace. */
    public static final String ENVELOPE_PREFIX = "soap";

    public static final Name ENVELOPE = new NameImpl("Envelope", ENVELOPE_PREFIX, ENVELOPE_NS);
    public static final Name HEADER = new NameImpl("Header", ENVELOPE_PREFIX, ENVELOPE_NS);
    public static final Name BODY = new NameImpl("Body", ENVELOPE_PREFIX, ENVELOPE_NS);
    public static final Name FAULT = new NameImpl("Fault", ENVELOPE_PREFIX, ENVELOPE_NS);

    /** The fault children are unqualified. */
    public static final Name FAULT_CODE = new NameImpl("faultcode", "", "");
    public static final Name FAULT_STRING = new NameImpl("faultstring", "", "");
    public static final Name FAULT_ACTOR = new NameImpl("faultactor", "", "");
    public static final Name DETAIL = new NameImpl("detail", "", "");

    /** Attributes in the envelope namespace. */
    public static final Name ENCODING_STYLE = new NameImpl("encodingStyle", ENVELOPE_PREFIX, ENVELOPE_NS);
    public static final Name MUST_UNDERSTAND = new NameImpl("mustUnderstand", ENVELOPE_PREFIX, ENVELOPE_NS);
    public static final Name ACTOR = new NameImpl("actor", ENVELOPE_PREFIX, ENVELOPE_NS);

    private SOAP11Constants() {
    }
}
