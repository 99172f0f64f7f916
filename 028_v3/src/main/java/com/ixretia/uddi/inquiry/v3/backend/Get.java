package com.ixretia.uddi.inquiry.v3.backend;

import javax.security.auth.Subject;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.v3.UDDIException;
import org.ixretia.uddi.client.v3.struct.Get_tModelDetail;
import org.ixretia.uddi.client.v3.struct.TModelDetail;

/**
 * The get operations of the registry's UDDI v3 inquiry backend, for the registry's own
 * components (created by ApiManager.getApiInstance): they read the entities the registry holds,
 * as the caller given (null: the registry itself).
 */
public class Get {

    public Get() {
    }

    public TModelDetail get_tModelDetail(Get_tModelDetail body, Subject caller)
            throws UDDIException, InvalidParameterException {
        return com.ixretia.uddi.inquiry.v3.InquiryApiImplCore.getApiInstance().get_tModelDetail(body);
    }
}
