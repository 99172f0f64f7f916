/*
 * Declares the v2 publication operations: four save calls for businesses, services, bindings and
 * tModels, each returning its matching detail structure; two delete calls for services and
 * tModels; and a query for what is registered. Every operation reports failure through
 * UDDIException.
 */
package org.ixretia.uddi.client.v2;

import org.ixretia.uddi.client.v2.struct.BindingDetail;
import org.ixretia.uddi.client.v2.struct.BusinessDetail;
import org.ixretia.uddi.client.v2.struct.Delete_service;
import org.ixretia.uddi.client.v2.struct.Delete_tModel;
import org.ixretia.uddi.client.v2.struct.DispositionReport;
import org.ixretia.uddi.client.v2.struct.Get_registeredInfo;
import org.ixretia.uddi.client.v2.struct.RegisteredInfo;
import org.ixretia.uddi.client.v2.struct.Save_binding;
import org.ixretia.uddi.client.v2.struct.Save_business;
import org.ixretia.uddi.client.v2.struct.Save_service;
import org.ixretia.uddi.client.v2.struct.Save_tModel;
import org.ixretia.uddi.client.v2.struct.ServiceDetail;
import org.ixretia.uddi.client.v2.struct.TModelDetail;

/**
 * The UDDI v2 publication API.
 */
public interface Publish {

    /**
     * The delete calls answer with a DispositionReport rather than a detail structure, the same
     * report type that the publish-time validators fill.
     */
    public DispositionReport delete_service(Delete_service body) throws UDDIException;

    public DispositionReport delete_tModel(Delete_tModel body) throws UDDIException;

    public RegisteredInfo get_registeredInfo(Get_registeredInfo body) throws UDDIException;

    public BindingDetail save_binding(Save_binding body) throws UDDIException;

    public BusinessDetail save_business(Save_business body) throws UDDIException;

    public ServiceDetail save_service(Save_service body) throws UDDIException;

    public TModelDetail save_tModel(Save_tModel body) throws UDDIException;
}
