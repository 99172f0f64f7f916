package com.ixretia.uddi.wsdl2uddi.v3;

import com.garnetor.debug.Category;
import com.ixretia.uddi.InterceptorProxyV3;
import com.ixretia.uddi.config.ConfigurationException;

import org.garnetor.util.RuntimeWrappedException;
import org.ixretia.uddi.client.v3.UDDIException;
import org.ixretia.uddi.client.v3.UDDI_Inquiry_PortType;
import org.ixretia.uddi.client.v3.UDDI_Publication_PortType;
import org.ixretia.uddi.client.wsdl2uddi.v3.Wsdl2uddiApi;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.Find_wsdlMapping;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.Find_wsdlServiceInfo;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.Get_wsdlServiceInfo;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.Publish_wsdl;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.Unpublish_wsdl;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.WsdlDetail;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.WsdlMapping;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.WsdlServiceInfos;

/**
 * WSDL to UDDI Mapping implementation class
 */
public class Wsdl2uddiApiImpl implements Wsdl2uddiApi {
    /**
     * Guards both instance slots in the constructors. getApiInstance synchronizes on the class
     * instead, so the two paths use different monitors.
     */
    private static Object lock = new Object();
    private static Wsdl2uddiApi  instanceRefDirect;
    private static Wsdl2uddiApi instanceRefSOAP;

    /**
     * Shared by every instance of this class; all the public operations forward to this
     * interceptor proxy. Both init overloads assign it.
     */
    private static Wsdl2uddiApi wsdl2uddiApi;
    private static Category log = Category.getCategory("wsdl2uddi_v3.com.ixretia.uddi.wsdl2uddi.v3.Wsdl2uddiApiImpl");
    static Class wsdl2uddiApiClass;

    /**
     * Creates instance for direct access from inquiry and publishing.
     */
    public Wsdl2uddiApiImpl() {
        // Only the first successful construction per access mode runs init. Later instances skip
        // it and reuse the static proxy.
        synchronized(lock) {
            if (instanceRefDirect == null) {
                // If init throws, instanceRefDirect stays null and construction fails, so the next
                // attempt retries initialization.
                init();
                instanceRefDirect = this;
            }
        }
    }

    /**
     * Creates instance for access from inquiry and publishing over SOAP.
     */
    public Wsdl2uddiApiImpl(UDDI_Inquiry_PortType inquiryPort, UDDI_Publication_PortType publishingPort) {
        synchronized(lock) {
            if (instanceRefSOAP == null) {
                init(inquiryPort, publishingPort);
                instanceRefSOAP = this;
            }
        }
    }

    /**
     * Gets Singleton instance for direct access from inquiry and publishing.
     * @return Singleton instance
     */
    public static synchronized Wsdl2uddiApi getApiInstance() {
        // Assigns the same object the constructor has already stored in instanceRefDirect.
        if (instanceRefDirect == null) {
            instanceRefDirect = new Wsdl2uddiApiImpl();
        }
        return instanceRefDirect;
    }

    /**
     * Gets Singleton instance for access from inquiry and publishing over SOAP.
     * @return Singleton instance
     */
    public static synchronized Wsdl2uddiApi getApiInstance(UDDI_Inquiry_PortType inquiryPort, UDDI_Publication_PortType publishingPort) {
        if (instanceRefSOAP == null) {
            instanceRefSOAP = new Wsdl2uddiApiImpl(inquiryPort, publishingPort);
        }
        return instanceRefSOAP;
    }

    private void init() {
        try {

            // Wraps the server singleton in an interceptor proxy keyed by the interface name. The
            // interface class is looked up once and cached in wsdl2uddiApiClass.
            wsdl2uddiApi = (Wsdl2uddiApi)InterceptorProxyV3.newInstance(Wsdl2uddiApiImplServer.getInstance(), (wsdl2uddiApiClass == null ? (wsdl2uddiApiClass = loadClass("org.ixretia.uddi.client.wsdl2uddi.v3.Wsdl2uddiApi")) : wsdl2uddiApiClass).getName());
        } catch (ConfigurationException e) {
            // Logged, then rethrown unchecked, so neither the constructor nor getApiInstance has
            // to declare ConfigurationException.
            log.error("Initialization failed", e);
            throw new RuntimeWrappedException("Initialization failed", e);
        }
    }

    private void init(UDDI_Inquiry_PortType inquiryPort, UDDI_Publication_PortType publishingPort) {
        try {
            wsdl2uddiApi = (Wsdl2uddiApi)InterceptorProxyV3.newInstance(Wsdl2uddiApiImplServer.getInstance(inquiryPort, publishingPort), (wsdl2uddiApiClass == null ? (wsdl2uddiApiClass = loadClass("org.ixretia.uddi.client.wsdl2uddi.v3.Wsdl2uddiApi")) : wsdl2uddiApiClass).getName());
        } catch (ConfigurationException e) {
            log.error("Initialization failed", e);
            throw new RuntimeWrappedException("Initialization failed", e);
        }
    }

    /**
     * Publishes WSDL document to UDDI Registry.
     * @param publishWsdl	wrapper structure of operation
     * @return	WsdlDetail
     * @throws UDDIException	error
     */
    public WsdlDetail publish_wsdl(Publish_wsdl publishWsdl)
        throws UDDIException {

        // Any constructed instance can forward here, because a failed init aborts construction
        // before an instance exists.
        return wsdl2uddiApi.publish_wsdl(publishWsdl);
    }

    /**
     * Deletes WSDL document from UDDI Registry.
     * @param unpublishWsdl	wrapper structure of operation
     * @return	WsdlDetail
     * @throws UDDIException	error
     */
    public WsdlDetail unpublish_wsdl(Unpublish_wsdl unpublishWsdl)
        throws UDDIException {

        return wsdl2uddiApi.unpublish_wsdl(unpublishWsdl);
    }

    /**
     * Returns information about services defined in particular WSDL document form UDDI Registry.
     * @param getWsdlServiceInfo	wrapper structure of operation
     * @return WsdlServiceInfos
     * @throws UDDIException	error
     */
    public WsdlServiceInfos get_wsdlServiceInfo(Get_wsdlServiceInfo getWsdlServiceInfo)
        throws UDDIException {

        return wsdl2uddiApi.get_wsdlServiceInfo(getWsdlServiceInfo);
    }

    /**
     * Returns information about services defined in particular WSDL document form UDDI Registry.
     * @param findWsdlServiceInfo	wrapper structure of operation
     * @return WsdlServiceInfos
     * @throws UDDIException	error
     */
    public WsdlServiceInfos find_wsdlServiceInfo(Find_wsdlServiceInfo findWsdlServiceInfo)
        throws UDDIException {

        return wsdl2uddiApi.find_wsdlServiceInfo(findWsdlServiceInfo);
    }

    /**
     * Returns information about WSDL documents published in UDDI Registry matching FindQualifier and search criteria.
     * @param findWsdlMapping	wrapper structure of operation
     * @return WsdlMapping
     * @throws UDDIException	error
     */
    public WsdlMapping find_wsdlMapping(Find_wsdlMapping findWsdlMapping)
        throws UDDIException {

        return wsdl2uddiApi.find_wsdlMapping(findWsdlMapping);
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an Error that the ConfigurationException
     * handlers in init do not catch.
     */
    static Class loadClass(String className) {
        try {
            return(Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
