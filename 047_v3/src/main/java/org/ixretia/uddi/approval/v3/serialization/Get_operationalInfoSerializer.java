package org.ixretia.uddi.approval.v3.serialization;

/**
 * Writes a UDDI v3 get_operationalInfo request the approval API makes of the production registry; the
 * approval ExtensionMapping names this serializer for it and the element it is written as.
 */
public class Get_operationalInfoSerializer extends org.ixretia.uddi.client.v3.serialization.Get_operationalInfoSerializer {

    public static final Get_operationalInfoSerializer serializer = new Get_operationalInfoSerializer();

    public static org.ixretia.uddi.client.v3.serialization.Get_operationalInfoSerializer getInstance() {
        return serializer;
    }
}
