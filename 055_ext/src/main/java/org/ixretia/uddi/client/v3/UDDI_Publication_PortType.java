/*
 * Declares the UDDI v3 publication operations, each taking one request structure. The save
 * operations return a detail structure of the matching kind, while the delete and assertion
 * operations return nothing.
 */
package org.ixretia.uddi.client.v3;

import org.ixretia.uddi.client.v3.struct.Add_publisherAssertions;
import org.ixretia.uddi.client.v3.struct.BindingDetail;
import org.ixretia.uddi.client.v3.struct.BusinessDetail;
import org.ixretia.uddi.client.v3.struct.Delete_binding;
import org.ixretia.uddi.client.v3.struct.Delete_business;
import org.ixretia.uddi.client.v3.struct.Delete_service;
import org.ixretia.uddi.client.v3.struct.Delete_tModel;
import org.ixretia.uddi.client.v3.struct.Get_registeredInfo;
import org.ixretia.uddi.client.v3.struct.RegisteredInfo;
import org.ixretia.uddi.client.v3.struct.Save_binding;
import org.ixretia.uddi.client.v3.struct.Save_business;
import org.ixretia.uddi.client.v3.struct.Save_service;
import org.ixretia.uddi.client.v3.struct.Save_tModel;
import org.ixretia.uddi.client.v3.struct.ServiceDetail;
import org.ixretia.uddi.client.v3.struct.TModelDetail;

/**
 * The UDDI v3 publication API.
 */
public interface UDDI_Publication_PortType {

    /**
     * Operations returning void signal failure only by throwing UDDIException, so a normal return
     * is the only sign of success.
     */
    public void add_publisherAssertions(Add_publisherAssertions body) throws UDDIException;

    public void delete_binding(Delete_binding body) throws UDDIException;

    public void delete_business(Delete_business body) throws UDDIException;

    public void delete_service(Delete_service body) throws UDDIException;

    public void delete_tModel(Delete_tModel body) throws UDDIException;

    public RegisteredInfo get_registeredInfo(Get_registeredInfo body) throws UDDIException;

    /**
     * Each save_ operation returns the same detail type as the inquiry API's get_ operation of
     * that kind; for example, save_binding and get_bindingDetail both give a BindingDetail.
     */
    public BindingDetail save_binding(Save_binding body) throws UDDIException;

    public BusinessDetail save_business(Save_business body) throws UDDIException;

    public ServiceDetail save_service(Save_service body) throws UDDIException;

    public TModelDetail save_tModel(Save_tModel body) throws UDDIException;
}
