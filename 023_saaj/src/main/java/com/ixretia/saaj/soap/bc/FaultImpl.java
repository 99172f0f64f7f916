package com.ixretia.saaj.soap.bc;

import com.ixretia.saaj.soap.SOAPElementImpl;
import com.ixretia.saaj.soap.SOAPFaultImpl;
import com.ixretia.saaj.soap.util.ReleaseListener;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.soap.Detail;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;

import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xmlrpc.Fault;
import org.ixretia.wasp.soap.SOAPElementContent;

/**
 * The fault of a message seen through the older Fault API, backed by the SOAP 1.1 fault element.
 * SOAP 1.1 has no subcodes and no node, so those are ignored.
 */
public class FaultImpl implements Fault {

    private SOAPFaultImpl fault;

    /** Whether the fault is being written (true) or was received (false). */
    protected boolean output;

    /**
     * The writer of the detail, once asked for; the fault code can no longer change then.
     */
    protected TokenWriter detailTokenWriter;

    /**
     * Creates the view of the fault element; the listener is told when the element is released.
     */
    public FaultImpl(ReleaseListener listener, SOAPFaultImpl fault, boolean output) {
        this.fault = fault;
        this.output = output;
        fault.setListener(listener);
    }

    /**
     * Returns the fault element.
     */
    public SOAPElement getSOAPElement() {
        return fault;
    }

    public QName getFaultCode() {
        return fault.getFaultCodeQName();
    }

    /**
     * Writes the code as prefix:local, declaring the namespace on the fault when needed.
     */
    public void setFaultCode(QName faultCode) {
        String ns = faultCode.getNamespaceURI();
        String code = faultCode.getLocalPart();
        if (ns != null && ns.length() > 0) {
            code = ((SOAPElementImpl) fault).getPrefixForNamespace(ns) + ":" + code;
        }
        try {
            fault.setFaultCode(code);
        } catch (SOAPException e) {
            throw new RuntimeWrappedException(e);
        }
    }

    /**
     * Returns an empty list: SOAP 1.1 faults have no subcodes.
     */
    public List getFaultSubcodes() {
        return new LinkedList();
    }

    /**
     * Does nothing: SOAP 1.1 faults have no subcodes.
     */
    public void addFaultSubcode(QName subcode) {
    }

    public String getFaultString() {
        return fault.getFaultString();
    }

    public void setFaultString(String faultString) {
        try {
            fault.setFaultString(faultString);
        } catch (SOAPException e) {
            throw new RuntimeWrappedException(e);
        }
    }

    /**
     * Sets the fault string, which is the reason in SOAP 1.1.
     */
    public void setFaultReason(String reason) {
        setFaultString(reason);
    }

    public String getFaultActor() {
        return fault.getFaultActor();
    }

    /**
     * Sets the fault actor, which is the role in SOAP 1.1.
     */
    public void setFaultRole(String role) {
        try {
            fault.setFaultActor(role);
        } catch (SOAPException e) {
            throw new RuntimeWrappedException(e);
        }
    }

    /**
     * Does nothing: SOAP 1.1 faults have no node.
     */
    public void setFaultNode(String node) {
    }

    /**
     * Returns a tokenizer standing on the first element of the detail, or null without a detail.
     */
    public Tokenizer getDetailTokenizer() {
        Detail detail = fault.getDetail();
        if (detail == null) {
            return null;
        }
        Tokenizer tokenizer = ((SOAPElementContent) detail).getContent();
        try {
            byte state = tokenizer.next();
            while (state == Tokenizer.CONTENT && tokenizer.whitespaceContent()) {
                state = tokenizer.next();
            }
        } catch (TokenizerException e) {
            throw new RuntimeWrappedException(e);
        } catch (IOException e) {
            throw new RuntimeWrappedException(e);
        }
        return tokenizer;
    }

    /**
     * Returns a writer of the detail content, adding the detail when the fault has none.
     */
    public TokenWriter getDetailTokenWriter() throws IOException {
        if (detailTokenWriter == null) {
            Detail detail = fault.getDetail();
            try {
                if (detail == null) {
                    detail = fault.addDetail();
                }
            } catch (SOAPException e) {
                IOException ioe = new IOException(e.getMessage());
                ioe.initCause(e);
                throw ioe;
            }
            detailTokenWriter = new ElementTokenWriter(detail);
        }
        return detailTokenWriter;
    }
}
