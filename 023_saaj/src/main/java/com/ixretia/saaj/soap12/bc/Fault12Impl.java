/*
 * Wraps a fault element in the SOAP 1.2 layout. The fault code sits in a Code element holding a
 * chain of nested Subcode elements, each with a Value child, and an optional Node element may
 * follow. setFaultCode maps SOAP 1.1 codes to their 1.2 counterparts and builds the subcode chain
 * through clearFaultSubcodes and addFaultSubcode. getFaultSubcodes reads the same chain back as
 * QNames. Each mutator edits the underlying SOAP element tree and throws IllegalStateException
 * once detailTokenWriter is non-null, so all of them must run before the detail writer exists.
 */
package com.ixretia.saaj.soap12.bc;

import com.ixretia.saaj.soap.SOAPElementImpl;
import com.ixretia.saaj.soap.SOAPFaultImpl;
import com.ixretia.saaj.soap.bc.FaultImpl;
import com.ixretia.saaj.soap.util.ReleaseListener;
import com.ixretia.saaj.soap12.common.SOAP12Constants;
import com.ixretia.wasp.soap.util.SAAJUtils;

import java.util.LinkedList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;

import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.xmlrpc.Constants;

public class Fault12Impl extends FaultImpl {
    public Fault12Impl(ReleaseListener listener, SOAPFaultImpl fault, boolean output) {
        super(listener, fault, output);
    }

    /**
     * Example: a custom QName such as app:Timeout matches none of the constants. The code becomes
     * Receiver, and app:Timeout becomes the only subcode. A known 1.1 or 1.2 code leaves subCode
     * null.
     */
    public void setFaultCode(QName faultCode) {
        if (detailTokenWriter != null) throw new IllegalStateException("setFaultCode must be called before getDetailTokenWriter");
        QName code = faultCode;
        QName subCode = null;
        // SOAP 1.1 codes map to their SOAP 1.2 counterparts; unknown codes become a Receiver subcode
        if (Constants.MUST_UNDERSTAND_FAULT_CODE.equals(code)) {
            code = Constants.MUST_UNDERSTAND_FAULT_CODE_12;
        } else if (Constants.VERSION_MISMATCH_FAULT_CODE.equals(code)) {
            code = Constants.VERSION_MISMATCH_FAULT_CODE_12;
        } else if (Constants.SERVER_FAULT_CODE.equals(code)) {
            code = Constants.RECEIVER_FAULT_CODE_12;
        } else if (Constants.CLIENT_FAULT_CODE.equals(code)) {
            code = Constants.SENDER_FAULT_CODE_12;
        } else if (!Constants.MUST_UNDERSTAND_FAULT_CODE_12.equals(code) &&
                   !Constants.VERSION_MISMATCH_FAULT_CODE_12.equals(code) &&
                   !Constants.RECEIVER_FAULT_CODE_12.equals(code) &&
                   !Constants.SENDER_FAULT_CODE_12.equals(code) &&
                   !Constants.DATA_ENCODING_UNKNOWN_FAULT_CODE_12.equals(code)) {
            code = Constants.RECEIVER_FAULT_CODE_12;
            subCode = faultCode;
        }
        // When subCode is null, any existing subcodes are kept unchanged. Only the fallback path
        // rewrites the chain.
        super.setFaultCode(code);
        if (subCode != null) {
            // Clearing first matters because addFaultSubcode appends at the innermost level.
            // Without it, the original code would be nested under whatever subcodes were already
            // there.
            clearFaultSubcodes();
            addFaultSubcode(subCode);
        }
    }

    /**
     * The result is ordered from outermost to innermost Subcode. It is empty when Code has no
     * Subcode. The superclass handles faults that lack a Code child.
     */
    public List getFaultSubcodes() {
        SOAPFault fault = (SOAPFault)getSOAPElement();
        SOAPElement codeEl = SAAJUtils.getChildElement(fault, SOAP12Constants.FAULT_CODE);
        if (codeEl == null) {
            return super.getFaultSubcodes();
        } else {
            List result = new LinkedList();
            while (true) {
                SOAPElement subCodeEl = SAAJUtils.getChildElement(codeEl, SOAP12Constants.FAULT_SUBCODE);
                if (subCodeEl == null) {
                    break;
                }
                SOAPElement value = SAAJUtils.getChildElement(subCodeEl, SOAP12Constants.FAULT_CODE_VALUE);
                if (value == null) {
                    // A Subcode with no Value makes the whole read fail, rather than being
                    // skipped.
                    throw new RuntimeException("Subcode " + subCodeEl.getElementName() + " has no value!");
                }
                String qName = SAAJUtils.getElementContent(value);
                // The trimmed Value text is resolved as a prefixed name against the Value
                // element's own namespace context.
                result.add(SAAJUtils.stringToQName(value, qName.trim()));
                // Stepping into the Subcode just found makes the next pass look for the one nested
                // inside it.
                codeEl = subCodeEl;
            }
            return result;
        }
    }

    /**
     * Example: with the chain Code > Subcode(A), adding B gives Code > Subcode(A) > Subcode(B).
     * When Code is missing, it is created and the method calls itself once; that second call finds
     * Code and takes the append branch.
     */
    public void addFaultSubcode(QName subcode) {
        if (detailTokenWriter != null) throw new IllegalStateException("setFaultSubcodes must be called before getDetailTokenWriter");
        SOAPFault fault = (SOAPFault)getSOAPElement();
        SOAPElement codeEl = SAAJUtils.getChildElement(fault, SOAP12Constants.FAULT_CODE);
        if (codeEl == null) {
            try {
                codeEl = fault.addChildElement(SOAP12Constants.FAULT_CODE);
            } catch (SOAPException e) {
                throw new RuntimeWrappedException(e);
            }
            addFaultSubcode(subcode);
        } else {
            // descend to the innermost Subcode and append the new one there
            while (true) {
                SOAPElement subCodeEl = SAAJUtils.getChildElement(codeEl, SOAP12Constants.FAULT_SUBCODE);
                if (subCodeEl == null) {
                    break;
                }
                codeEl = subCodeEl;
            }
            try {
                SOAPElement subCodeEl = codeEl.addChildElement(SOAP12Constants.FAULT_SUBCODE);
                SOAPElementImpl value = (SOAPElementImpl)subCodeEl.addChildElement(SOAP12Constants.FAULT_CODE_VALUE);
                // The QName is stored as text in prefix:localPart form. The prefix is whatever the
                // new Value element reports for the subcode's namespace.
                String prefix = value.getPrefixForNamespace(subcode.getNamespaceURI());
                value.addTextNode(prefix + ":" + subcode.getLocalPart());
            } catch (SOAPException e) {
                throw new RuntimeWrappedException(e);
            }
        }
    }

    /**
     * Detaching the outermost Subcode removes every nested Subcode with it. When Code is missing,
     * an empty Code element is created instead, so the fault ends up with a Code element and no
     * subcodes in both cases.
     */
    public void clearFaultSubcodes() {
        if (detailTokenWriter != null) throw new IllegalStateException("setFaultSubcodes must be called before getDetailTokenWriter");
        SOAPFault fault = (SOAPFault)getSOAPElement();
        SOAPElement codeEl = SAAJUtils.getChildElement(fault, SOAP12Constants.FAULT_CODE);
        if (codeEl == null) {
            try {
                codeEl = fault.addChildElement(SOAP12Constants.FAULT_CODE);
            } catch (SOAPException e) {
                throw new RuntimeWrappedException(e);
            }
        } else {
            SOAPElement subCodeEl = SAAJUtils.getChildElement(codeEl, SOAP12Constants.FAULT_SUBCODE);
            if (subCodeEl == null) {
                return;
            }
            subCodeEl.detachNode();
            subCodeEl.recycleNode();
        }
    }

    public String getFaultNode() {
        SOAPElement nodeEl = SAAJUtils.getChildElement(getSOAPElement(), SOAP12Constants.FAULT_NODE);
        return SAAJUtils.getElementContent(nodeEl);
    }

    public void setFaultNode(String node) {
        if (detailTokenWriter != null) throw new IllegalStateException("setFaultNode must be called before getDetailTokenWriter");
        SOAPElement nodeEl = SAAJUtils.getChildElement(getSOAPElement(), SOAP12Constants.FAULT_NODE);
        if (nodeEl == null) {
            try {
                nodeEl = getSOAPElement().addChildElement(SOAP12Constants.FAULT_NODE);
            } catch (SOAPException e) {
                throw new RuntimeWrappedException(e);
            }
        }
        // An existing Node element is reused. Its children are removed so the new text replaces
        // the old value instead of being appended to it.
        SAAJUtils.removeAllChildren(nodeEl);
        try {
            nodeEl.addTextNode(node);
        } catch (SOAPException e) {
            throw new RuntimeWrappedException(e);
        }
    }
}
