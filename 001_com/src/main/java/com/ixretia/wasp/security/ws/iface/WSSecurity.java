package com.ixretia.wasp.security.ws.iface;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ixretia.wasp.security.ws.WSSecurityException;
import org.ixretia.wasp.security.ws.conf.MessageConf;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * WS-Security of SOAP messages as DOM documents: creates the wsse:Security and Timestamp headers
 * of a message to send and finds those of a received one. Also the namespaces of the WS-Security
 * versions it knows: the early drafts (Timestamp as a header of its own), the late draft and
 * OASIS 1.0 (Timestamp inside wsse:Security).
 */
public abstract class WSSecurity {

    public static final String OASIS_SECURITY_URI =
        "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";

    public static final String OASIS_WSU_URI =
        "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";

    /** wsse namespaces, the newest last */
    public static final String[] KNOWN_SECURITY_URI = {
        "http://schemas.xmlsoap.org/ws/2002/04/secext",
        "http://schemas.xmlsoap.org/ws/2002/07/secext",
        "http://schemas.xmlsoap.org/ws/2002/12/secext",
        OASIS_SECURITY_URI
    };

    /** wsu namespaces */
    public static final String[] KNOWN_WSU_URI = {
        "http://schemas.xmlsoap.org/ws/2002/04/utility",
        "http://schemas.xmlsoap.org/ws/2002/07/utility",
        "http://schemas.xmlsoap.org/ws/2002/12/utility",
        OASIS_WSU_URI
    };

    /** WS-Security versions of a message configuration */
    public static final String[] KNOWN_VERSIONS = {"OASIS_1_0", "OASIS_1_0_ERRATA", "OASIS_1_1"};

    public static final List KNOWN_SECURITY_URI_LIST = Collections.unmodifiableList(Arrays.asList(KNOWN_SECURITY_URI));

    public static final List KNOWN_WSU_URI_LIST = Collections.unmodifiableList(Arrays.asList(KNOWN_WSU_URI));

    public static final List KNOWN_VERSIONS_LIST = Collections.unmodifiableList(Arrays.asList(KNOWN_VERSIONS));

    public static final List KNOWN_DS_URI_LIST =
        Collections.unmodifiableList(Arrays.asList(new String[] {"http://www.w3.org/2000/09/xmldsig#"}));

    /** the released (OASIS) wsse namespaces */
    public static final List RC_SECURITY_URI_LIST =
        Collections.unmodifiableList(Arrays.asList(new String[] {OASIS_SECURITY_URI}));

    /** the wsse namespaces whose Timestamp is the first child of wsse:Security */
    public static final List LATE_DRAFT_SECURITY_URI_LIST =
        Collections.unmodifiableList(Arrays.asList(new String[] {"http://schemas.xmlsoap.org/ws/2002/12/secext",
                                                                 OASIS_SECURITY_URI}));

    /** wsse namespace to the location of its specification (value and encoding types) */
    public static final Map NS2LOCATION_MAP;

    /** version to wsse namespace */
    public static final Map VERSION2WSE_URI_MAP;

    /** version to wsu namespace */
    public static final Map VERSION2WSU_URI_MAP;

    static {
        Map m = new HashMap();
        m.put(OASIS_SECURITY_URI, "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0");
        NS2LOCATION_MAP = Collections.unmodifiableMap(m);
        Map wse = new HashMap();
        Map wsu = new HashMap();
        for (int i = 0; i < KNOWN_VERSIONS.length; i++) {
            wse.put(KNOWN_VERSIONS[i], OASIS_SECURITY_URI);
            wsu.put(KNOWN_VERSIONS[i], OASIS_WSU_URI);
        }
        VERSION2WSE_URI_MAP = Collections.unmodifiableMap(wse);
        VERSION2WSU_URI_MAP = Collections.unmodifiableMap(wsu);
    }

    /**
     * Creates the wsse:Security header of a message to send (null when the configuration asks
     * for none).
     */
    public abstract WSSecurityHeader createSecurityHeader(MessageConf senderConf, Document message,
                                                          Element timestampElement) throws WSSecurityException;

    /**
     * Returns the wsse:Security headers of a received message.
     */
    public abstract WSSecurityHeader[] getSecurityHeaders(Document message) throws WSSecurityException;

    public abstract WSTimestampHeader createTimestampHeader(MessageConf senderConf, Document message);

    /**
     * Returns the Timestamp of a received message, or null.
     */
    public abstract WSTimestampHeader getTimestampHeader(Document message);

    /**
     * Returns the document (or node) as bytes.
     */
    public abstract byte[] byteArrayFromDOM(Node node);
}
