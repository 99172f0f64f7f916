package org.ixretia.uddi.approval.v3.serialization;

/**
 * Reads a UDDI v3 get_businessDetail request of the approval API, found in place of the UDDI element as the
 * approval ExtensionMapping names it.
 */
public class Get_businessDetailDeserializer extends org.ixretia.uddi.client.v3.serialization.Get_businessDetailDeserializer {

    public static final Get_businessDetailDeserializer deserializer = new Get_businessDetailDeserializer();

    public static org.ixretia.uddi.client.v3.serialization.Get_businessDetailDeserializer getInstance() {
        return deserializer;
    }
}
