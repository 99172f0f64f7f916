package org.ixretia.uddi.approval.v3.serialization;

/**
 * Writes a UDDI v3 get_tModelDetail request the approval API makes of the production registry; the
 * approval ExtensionMapping names this serializer for it and the element it is written as.
 */
public class Get_tModelDetailSerializer extends org.ixretia.uddi.client.v3.serialization.Get_tModelDetailSerializer {

    public static final Get_tModelDetailSerializer serializer = new Get_tModelDetailSerializer();

    public static org.ixretia.uddi.client.v3.serialization.Get_tModelDetailSerializer getInstance() {
        return serializer;
    }
}
