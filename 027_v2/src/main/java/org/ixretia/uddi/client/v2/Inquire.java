/*
 * Declares the v2 inquiry operations: three find calls answer a search request, and three get
 * calls return full details for the keys they are given. Every operation signals failure through
 * UDDIException.
 */
package org.ixretia.uddi.client.v2;

import org.ixretia.uddi.client.v2.struct.BindingDetail;
import org.ixretia.uddi.client.v2.struct.Find_binding;
import org.ixretia.uddi.client.v2.struct.Find_service;
import org.ixretia.uddi.client.v2.struct.Find_tModel;
import org.ixretia.uddi.client.v2.struct.Get_bindingDetail;
import org.ixretia.uddi.client.v2.struct.Get_serviceDetail;
import org.ixretia.uddi.client.v2.struct.Get_tModelDetail;
import org.ixretia.uddi.client.v2.struct.ServiceDetail;
import org.ixretia.uddi.client.v2.struct.ServiceList;
import org.ixretia.uddi.client.v2.struct.TModelDetail;
import org.ixretia.uddi.client.v2.struct.TModelList;

/**
 * The UDDI v2 inquiry API.
 */
public interface Inquire {

    /**
     * Unlike the other find calls, the binding search returns BindingDetail, the same type that
     * get_bindingDetail returns.
     */
    public BindingDetail find_binding(Find_binding body) throws UDDIException;

    public ServiceList find_service(Find_service body) throws UDDIException;

    public TModelList find_tModel(Find_tModel body) throws UDDIException;

    public BindingDetail get_bindingDetail(Get_bindingDetail body) throws UDDIException;

    public ServiceDetail get_serviceDetail(Get_serviceDetail body) throws UDDIException;

    public TModelDetail get_tModelDetail(Get_tModelDetail body) throws UDDIException;
}
