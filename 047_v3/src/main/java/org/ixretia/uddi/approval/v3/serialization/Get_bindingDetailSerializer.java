package org.ixretia.uddi.approval.v3.serialization;

/**
 * Writes a UDDI v3 get_bindingDetail request the approval API makes of the production registry; the
 * approval ExtensionMapping names this serializer for it and the element it is written as.
 */
public class Get_bindingDetailSerializer extends org.ixretia.uddi.client.v3.serialization.Get_bindingDetailSerializer {

    public static final Get_bindingDetailSerializer serializer = new Get_bindingDetailSerializer();

    public static org.ixretia.uddi.client.v3.serialization.Get_bindingDetailSerializer getInstance() {
        return serializer;
    }
}
