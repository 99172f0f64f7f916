package org.ixretia.uddi.statistics;

import com.ixretia.wasp.soap.util.SAAJUtils;

import java.lang.reflect.Proxy;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;

import org.garnetor.wasp.SoapFaultException;
import org.garnetor.xml.Tokenizer;
import org.ixretia.uddi.client.UDDIClientProxy;
import org.ixretia.uddi.client.UDDIException;
import org.ixretia.uddi.client.struct.ErrorReport;
import org.ixretia.wasp.webservice.ServiceClient;

/**
 * The Client proxy of the Statistics API.
 */
public class StatisticsStub extends UDDIClientProxy {
	
	//
	// Instance access
	//
	
	/**
	 * Return the implementation of your API interface
	 *
	 * @returns Returns your API interface
	 */
	public static StatisticsApi getInstance() 
		throws UDDIException {
		
		// The implementation is found by class name and built through its getApiInstance factory
		// method, so this stub compiles without that class present.
		return (StatisticsApi) getClassInstance("com.ixretia.uddi.statistics.StatisticsApiImpl", "getApiInstance");
	}
	
    /**
	 * Return the implementation of your API interface using service endpoint URL property
     *
	 * @param endpoint Service endpoint URL
	 * @returns Returns your API interface
	 */
	public static StatisticsApi getInstance(String endpoint)
		throws SOAPException {
		
        // The interface class is loaded once and cached in statisticsApiClass. Arguments are
        // evaluated left to right, so the cache is assigned before the interface array reads it,
        // and the array never holds null.
        return (StatisticsApi) Proxy.newProxyInstance(
            (statisticsApiClass = statisticsApiClass == null ? loadClass("org.ixretia.uddi.statistics.StatisticsApi") : statisticsApiClass).getClassLoader(),
            new Class[] { statisticsApiClass },
            new StatisticsStub(endpoint));
	}

    /**
     * Return the implementation of your API interface using service client object
     *
     * @param serviceClient Service client, logical model of webservice endpoint
     * @returns Returns your API interface
     */
    public static StatisticsApi getInstance(ServiceClient serviceClient) throws SOAPException {
        return (StatisticsApi) Proxy.newProxyInstance(
            (statisticsApiClass = statisticsApiClass == null ? loadClass("org.ixretia.uddi.statistics.StatisticsApi") : statisticsApiClass).getClassLoader(),
            new Class[] { statisticsApiClass },
            new StatisticsStub(serviceClient));
    }

    public StatisticsStub(ServiceClient client) throws SOAPException {
        super(client);
    }

    public StatisticsStub(String endpoint) throws SOAPException {
        super(endpoint);
    }
    
    /**
     * A fault whose detail starts with errorReport becomes a StatisticsException carrying the SOAP
     * fault code and string. Any other detail is rethrown as a SoapFaultException, with the fault
     * code resolved to a QName.
     */
    protected void parseFaultBody(Tokenizer tokenizer, SOAPElement faultBodyFirstChild, SOAPFault fault) throws Exception {
        String faultBodyFirstChildLocalName = faultBodyFirstChild.getElementName().getLocalName();
        if (faultBodyFirstChildLocalName.equals("errorReport")) {
            throw new StatisticsException(ErrorReport.fromXML(tokenizer), fault.getFaultCode(), fault.getFaultString());
        } else {
            SOAPElement faultCode = com.ixretia.wasp.soap.util.SAAJUtils.getFaultCodeElement(fault);
            throw new SoapFaultException(com.ixretia.wasp.soap.util.SAAJUtils.stringToQName(faultCode, fault.getFaultCode()), fault.getFaultString(), fault.getFaultActor(), tokenizer);
        }
    }
    
    /**
     * A missing class surfaces as NoClassDefFoundError, an unchecked Error, so the getInstance
     * methods need not declare it.
     */
    static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        }
        catch (final ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    /**
     * This cache is not synchronized, so concurrent first calls may each load the class before one
     * assignment wins.
     */
    static Class statisticsApiClass;
}
