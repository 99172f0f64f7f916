package org.ixretia.uddi.approval.v3.serialization;

/**
 * Reads a UDDI v3 get_tModelDetail request of the approval API, found in place of the UDDI element as the
 * approval ExtensionMapping names it.
 */
public class Get_tModelDetailDeserializer extends org.ixretia.uddi.client.v3.serialization.Get_tModelDetailDeserializer {

    public static final Get_tModelDetailDeserializer deserializer = new Get_tModelDetailDeserializer();

    public static org.ixretia.uddi.client.v3.serialization.Get_tModelDetailDeserializer getInstance() {
        return deserializer;
    }
}
