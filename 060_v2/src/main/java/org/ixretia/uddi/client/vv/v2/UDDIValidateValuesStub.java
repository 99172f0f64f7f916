/*
 * Creates clients for the ValidateValues interface as dynamic proxies, with a
 * UDDIValidateValuesStub as the invocation handler, built over either a service URL or an existing
 * ServiceClient. The no-argument getInstance instead loads a server-side implementation by class
 * name through the inherited getClassInstance. parseFaultBody turns the detail element of a SOAP
 * fault into a thrown exception.
 */
package org.ixretia.uddi.client.vv.v2;

import com.ixretia.wasp.soap.util.SAAJUtils;

import java.lang.reflect.Proxy;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;

import org.garnetor.wasp.SoapFaultException;
import org.garnetor.xml.Tokenizer;
import org.ixretia.uddi.client.UDDIClientProxy;
import org.ixretia.uddi.client.UDDIException;
import org.ixretia.uddi.client.v2.struct.DispositionReport;
import org.ixretia.wasp.webservice.ServiceClient;

/**
 * Dumb stub for UDDI ValidateValues (v2)
 */
public class UDDIValidateValuesStub extends UDDIClientProxy {

    // present for server-side part
    public static ValidateValues getInstance() throws UDDIException {
        return (ValidateValues)getClassInstance("com.ixretia.uddi.server.v2.ValidateValuesImpl", "getApiInstance");
    }

    /**
     * The ValidateValues interface Class, filled in by the first URL or ServiceClient getInstance
     * call and reused afterwards.
     */
    static Class validateValuesClass;

    public static org.ixretia.uddi.client.vv.v2.ValidateValues getInstance(String serviceURL)
        throws javax.xml.soap.SOAPException {

        Class clazz = validateValuesClass != null ? validateValuesClass : (validateValuesClass = classForName("org.ixretia.uddi.client.vv.v2.ValidateValues"));
        // The proxy is created in the interface's own class loader, so calls on the returned
        // object reach this stub as the handler.
        Object o = Proxy.newProxyInstance(clazz.getClassLoader(), new Class[] { clazz }, new UDDIValidateValuesStub(serviceURL));
        return (org.ixretia.uddi.client.vv.v2.ValidateValues)o;
    }

    public static org.ixretia.uddi.client.vv.v2.ValidateValues getInstance(ServiceClient proxy)
        throws javax.xml.soap.SOAPException {
        Class clazz = validateValuesClass != null ? validateValuesClass : (validateValuesClass = classForName("org.ixretia.uddi.client.vv.v2.ValidateValues"));
        
        Object o = Proxy.newProxyInstance(clazz.getClassLoader(), new Class[] { clazz }, new UDDIValidateValuesStub(proxy));
        return (org.ixretia.uddi.client.vv.v2.ValidateValues)o;
    }

    public UDDIValidateValuesStub(ServiceClient proxy) throws javax.xml.soap.SOAPException {
        super(proxy);
    }

    public UDDIValidateValuesStub(String serviceUrl) throws javax.xml.soap.SOAPException {
        super(serviceUrl);
    }

    protected void parseFaultBody(org.garnetor.xml.Tokenizer tokens, javax.xml.soap.SOAPElement fe, javax.xml.soap.SOAPFault fault) throws Exception {
        String elementName = fe.getElementName().getLocalName();
        // Both branches throw, so this method never returns normally; only a dispositionReport
        // detail is parsed from the tokens into a v2 UDDIException together with the fault code
        // and string.
        if (elementName.equals("dispositionReport")) 
            throw new org.ixretia.uddi.client.v2.UDDIException(org.ixretia.uddi.client.v2.struct.DispositionReport.fromXML(tokens), fault.getFaultCode(), fault.getFaultString());
        else {
            // The fault code element is passed so the fault code string can be turned into a QName
            // in that element's namespace context.
            javax.xml.soap.SOAPElement element = com.ixretia.wasp.soap.util.SAAJUtils.getFaultCodeElement(fault);
            throw new org.garnetor.wasp.SoapFaultException(com.ixretia.wasp.soap.util.SAAJUtils.stringToQName(element, fault.getFaultCode()), fault.getFaultString(), fault.getFaultActor(), tokens);
        }
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Rethrows the checked ClassNotFoundException as an unchecked error that keeps only
            // its message, so callers need not declare it.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
