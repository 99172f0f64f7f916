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
import org.ixretia.uddi.client.v3.UDDI_Publication_PortType;
import org.ixretia.uddi.client.v3.ext.struct.ExtensionMapping;
import org.ixretia.uddi.client.v3.struct.DispositionReport;
import org.ixretia.wasp.webservice.ServiceClient;

/**
 * This stub provides access to UDDI publish extensions.
 * <p>
 * To obtain an instance of this stub use the method {@link #getInstance()} to
 * obtain the local implementation, or obtain an instance of this stub by
 * providing a {@link String} that denotes the URL of the UDDI publish service.
 * Obtaining of instance by passing a {@link ServiceClient} is also supported
 * for more advanced usage.
 * 
 */
public class UDDIPublishStub extends UDDIClientProxy {

    /**
     * Gets default instance of this stub.
     * 
     * @return local implementation of the UDDI Publish service
     */
    public static UDDI_Publication_PortType getInstance()
            throws UDDIException {
        // The local implementation is reached by class name and factory method only, so nothing
        // here depends on it at compile time.
        return ((UDDI_Publication_PortType) getClassInstance(
                "com.ixretia.uddi.publishing.v3.ext.PublishingExtApiImpl",
                "getApiInstance"));
    }

    /**
     * Returns a stub for calling a UDDI publish service.
     * 
     * @param serviceURL
     *            The service URL on which the UDDI publish is deployed.
     * @return the stub for calling a UDDI publish service
     */
    public static UDDI_Publication_PortType getInstance(String serviceURL)
            throws SOAPException {
        // The interface is loaded once and reused for both the class loader and the interface
        // list. Calls on the returned proxy are dispatched to the new stub as the invocation
        // handler.
        UDDI_Publication_PortType stub = (UDDI_Publication_PortType) Proxy
                .newProxyInstance(
                        (uddiPublicationPortTypeClass == null ? (uddiPublicationPortTypeClass = loadClass("org.ixretia.uddi.client.v3.UDDI_Publication_PortType"))
                                : uddiPublicationPortTypeClass).getClassLoader(),
                        new Class[] { uddiPublicationPortTypeClass == null ? (uddiPublicationPortTypeClass = loadClass("org.ixretia.uddi.client.v3.UDDI_Publication_PortType"))
                                : uddiPublicationPortTypeClass },
                        new UDDIPublishStub(serviceURL));
        return stub;
    }

    /**
     * Returns a stub for calling a UDDI publish service.
     * 
     * @param serviceClient
     *            The service client for invocation of the service.
     * @return the stub for calling a UDDI publish service
     */
    public static UDDI_Publication_PortType getInstance(
            ServiceClient serviceClient) throws SOAPException {
        UDDI_Publication_PortType stub = (UDDI_Publication_PortType) Proxy
                .newProxyInstance(
                        (uddiPublicationPortTypeClass == null ? (uddiPublicationPortTypeClass = loadClass("org.ixretia.uddi.client.v3.UDDI_Publication_PortType"))
                                : uddiPublicationPortTypeClass).getClassLoader(),
                        new Class[] { uddiPublicationPortTypeClass == null ? (uddiPublicationPortTypeClass = loadClass("org.ixretia.uddi.client.v3.UDDI_Publication_PortType"))
                                : uddiPublicationPortTypeClass },
                        new UDDIPublishStub(serviceClient));
        return stub;
    }

    /**
     * Cache for the publication port type interface, shared by both getInstance overloads. It is
     * null until first loaded.
     */
    static Class uddiPublicationPortTypeClass;

    /** Creates a new instance of this stub */
    public UDDIPublishStub(ServiceClient serviceClient) throws SOAPException {
        super(serviceClient);
        // Use the extension mappings so that extension structures can be serialized and
        // deserialized through this stub.
        deserializationMapping = ExtensionMapping.deserializationMapping;
        serializationMapping = ExtensionMapping.serializationMapping;
    }

    /** Creates a new instance of this stub */
    public UDDIPublishStub(String serviceUrl) throws SOAPException {
        super(serviceUrl);
        deserializationMapping = ExtensionMapping.deserializationMapping;
        serializationMapping = ExtensionMapping.serializationMapping;
    }

    /**
     * A dispositionReport detail is parsed into the v3 UDDIException, which is not the imported
     * one. Every other fault becomes a SoapFaultException. This method never returns normally.
     */
    protected void parseFaultBody(Tokenizer tok, SOAPElement element,
            SOAPFault fault) throws Exception {
        String faultType = element.getElementName().getLocalName();
        // The match is on the local name only; the element's namespace is not checked.
        if (faultType.equals("dispositionReport")) {
            throw new org.ixretia.uddi.client.v3.UDDIException(
                    DispositionReport.fromXML(tok), fault.getFaultCode(), fault
                            .getFaultString());
        }
        // The fault code element supplies the namespace context needed to turn the fault code
        // string into a QName.
        SOAPElement code = SAAJUtils.getFaultCodeElement(fault);
        throw new SoapFaultException(SAAJUtils.stringToQName(
                code, fault.getFaultCode()), fault.getFaultString(), fault
                .getFaultActor(), tok);
    }

    /**
     * A ClassNotFoundException is rethrown as NoClassDefFoundError, which keeps only the message,
     * so callers need no checked exception.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
