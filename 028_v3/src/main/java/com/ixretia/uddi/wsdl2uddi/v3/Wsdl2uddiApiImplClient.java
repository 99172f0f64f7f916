package com.ixretia.uddi.wsdl2uddi.v3;

import com.ixretia.uddi.wsdl2uddi.v3.util.Wsdl2uddiV3ResourceBundle;
import com.ixretia.uddi.wsdl2uddi.v3.util.WsdlDelete;
import com.ixretia.uddi.wsdl2uddi.v3.util.WsdlFind;
import com.ixretia.uddi.wsdl2uddi.v3.util.WsdlGet;
import com.ixretia.uddi.wsdl2uddi.v3.util.WsdlSave;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIObject;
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
import org.ixretia.uddi.security.SecurityApi;

/**
 * WSDL to UDDI Mapping implementation class
 * Implementation for SOAP calls
 */
public class Wsdl2uddiApiImplClient implements Wsdl2uddiApi {

    /**
     * Created on the first getInstance call; the ports passed in later calls are ignored.
     */
    private static Wsdl2uddiApi instanceRef;
    protected SecurityApi securityApi;
    private UDDI_Inquiry_PortType uddi_inquiry_portType;
    private UDDI_Publication_PortType uddi_publication_portType;


    /**
     * Gets Singleton instance for access from inquiry and publishing over SOAP.
     * @param inquiryPort SOAP stub of inquiry
     * @param publishingPort SOAP stub of publishing_portType
     * @return Singleton instance
     */
    public static synchronized Wsdl2uddiApi getInstance(UDDI_Inquiry_PortType inquiryPort, UDDI_Publication_PortType publishingPort) {
        // Uses the ports only on the first call; every later call returns this same instance,
        // whatever ports it is given.
        if (instanceRef == null) {
            instanceRef = new Wsdl2uddiApiImplClient(inquiryPort, publishingPort);
        }
        return instanceRef;
    }


    /**
     * Gets Instance with inquiry and publishing SOAP stubs, over which will be communication to this repository.
     * @param inquiryPort SOAP stub of inquiry
     * @param publishingPort SOAP stub of publishing
     */
    private Wsdl2uddiApiImplClient(UDDI_Inquiry_PortType inquiryPort, UDDI_Publication_PortType publishingPort) {
        // Only stores the stubs. No security API is set up here, and this class performs no
        // permission checks.
        init(inquiryPort, publishingPort);
    }

    /**
     * Initializes instance variables.
     * @param inquiryPort SOAP stub of UDDI_Inquiry_PortType
     * @param publishingPort SOAP stub of UDDI_Publication_PortType
     */
    private void init(UDDI_Inquiry_PortType inquiryPort, UDDI_Publication_PortType publishingPort) {
        uddi_inquiry_portType = inquiryPort;
        uddi_publication_portType = publishingPort;
    }

    /**
     * Publishes WSDL document to UDDI Registry.
     * @param publishWsdl	wrapper structure of operation
     * @return	WsdlDetail
     * @throws UDDIException	error
     */
    public WsdlDetail publish_wsdl(Publish_wsdl publishWsdl)
        throws UDDIException {

        // Rejects a null or invalid request before any registry call. The request is also
        // normalized in place here.
        checkBody(publishWsdl, "publish");

        WsdlSave wsdlSave = null;
        // A helper is fetched on every call with the stored stubs. The same pattern is used for
        // each operation below.
        wsdlSave = WsdlSave.getInstance(uddi_inquiry_portType, uddi_publication_portType);
        return wsdlSave.save(publishWsdl);
    }

    /**
     * Deletes WSDL document from UDDI Registry.
     * @param unpublishWsdl	wrapper structure of operation
     * @return	WsdlDetail
     * @throws UDDIException	error
     */
    public WsdlDetail unpublish_wsdl(Unpublish_wsdl unpublishWsdl)
        throws UDDIException {

        checkBody(unpublishWsdl, "unpublish");

        WsdlDelete wsdlDelete = null;
        wsdlDelete = WsdlDelete.getInstance(uddi_inquiry_portType, uddi_publication_portType);

        return wsdlDelete.delete(unpublishWsdl);
    }

    /**
     * Returns information about services defined in particular WSDL document form UDDI Registry.
     * @param getWsdlServiceInfo	wrapper structure of operation
     * @return WsdlServiceInfos
     * @throws UDDIException	error
     */
    public WsdlServiceInfos get_wsdlServiceInfo(Get_wsdlServiceInfo getWsdlServiceInfo)
        throws UDDIException {

        checkBody(getWsdlServiceInfo, "get_wsdlServiceInfo");

        WsdlGet wsdlGet = WsdlGet.getInstance(uddi_inquiry_portType, uddi_publication_portType);

        return wsdlGet.get(getWsdlServiceInfo);
    }

    /**
     * Returns information about services defined in particular WSDL document form UDDI Registry.
     * @param findWsdlServiceInfo	wrapper structure of operation
     * @return WsdlServiceInfos
     * @throws UDDIException	error
     */
    public WsdlServiceInfos find_wsdlServiceInfo(Find_wsdlServiceInfo findWsdlServiceInfo)
        throws UDDIException {

        checkBody(findWsdlServiceInfo, "find_wsdlServiceInfo");

        WsdlFind wsdlFind = WsdlFind.getInstance(uddi_inquiry_portType, uddi_publication_portType);

        return wsdlFind.find(findWsdlServiceInfo);
    }

    /**
     * Returns information about WSDL documents published in UDDI Registry matching FindQualifier and search criteria.
     * @param findWsdlMapping	wrapper structure of operation
     * @return WsdlMapping
     * @throws UDDIException	error
     */
    public WsdlMapping find_wsdlMapping(Find_wsdlMapping findWsdlMapping)
        throws UDDIException {

        checkBody(findWsdlMapping, "find_wsdlMapping");

        WsdlFind wsdlFind = WsdlFind.getInstance(uddi_inquiry_portType, uddi_publication_portType);

        return wsdlFind.findMapping(findWsdlMapping);
    }

    /**
     * Method for check and normalize operation data structures.
     *
     * @param body	check structure
     * @param method	method name
     * @throws UDDIException	error
     */
    private void checkBody(UDDIObject body, String method) throws UDDIException {
        // A null body is reported as a UDDIException with code 10050, naming the operation, rather
        // than a NullPointerException.
        if (body != null) {
            try {
                // Normalization runs only on a structure that has passed check().
                body.check();
                body.normalize();
            } catch (InvalidParameterException e) {
                throw new UDDIException(e);
            }
        } else {
            // The method argument fills the message parameter, for example "publish" or
            // "find_wsdlMapping".
            throw new UDDIException(10050, Wsdl2uddiV3ResourceBundle.getString("ERROR_24001_EmptyStructure_P1", method));
        }
    }

}
