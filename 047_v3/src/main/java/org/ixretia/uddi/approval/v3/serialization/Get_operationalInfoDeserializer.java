package org.ixretia.uddi.approval.v3.serialization;

/**
 * Reads a UDDI v3 get_operationalInfo request of the approval API, found in place of the UDDI element as the
 * approval ExtensionMapping names it.
 */
public class Get_operationalInfoDeserializer extends org.ixretia.uddi.client.v3.serialization.Get_operationalInfoDeserializer {

    public static final Get_operationalInfoDeserializer deserializer = new Get_operationalInfoDeserializer();

    public static org.ixretia.uddi.client.v3.serialization.Get_operationalInfoDeserializer getInstance() {
        return deserializer;
    }
}
