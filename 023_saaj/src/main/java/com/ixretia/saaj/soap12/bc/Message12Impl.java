/*
 * Adapts the message implementation to SOAP 1.2. The encodingStyle, mustUnderstand and role
 * attribute names it reports are in the SOAP 1.2 envelope namespace. Overriding newFault makes
 * each fault wrapper created through that hook a Fault12Impl, which uses the SOAP 1.2 Code/Subcode
 * layout.
 */
package com.ixretia.saaj.soap12.bc;

import com.garnetor.Namespaces;
import com.ixretia.saaj.soap.InitializableWaspSoapMessageImpl;
import com.ixretia.saaj.soap.SOAPFaultImpl;
import com.ixretia.saaj.soap.SOAPPartImpl;
import com.ixretia.saaj.soap.bc.FaultImpl;
import com.ixretia.saaj.soap.bc.MessageImpl;
import com.ixretia.saaj.soap.util.ReleaseListener;

import javax.xml.namespace.QName;

import org.garnetor.transport.Connection;
import org.ixretia.wasp.soap.WaspMessageFactory;

public class Message12Impl extends MessageImpl {

    public static final String ACTION_PARAMETER = "action";

    /**
     * The three getters below return these shared static QName instances rather than building new
     * ones on each call.
     */
    public static final QName ENCODING_STYLE_ATTR_QNAME = new QName(Namespaces.SOAP12_ENV_NS, "encodingStyle");
    public static final QName MUST_UNDERSTAND_ATTR_QNAME = new QName(Namespaces.SOAP12_ENV_NS, "mustUnderstand");
    public static final QName ROLE_ATTR_QNAME = new QName(Namespaces.SOAP12_ENV_NS, "role");

    /**
     * Every fault wrapper created through this hook is a Fault12Impl. It is given the same
     * listener, fault element and output flag the hook receives.
     */
    protected FaultImpl newFault(ReleaseListener listener, SOAPFaultImpl fault, boolean output) {
        return new Fault12Impl(listener, fault, output);
    }
    
    public Message12Impl(WaspMessageFactory messageFactory, Connection connection) {
        super(messageFactory, connection);
    }

    public Message12Impl(WaspMessageFactory messageFactory, InitializableWaspSoapMessageImpl message) {
        super(messageFactory, message);
    }

    public Message12Impl(SOAPPartImpl part) {
        super(part);
    }
    
    public QName getAttrQNameEncodingStyle() {
        return ENCODING_STYLE_ATTR_QNAME;
    }
     
    public QName getAttrQNameMustUnderstand() {
        return MUST_UNDERSTAND_ATTR_QNAME;
    }
    
    public QName getAttrQNameRole() {
        return ROLE_ATTR_QNAME;
    }
}
