package com.ixretia.uddi.inquiry.v3;

import org.ixretia.uddi.client.v3.UDDI_Inquiry_PortType;

/**
 * The registry's UDDI v3 inquiry API, for callers in the registry's own JVM: the registry's
 * inquiry implementation (com.ixretia.uddi.inquiry.v3.ext.InquiryExtApiImpl, the entities of the
 * registry this server runs), with the canonical tModels a registry is installed with.
 */
public class InquiryApiImplCore {

    private InquiryApiImplCore() {
    }

    public static UDDI_Inquiry_PortType getApiInstance() {
        com.ixretia.uddi.server.CanonicalTModels.seed();
        return com.ixretia.uddi.inquiry.v3.ext.InquiryExtApiImpl.getApiInstance();
    }
}
