package org.ixretia.uddi.approval.v3.serialization;

/**
 * Reads a UDDI v3 get_serviceDetail request of the approval API, found in place of the UDDI element as the
 * approval ExtensionMapping names it.
 */
public class Get_serviceDetailDeserializer extends org.ixretia.uddi.client.v3.serialization.Get_serviceDetailDeserializer {

    public static final Get_serviceDetailDeserializer deserializer = new Get_serviceDetailDeserializer();

    public static org.ixretia.uddi.client.v3.serialization.Get_serviceDetailDeserializer getInstance() {
        return deserializer;
    }
}
