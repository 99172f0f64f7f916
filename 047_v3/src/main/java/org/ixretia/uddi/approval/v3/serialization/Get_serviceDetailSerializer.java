package org.ixretia.uddi.approval.v3.serialization;

/**
 * Writes a UDDI v3 get_serviceDetail request the approval API makes of the production registry; the
 * approval ExtensionMapping names this serializer for it and the element it is written as.
 */
public class Get_serviceDetailSerializer extends org.ixretia.uddi.client.v3.serialization.Get_serviceDetailSerializer {

    public static final Get_serviceDetailSerializer serializer = new Get_serviceDetailSerializer();

    public static org.ixretia.uddi.client.v3.serialization.Get_serviceDetailSerializer getInstance() {
        return serializer;
    }
}
