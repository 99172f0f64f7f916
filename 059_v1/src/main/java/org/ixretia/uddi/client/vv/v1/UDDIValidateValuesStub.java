/*
 * Creates ValidateValues clients in two ways. The no-argument getInstance loads a local
 * implementation class through getClassInstance. The URL and ServiceClient variants build a JDK
 * dynamic proxy, with a new stub as its handler, so each interface call is handled by the
 * UDDIClientProxy superclass. When a SOAP fault arrives, parseFaultBody turns a dispositionReport
 * body into the v1 UDDIException and any other body into a SoapFaultException, so both paths end
 * in a throw.
 */
package org.ixretia.uddi.client.vv.v1;

import com.ixretia.wasp.soap.util.SAAJUtils;

import java.lang.reflect.Proxy;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;

import org.garnetor.wasp.SoapFaultException;
import org.garnetor.xml.Tokenizer;
import org.ixretia.uddi.client.UDDIClientProxy;
import org.ixretia.uddi.client.UDDIException;
import org.ixretia.uddi.client.v1.struct.DispositionReport;
import org.ixretia.wasp.webservice.ServiceClient;

public class UDDIValidateValuesStub extends UDDIClientProxy {
    // lazily resolved ValidateValues interface class
    static Class validateValuesClass;

    public UDDIValidateValuesStub(ServiceClient sc) throws SOAPException {
        super(sc);
    }

    public UDDIValidateValuesStub(String url) throws SOAPException {
        super(url);
    }

    public static ValidateValues getInstance() throws UDDIException {
        return (ValidateValues) getClassInstance("com.ixretia.uddi.server.v1.ValidateValuesImpl",
            "getApiInstance");
    }

    public static ValidateValues getInstance(String serviceUrl) throws SOAPException {

        // The interface class is resolved on the first call and cached in the static field. Two
        // threads racing here may both resolve it, but both end up with the same Class.
        Class cls = validateValuesClass == null ? (validateValuesClass = classForName("org.ixretia.uddi.client.vv.v1.ValidateValues"))
                : validateValuesClass;
        // The proxy implements only ValidateValues, and each call on it goes to a stub bound to
        // serviceUrl.
        return (ValidateValues) Proxy.newProxyInstance(cls.getClassLoader(), new Class[] {cls},
            new UDDIValidateValuesStub(serviceUrl));
    }

    public static ValidateValues getInstance(ServiceClient sc) throws SOAPException {

        Class cls = validateValuesClass == null ? (validateValuesClass = classForName("org.ixretia.uddi.client.vv.v1.ValidateValues"))
                : validateValuesClass;
        return (ValidateValues) Proxy.newProxyInstance(cls.getClassLoader(), new Class[] {cls}, new UDDIValidateValuesStub(sc));
    }

    protected void parseFaultBody(Tokenizer tok, SOAPElement parent, SOAPFault wrapper) throws Exception {
        String name = parent.getElementName().getLocalName();

        // The report is parsed from the tokenizer and keeps the wrapper's fault code and fault
        // string.
        if (name.equals("dispositionReport")) throw new org.ixretia.uddi.client.v1.UDDIException(DispositionReport.fromXML(tok), wrapper
            .getFaultCode(), wrapper.getFaultString());
        // The code element is passed with the code string so that stringToQName can build a QName
        // from it.
        SOAPElement codeElement = SAAJUtils.getFaultCodeElement(wrapper);
        throw new SoapFaultException(SAAJUtils.stringToQName(codeElement, wrapper.getFaultCode()), wrapper.getFaultString(),
            wrapper.getFaultActor(), tok);

    }

    /**
     * A ClassNotFoundException is rethrown as an unchecked NoClassDefFoundError with the same
     * message, so the getInstance factories don't have to declare it.
     */
    static Class classForName(String nm) {
        try {
            return Class.forName(nm);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
