package org.garnetor.xmlrpc;

import java.io.IOException;
import java.util.List;

import javax.xml.namespace.QName;

import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.Tokenizer;

/**
 * The fault carried by a message: its code and subcodes, its human readable string, the actor or
 * role and node that raised it, and its detail as XML.
 */
public interface Fault {

    /**
     * Returns the fault code.
     *
     * @return the fault code
     */
    public QName getFaultCode();

    /**
     * Sets the fault code.
     *
     * @param faultCode the fault code
     */
    public void setFaultCode(QName faultCode);

    /**
     * Returns the subcodes of the fault, outermost first, as a list of QNames.
     *
     * @return the subcodes, an empty list when there are none
     */
    public List getFaultSubcodes();

    /**
     * Appends a subcode after the subcodes already present.
     *
     * @param subcode the subcode
     */
    public void addFaultSubcode(QName subcode);

    /**
     * Returns the fault string.
     *
     * @return the fault string
     */
    public String getFaultString();

    /**
     * Sets the fault string.
     *
     * @param faultString the fault string
     */
    public void setFaultString(String faultString);

    /**
     * Sets the reason of the fault, the fault string of SOAP 1.2.
     *
     * @param reason the reason text
     */
    public void setFaultReason(String reason);

    /**
     * Returns the actor that raised the fault.
     *
     * @return the fault actor, or null
     */
    public String getFaultActor();

    /**
     * Sets the role of the node that raised the fault.
     *
     * @param role the role URI
     */
    public void setFaultRole(String role);

    /**
     * Sets the node that raised the fault.
     *
     * @param node the node URI
     */
    public void setFaultNode(String node);

    /**
     * Returns a tokenizer over the content of the fault detail, standing on its first token.
     *
     * @return the detail tokenizer, or null when the fault has no detail
     */
    public Tokenizer getDetailTokenizer();

    /**
     * Returns a writer that writes the content of the fault detail.
     *
     * @return the detail writer
     * @throws IOException if the detail cannot be created
     */
    public TokenWriter getDetailTokenWriter() throws IOException;
}
