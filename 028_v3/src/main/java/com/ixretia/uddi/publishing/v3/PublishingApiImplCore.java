package com.ixretia.uddi.publishing.v3;

import org.ixretia.uddi.client.v3.UDDI_Publication_PortType;

/**
 * The registry's UDDI v3 publication API, for callers in the registry's own JVM: the registry's
 * publication implementation (com.ixretia.uddi.publishing.v3.ext.PublishingExtApiImpl).
 */
public class PublishingApiImplCore {

    private PublishingApiImplCore() {
    }

    public static UDDI_Publication_PortType getApiInstance() {
        return com.ixretia.uddi.publishing.v3.ext.PublishingExtApiImpl.getApiInstance();
    }
}
