package org.ixretia.uddi.client.v3.ext;

import com.ixretia.wasp.soap.util.SAAJUtils;

import java.lang.reflect.Proxy;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;

import org.garnetor.wasp.SoapFaultException;
import org.garnetor.xml.Tokenizer;
import org.ixretia.uddi.client.UDDIClientProxy;
import org.ixretia.uddi.client.UDDIException;
import org.ixretia.uddi.client.v3.UDDI_Inquiry_PortType;
import org.ixretia.uddi.client.v3.ext.struct.ExtensionMapping;
import org.ixretia.uddi.client.v3.struct.DispositionReport;
import org.ixretia.wasp.webservice.ServiceClient;

/**
 * This stub provides access to UDDI inquiry extensions.
 * <p>
 * To obtain an instance of this stub use the method {@link #getInstance()} to
 * obtain the local implementation, or obtain an instance of this stub by
 * providing a {@link String} that denotes the URL of the UDDI inquiry service.
 * Obtaining of instance by passing a {@link ServiceClient} is also supported
 * for more advanced usage.
 * 
 */
public class UDDIInquiryStub extends UDDIClientProxy {

    /**
     * Gets default instance of this stub.
     * 
     * @return local implementation of the UDDI Inquiry service
     */
    public static UDDI_Inquiry_PortType getInstance() throws UDDIException {
        // The local implementation is named only as a string and reached through its
        // getApiInstance method, so this class has no compile-time dependency on it.
        return ((UDDI_Inquiry_PortType) getClassInstance(
                "com.ixretia.uddi.inquiry.v3.ext.InquiryExtApiImpl",
                "getApiInstance"));
    }

    /**
     * Returns a stub for calling a UDDI inquiry service.
     * 
     * @param serviceURL
     *            The service URL on which the UDDI inquiry is deployed.
     * @return the stub for calling a UDDI inquiry service
     */
    public static UDDI_Inquiry_PortType getInstance(String serviceURL)
            throws SOAPException {
        // Both arguments use the same lazy check, so the class loader and the interface list come
        // from one Class. The new stub is the proxy's invocation handler, so every port type call
        // goes through it.
        UDDI_Inquiry_PortType stub = (UDDI_Inquiry_PortType) Proxy
                .newProxyInstance(
                        (uddiInquiryPortTypeClass == null ? (uddiInquiryPortTypeClass = loadClass("org.ixretia.uddi.client.v3.UDDI_Inquiry_PortType"))
                                : uddiInquiryPortTypeClass).getClassLoader(),
                        new Class[] { uddiInquiryPortTypeClass == null ? (uddiInquiryPortTypeClass = loadClass("org.ixretia.uddi.client.v3.UDDI_Inquiry_PortType"))
                                : uddiInquiryPortTypeClass },
                        new UDDIInquiryStub(serviceURL));
        return stub;
    }

    /**
     * Returns a stub for calling a UDDI inquiry service.
     * 
     * @param serviceClient
     *            The service client for invocation of the service.
     * @return the stub for calling a UDDI inquiry service
     */
    public static UDDI_Inquiry_PortType getInstance(ServiceClient serviceClient)
            throws SOAPException {
        UDDI_Inquiry_PortType stub = (UDDI_Inquiry_PortType) Proxy
                .newProxyInstance(
                        (uddiInquiryPortTypeClass == null ? (uddiInquiryPortTypeClass = loadClass("org.ixretia.uddi.client.v3.UDDI_Inquiry_PortType"))
                                : uddiInquiryPortTypeClass).getClassLoader(),
                        new Class[] { uddiInquiryPortTypeClass == null ? (uddiInquiryPortTypeClass = loadClass("org.ixretia.uddi.client.v3.UDDI_Inquiry_PortType"))
                                : uddiInquiryPortTypeClass },
                        new UDDIInquiryStub(serviceClient));
        return stub;
    }

    /**
     * Cache for the port type interface, shared by both getInstance overloads. It is null until
     * first use and is filled by whichever call comes first.
     */
    static Class uddiInquiryPortTypeClass;

    /** Creates a new instance of this stub */
    public UDDIInquiryStub(ServiceClient serviceClient) throws SOAPException {
        super(serviceClient);
        // Point this stub at the extension mappings so that extension structures are read and
        // written by it.
        deserializationMapping = ExtensionMapping.deserializationMapping;
        serializationMapping = ExtensionMapping.serializationMapping;
    }

    /** Creates a new instance of this stub */
    public UDDIInquiryStub(String serviceUrl) throws SOAPException {
        super(serviceUrl);
        deserializationMapping = ExtensionMapping.deserializationMapping;
        serializationMapping = ExtensionMapping.serializationMapping;
    }

    /**
     * A dispositionReport detail becomes a v3 UDDIException carrying the parsed report. Note that
     * this is not the imported UDDIException. Any other detail becomes a generic
     * SoapFaultException. Both paths always throw.
     */
    protected void parseFaultBody(Tokenizer tok, SOAPElement element,
            SOAPFault fault) throws Exception {
        String faultType = element.getElementName().getLocalName();
        // Only the local name is compared, so a dispositionReport element in any namespace takes
        // this path.
        if (faultType.equals("dispositionReport")) {
            throw new org.ixretia.uddi.client.v3.UDDIException(
                    DispositionReport.fromXML(tok), fault.getFaultCode(), fault
                            .getFaultString());
        }
        // The code element is needed to resolve the prefix in the fault code string into a QName.
        SOAPElement code = SAAJUtils.getFaultCodeElement(fault);
        throw new SoapFaultException(SAAJUtils.stringToQName(
                code, fault.getFaultCode()), fault.getFaultString(), fault
                .getFaultActor(), tok);
    }

    /**
     * A missing class surfaces as an Error, so callers need not declare it. Only the message is
     * kept; the ClassNotFoundException itself is not attached.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
