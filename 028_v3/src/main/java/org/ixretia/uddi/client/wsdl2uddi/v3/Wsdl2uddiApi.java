/*
 * Declares the five calls of the WSDL-to-UDDI client, each taking one request structure from the
 * struct package and returning one result structure, with any failure surfaced as UDDIException.
 * Publishing and removing both answer with a WsdlDetail, the two service-info lookups with
 * WsdlServiceInfos, and the mapping lookup with a WsdlMapping.
 */
package org.ixretia.uddi.client.wsdl2uddi.v3;

import org.ixretia.uddi.client.v3.UDDIException;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.Find_wsdlMapping;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.Find_wsdlServiceInfo;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.Get_wsdlServiceInfo;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.Publish_wsdl;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.Unpublish_wsdl;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.WsdlDetail;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.WsdlMapping;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.WsdlServiceInfos;

/**
 * The WSDL to UDDI mapping API (UDDI v3): publishes WSDL documents into the registry, removes
 * them, and finds what they published.
 */
public interface Wsdl2uddiApi {

    public WsdlDetail publish_wsdl(Publish_wsdl body) throws UDDIException;

    public WsdlDetail unpublish_wsdl(Unpublish_wsdl body) throws UDDIException;

    public WsdlServiceInfos get_wsdlServiceInfo(Get_wsdlServiceInfo body) throws UDDIException;

    /**
     * Unlike get_wsdlServiceInfo, this request can carry find_service, find_binding and
     * find_tModel queries besides a WSDL document reference.
     */
    public WsdlServiceInfos find_wsdlServiceInfo(Find_wsdlServiceInfo body) throws UDDIException;

    public WsdlMapping find_wsdlMapping(Find_wsdlMapping body) throws UDDIException;
}
