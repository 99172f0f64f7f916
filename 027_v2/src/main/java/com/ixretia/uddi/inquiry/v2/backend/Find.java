package com.ixretia.uddi.inquiry.v2.backend;

import javax.security.auth.Subject;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.v2.UDDIException;
import org.ixretia.uddi.client.v2.struct.Find_tModel;
import org.ixretia.uddi.client.v2.struct.TModelList;

/**
 * The find operations of the registry's UDDI v2 inquiry backend, for the registry's own
 * components (created by ApiManager.getApiInstance), as the caller given (null: the registry
 * itself).
 */
public class Find {

    public Find() {
    }

    public TModelList find_tModel(Find_tModel body, Subject caller) throws UDDIException, InvalidParameterException {
        return com.ixretia.uddi.server.v2.RegistryV2Impl.getApiInstance().find_tModel(body);
    }
}
