package org.ixretia.uddi.approval.v3.serialization;

/**
 * Reads a UDDI v3 get_bindingDetail request of the approval API, found in place of the UDDI element as the
 * approval ExtensionMapping names it.
 */
public class Get_bindingDetailDeserializer extends org.ixretia.uddi.client.v3.serialization.Get_bindingDetailDeserializer {

    public static final Get_bindingDetailDeserializer deserializer = new Get_bindingDetailDeserializer();

    public static org.ixretia.uddi.client.v3.serialization.Get_bindingDetailDeserializer getInstance() {
        return deserializer;
    }
}
