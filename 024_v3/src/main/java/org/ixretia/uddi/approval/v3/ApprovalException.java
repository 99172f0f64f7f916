package org.ixretia.uddi.approval.v3;

import org.ixretia.uddi.client.v3.UDDIException;
import org.ixretia.uddi.client.v3.struct.DispositionReport;

/**
 * The fault of a call of the approval production API: a UDDI v3 dispositionReport, its first result's error number and
 * text.
 */
public class ApprovalException extends UDDIException {


    /**
     * @param errno the error number of the dispositionReport's result
     * @param message its text
     */
    public ApprovalException(int errno, String message) {
        super(errno, message);
    }

    /**
     * @param cause the failure; an InvalidParameterException becomes E_invalidValue
     */
    public ApprovalException(Exception cause) {
        super(cause);
    }

    /**
     * @param dispositionReport the report read from the fault's detail
     * @param faultCode the SOAP fault code
     * @param faultString the SOAP fault string
     */
    public ApprovalException(DispositionReport dispositionReport, String faultCode, String faultString) {
        super(dispositionReport, faultCode, faultString);
    }
}
