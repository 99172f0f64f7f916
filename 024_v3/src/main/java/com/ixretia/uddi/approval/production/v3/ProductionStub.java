/*
 * Creates client-side implementations of ProductionApi as java.lang.reflect proxies whose
 * invocation handler is a ProductionStub, built from either a service URL or an existing
 * ServiceClient. Each stub installs the ExtensionMapping serialization and deserialization tables,
 * so the request and response structures of this package can be encoded and decoded. It also turns
 * SOAP faults that carry a dispositionReport detail into ApprovalException. The ProductionApi
 * class object is looked up by name on first use and cached in a static field.
 */
package com.ixretia.uddi.approval.production.v3;

import com.ixretia.uddi.approval.production.v3.struct.ExtensionMapping;
import com.ixretia.wasp.soap.util.SAAJUtils;

import java.lang.reflect.Proxy;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;

import org.garnetor.wasp.SoapFaultException;
import org.garnetor.xml.Tokenizer;
import org.ixretia.uddi.approval.v3.ApprovalException;
import org.ixretia.uddi.client.UDDIClientProxy;
import org.ixretia.uddi.client.v3.struct.DispositionReport;
import org.ixretia.wasp.webservice.ServiceClient;

public class ProductionStub extends UDDIClientProxy {
    /**
     * Because Proxy.newProxyInstance receives the stub as its handler, every ProductionApi call on
     * the returned object is dispatched to the inherited UDDIClientProxy handling.
     */
    public static ProductionApi getInstance(String serviceURL) throws SOAPException {
        // The first call resolves ProductionApi and stores it, and later calls reuse the cached
        // class. A failed lookup surfaces as NoClassDefFoundError from classForName.
        Class productionApiClass =
                ProductionStub.productionApiClass != null ? ProductionStub.productionApiClass : (ProductionStub.
                        productionApiClass = classForName("com.ixretia.uddi.approval.production.v3.ProductionApi"));
        return (ProductionApi) Proxy.newProxyInstance(productionApiClass.getClassLoader(),
                new Class[]{productionApiClass}, new ProductionStub(serviceURL));
    }

    public static ProductionApi getInstance(ServiceClient serviceClient) throws SOAPException {
        Class productionApiClass =
                ProductionStub.productionApiClass != null ? ProductionStub.productionApiClass : (ProductionStub.
                        productionApiClass = classForName("com.ixretia.uddi.approval.production.v3.ProductionApi"));
        return (ProductionApi) Proxy.newProxyInstance(productionApiClass.getClassLoader(),
                new Class[]{productionApiClass}, new ProductionStub(serviceClient));
    }

    /**
     * Both constructors assign the ExtensionMapping tables after super returns, so these tables
     * are the ones this stub holds.
     */
    public ProductionStub(ServiceClient serviceClient) throws SOAPException {
        super(serviceClient);
        deserializationMapping = ExtensionMapping.deserializationMapping;
        serializationMapping = ExtensionMapping.serializationMapping;
    }

    public ProductionStub(String serviceUrl) throws SOAPException {
        super(serviceUrl);
        deserializationMapping = ExtensionMapping.deserializationMapping;
        serializationMapping = ExtensionMapping.serializationMapping;
    }

    /**
     * A detail element is recognised only by its local name dispositionReport, whatever its
     * namespace. Such a detail becomes an ApprovalException that carries the parsed report plus
     * the fault code and string. Any other detail is rethrown as SoapFaultException, with the
     * fault code resolved to a QName against the faultcode element and the tokenizer passed on.
     */
    protected void parseFaultBody(Tokenizer tokenizer, SOAPElement element, SOAPFault soapFault) throws Exception {
        String detailName = element.getElementName().getLocalName();
        if (detailName.equals("dispositionReport")) {
            throw new ApprovalException(DispositionReport.fromXML(tokenizer),
                    soapFault.getFaultCode(), soapFault.getFaultString());
        } else {
            SOAPElement faultCode = SAAJUtils.getFaultCodeElement(soapFault);
            throw new SoapFaultException(SAAJUtils.stringToQName(faultCode, soapFault.getFaultCode()),
                    soapFault.getFaultString(), soapFault.getFaultActor(), tokenizer);
        }
    }

    /**
     * Holds the ProductionApi class once resolved; both getInstance methods fill it on first use.
     */
    static Class productionApiClass;

    /**
     * Turns the checked ClassNotFoundException into an Error, so callers need no checked-exception
     * handling for a class that must be present.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (java.lang.ClassNotFoundException classNotFoundEx) {
            throw new NoClassDefFoundError(classNotFoundEx.getMessage());
        }
    }
}
