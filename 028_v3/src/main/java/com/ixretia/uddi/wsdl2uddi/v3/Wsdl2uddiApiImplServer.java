package com.ixretia.uddi.wsdl2uddi.v3;

import com.ixretia.uddi.inquiry.v3.InquiryApiImplCore;
import com.ixretia.uddi.inquiry.v3.util.UDDIInternalException;
import com.ixretia.uddi.publishing.v3.PublishingApiImplCore;
import com.ixretia.uddi.security.AccessController;
import com.ixretia.uddi.security.SecurityApiImpl;
import com.ixretia.uddi.wsdl2uddi.v3.util.Wsdl2uddiV3ResourceBundle;
import com.ixretia.uddi.wsdl2uddi.v3.util.WsdlDelete;
import com.ixretia.uddi.wsdl2uddi.v3.util.WsdlFind;
import com.ixretia.uddi.wsdl2uddi.v3.util.WsdlGet;
import com.ixretia.uddi.wsdl2uddi.v3.util.WsdlSave;

import javax.security.auth.Subject;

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
import org.ixretia.uddi.security.permission.ApiUserPermission;

/**
 * WSDL to UDDI Mapping implementation class
 */
public class Wsdl2uddiApiImplServer implements Wsdl2uddiApi {

    /**
     * One instance is shared by both getInstance overloads; the first call decides which stubs and
     * security API it holds.
     */
    private static Wsdl2uddiApi instanceRef;
    protected SecurityApi securityApi;

    private UDDI_Inquiry_PortType uddi_inquiry_portType;
    private UDDI_Publication_PortType uddi_publication_portType;

    static Class wsdl2uddiApiClass;
    /**
     * Computed during class initialization, so a missing interface class makes this class fail to
     * load with NoClassDefFoundError.
     */
    private static final String API_NAME = (wsdl2uddiApiClass == null ? (wsdl2uddiApiClass = loadClass("org.ixretia.uddi.client.wsdl2uddi.v3.Wsdl2uddiApi")) : wsdl2uddiApiClass).getName();
    /**
     * Each permission pairs the API interface name with an operation name from Wsdl2uddiConstants.
     * Renaming either changes the permission that callers must hold.
     */
    private static final ApiUserPermission publishPermission = new ApiUserPermission(API_NAME, Wsdl2uddiConstants.OPERATION_PUBLISH);
    private static final ApiUserPermission unpublishPermission = new ApiUserPermission(API_NAME, Wsdl2uddiConstants.OPERATION_UNPUBLISH);
    private static final ApiUserPermission getPermission = new ApiUserPermission(API_NAME, Wsdl2uddiConstants.OPERATION_GET);
    private static final ApiUserPermission findPermission = new ApiUserPermission(API_NAME, Wsdl2uddiConstants.OPERATION_FIND);
    private static final ApiUserPermission findMappingPermission = new ApiUserPermission(API_NAME, Wsdl2uddiConstants.OPERATION_FIND_MAPPING);

    /**
     * Gets Singleton instance for direct access from inquiry and publishing.
     * @return Singleton instance
     */
    public static synchronized Wsdl2uddiApi getInstance() {
        if (instanceRef == null) {
            // Direct mode wires the in-process inquiry, publishing and security implementations.
            instanceRef = new Wsdl2uddiApiImplServer(InquiryApiImplCore.getApiInstance(), PublishingApiImplCore.getApiInstance(), SecurityApiImpl.getApiInstance());
        }
        return instanceRef;
    }


    /**
     * Gets Singleton instance for access from inquiry and publishing over SOAP.
     * @param inquiryPort SOAP stub of inquiry
     * @param publishingPort SOAP stub of publishing_portType
     * @return Singleton instance
     */
    public static synchronized Wsdl2uddiApi getInstance(UDDI_Inquiry_PortType inquiryPort, UDDI_Publication_PortType publishingPort) {
        // The ports are used only if no instance exists yet; otherwise the existing instance is
        // returned unchanged.
        if (instanceRef == null) {
            instanceRef = new Wsdl2uddiApiImplServer(inquiryPort, publishingPort);
        }
        return instanceRef;
    }


    /**
     * Gets Instance with inquiry and publishing over SOAP.
     * @param inquiryPort SOAP stub of inquiry
     * @param publishingPort SOAP stub of publishing
     */
    private Wsdl2uddiApiImplServer(UDDI_Inquiry_PortType inquiryPort, UDDI_Publication_PortType publishingPort) {
        init(inquiryPort, publishingPort);
    }

    /**
     * Gets Instance for direct communication with inquiry and publishing.
     * @param inquiry Stub of inquiry
     * @param publishing Stub of publishing
     * @param securityApi Stub of security
     */
    private Wsdl2uddiApiImplServer(UDDI_Inquiry_PortType inquiry, UDDI_Publication_PortType publishing, SecurityApi securityApi) {
        init(inquiry, publishing, securityApi);
    }


    /**
     * Initializes instance variables.
     * @param inquiryPort SOAP stub of UDDI_Inquiry_PortType
     * @param publishingPort SOAP stub of UDDI_Publication_PortType
     */
    private void init(UDDI_Inquiry_PortType inquiryPort, UDDI_Publication_PortType publishingPort) {
        // The SOAP-stub path still checks permissions through the in-process security API.
        init(inquiryPort, publishingPort, SecurityApiImpl.getApiInstance());
    }


    /**
     * The same as previous method but with setting Security Api instance
     * @param inquiryPort stub of UDDI_Inquiry_PortType
     * @param publishingPort stub of UDDI_Publication_PortType
     * @param securityApi security api used for permission checks
     */
    private void init(UDDI_Inquiry_PortType inquiryPort, UDDI_Publication_PortType publishingPort, SecurityApi securityApi) {
        uddi_inquiry_portType = inquiryPort;
        uddi_publication_portType = publishingPort;
        this.securityApi = securityApi;
    }


    /**
     * Publishes WSDL document to UDDI Registry.
     * @param publishWsdl	wrapper structure of operation
     * @return	WsdlDetail
     * @throws UDDIException	error
     */
    public WsdlDetail publish_wsdl(Publish_wsdl publishWsdl)
        throws UDDIException {

        // Must run before checkPermission. getAuthInfo on a null body would throw
        // NullPointerException, whereas checkBody reports a UDDIException first.
        checkBody(publishWsdl, Wsdl2uddiConstants.OPERATION_PUBLISH);
        // The permission is checked before any helper is obtained, so a rejected caller never
        // reaches the save logic.
        checkPermission(publishWsdl.getAuthInfo(), publishPermission);

        WsdlSave wsdlSave = null;
        // Created only after the body and permission checks have both passed.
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

        checkBody(unpublishWsdl, Wsdl2uddiConstants.OPERATION_UNPUBLISH);
        checkPermission(unpublishWsdl.getAuthInfo(), unpublishPermission);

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

        checkBody(getWsdlServiceInfo, Wsdl2uddiConstants.OPERATION_GET);
        checkPermission(getWsdlServiceInfo.getAuthInfo(), getPermission);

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

        checkBody(findWsdlServiceInfo, Wsdl2uddiConstants.OPERATION_FIND);
        checkPermission(findWsdlServiceInfo.getAuthInfo(), findPermission);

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

        checkBody(findWsdlMapping, Wsdl2uddiConstants.OPERATION_FIND_MAPPING);
        checkPermission(findWsdlMapping.getAuthInfo(), findMappingPermission);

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
        // A null body is rejected with code 10050 and the operation name; no security lookup has
        // happened yet.
        if (body != null) {
            try {
                // Validation comes first, so normalize() only sees a structure that passed
                // check(). InvalidParameterException is rethrown as UDDIException.
                body.check();
                body.normalize();
            } catch (InvalidParameterException e) {
                throw new UDDIException(e);
            }
        } else {
            throw new UDDIException(10050, Wsdl2uddiV3ResourceBundle.getString("ERROR_24001_EmptyStructure_P1", method));
        }
    }

    /**
     * Method for checking user's permission.
     *
     * @param authInfo         authentication token
     * @param permissionToCheck permission the invoker must hold
     * @return logged in subject
     * @throws UDDIException   error
     */
    private Subject checkPermission(String authInfo, ApiUserPermission permissionToCheck) throws UDDIException {
        // Security failures are rethrown as UDDIInternalException, which the operations let
        // propagate unchanged.
        try {
            // The auth token is resolved to an invoker name, then to that invoker's Subject.
            String invokerName = securityApi.getInvoker(authInfo);
            Subject subject =  securityApi.getSubject(invokerName);

            // Throws if the subject lacks the permission; the subject is returned only when the
            // check passes.
            AccessController.checkPermission(subject, permissionToCheck);

            return subject;
        } catch (org.ixretia.uddi.security.SecurityException e) {
            throw new UDDIInternalException(e);
        }
    }

    static Class loadClass(String className) {
        try {
            return(Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
