package org.ixretia.uddi.client.vv.v2;

/**
 * The UDDI v2 value set validation API: a registry calls it to check the categories and
 * identifiers of the entities being saved against a checked value set.
 */
public interface ValidateValues {

    /**
     * @return a dispositionReport of success when every value is valid
     * @throws org.ixretia.uddi.client.v2.UDDIException with the dispositionReport of the values
     *         refused (E_invalidValue)
     */
    public org.ixretia.uddi.client.v2.struct.DispositionReport validate_values(
            org.ixretia.uddi.client.v2.struct.Validate_values req)
            throws org.ixretia.uddi.client.v2.UDDIException;
}
