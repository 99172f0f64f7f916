/*
 * Remote contract: validate_categorization takes a request struct, returns a DispositionReport,
 * and reports faults as the v1 UDDIException.
 */
package org.ixretia.uddi.client.vv.v1;

public interface ValidateValues {

    public org.ixretia.uddi.client.v1.struct.DispositionReport validate_categorization(
            org.ixretia.uddi.client.v1.struct.Validate_categorization req)
            throws org.ixretia.uddi.client.v1.UDDIException;

}
