package org.ixretia.uddi.approval.v3.serialization;

/**
 * Writes a UDDI v3 get_businessDetail request the approval API makes of the production registry; the
 * approval ExtensionMapping names this serializer for it and the element it is written as.
 */
public class Get_businessDetailSerializer extends org.ixretia.uddi.client.v3.serialization.Get_businessDetailSerializer {

    public static final Get_businessDetailSerializer serializer = new Get_businessDetailSerializer();

    public static org.ixretia.uddi.client.v3.serialization.Get_businessDetailSerializer getInstance() {
        return serializer;
    }
}
