package com.ixretia.uddi.inquiry.v2.backend;

import javax.security.auth.Subject;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.StringArrayList;
import org.ixretia.uddi.client.v2.UDDIException;
import org.ixretia.uddi.client.v2.struct.Get_tModelDetail;
import org.ixretia.uddi.client.v2.struct.TModelArrayList;
import org.ixretia.uddi.client.v2.struct.TModelDetail;

/**
 * The get operations of the registry's UDDI v2 inquiry backend, for the registry's own
 * components (created by ApiManager.getApiInstance): they read the entities the registry holds,
 * as the caller given (null: the registry itself). A key the registry does not hold is left
 * out of the result (an empty list when none is held).
 */
public class Get {

    public Get() {
    }

    public TModelDetail get_tModelDetail(Get_tModelDetail body, Subject caller)
            throws UDDIException, InvalidParameterException {
        TModelDetail detail = new TModelDetail();
        detail.setTModelArrayList(new TModelArrayList());
        StringArrayList keys = body.getTModelKeyArrayList();
        for (int i = 0; keys != null && i < keys.size(); i++) {
            Get_tModelDetail one = new Get_tModelDetail();
            one.addTModelKey(keys.get(i));
            try {
                TModelDetail found = com.ixretia.uddi.server.v2.RegistryV2Impl.getApiInstance().get_tModelDetail(one);
                for (int j = 0; found.getTModelArrayList() != null && j < found.getTModelArrayList().size(); j++) {
                    detail.addTModel(found.getTModelArrayList().get(j));
                }
            } catch (UDDIException e) {
                if (e.getErrno() != UDDIException.E_invalidKeyPassed) {
                    throw e;
                }
            }
        }
        return detail;
    }
}
