package com.ixretia.saaj.get.common;

import com.ixretia.saaj.soap.NameImpl;

import javax.xml.soap.Name;

/**
 * Names of the envelope elements of a message built from an HTTP GET request; they mirror the SOAP
 * 1.1 ones in the product's own GET namespace.
 */
public class GETConstants {

    /** The namespace of the GET envelope, as the GET protocol detector writes it. */
    public static final String ENVELOPE_NS = "http://ixretia.com/wasp/protocol/get";

    /** The prefix of the GET envelope namespace. */
    public static final String ENVELOPE_PREFIX = "e";

    public static final Name ENVELOPE = new NameImpl("Envelope", ENVELOPE_PREFIX, ENVELOPE_NS);
    public static final Name HEADER = new NameImpl("Header", ENVELOPE_PREFIX, ENVELOPE_NS);
    public static final Name BODY = new NameImpl("Body", ENVELOPE_PREFIX, ENVELOPE_NS);
    public static final Name FAULT = new NameImpl("Fault", ENVELOPE_PREFIX, ENVELOPE_NS);

    /** The fault children are unqualified. */
    public static final Name FAULT_CODE = new NameImpl("faultcode", "", "");
    public static final Name FAULT_STRING = new NameImpl("faultstring", "", "");
    public static final Name FAULT_ACTOR = new NameImpl("faultactor", "", "");
    public static final Name DETAIL = new NameImpl("detail", "", "");

    private GETConstants() {
    }
}
