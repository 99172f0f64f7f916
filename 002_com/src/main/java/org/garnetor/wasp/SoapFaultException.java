package org.garnetor.wasp;

import java.util.Collections;
import java.util.List;

import javax.xml.namespace.QName;

import org.garnetor.xml.Tokenizer;

/**
 * A SOAP fault received from a service, or to be sent by one. Besides the fault code and
 * string it keeps the fault actor (role) and a tokenizer over the fault detail.
 */
public class SoapFaultException extends Exception {
    private QName faultCode;
    private String faultString;
    private String faultActor;
    private Tokenizer detailTokenizer;

    /**
     * Creates the exception from the parts of a SOAP fault.
     *
     * @param faultCode the fault code
     * @param faultString the fault string, also the message of the exception
     * @param faultActor the fault actor, may be null
     * @param detailTokenizer a tokenizer positioned at the fault detail, may be null
     */
    public SoapFaultException(QName faultCode, String faultString, String faultActor, Tokenizer detailTokenizer) {
        super(faultString);
        this.faultCode = faultCode;
        this.faultString = faultString;
        this.faultActor = faultActor;
        this.detailTokenizer = detailTokenizer;
    }

    /**
     * @return the fault code
     */
    public QName getFaultCode() {
        return faultCode;
    }

    /**
     * @return the fault string
     */
    public String getFaultString() {
        return faultString;
    }

    /**
     * @return the fault reason, which is the fault string
     */
    public String getFaultReason() {
        return faultString;
    }

    /**
     * @return the fault role, which is the fault actor, or null
     */
    public String getFaultRole() {
        return faultActor;
    }

    /**
     * @return the fault node; a fault built from code, string and actor has none, so null
     */
    public String getFaultNode() {
        return null;
    }

    /**
     * @return the fault subcodes as QNames; a fault built from code, string and actor has none
     */
    public List getFaultSubcodes() {
        return Collections.EMPTY_LIST;
    }

    /**
     * @return the tokenizer over the fault detail, or null
     */
    public Tokenizer getDetailTokenizer() {
        return detailTokenizer;
    }
}
