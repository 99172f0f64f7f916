package org.ixretia.uddi.approval.management;

import org.ixretia.uddi.client.v3.UDDIException;
import org.ixretia.uddi.client.v3.struct.DispositionReport;

/**
 * The fault of a call of the approval management API: a UDDI v3 dispositionReport, its first result's error number and
 * text.
 */
public class ApprovalManagementException extends UDDIException {


    /**
     * @param errno the error number of the dispositionReport's result
     * @param message its text
     */
    public ApprovalManagementException(int errno, String message) {
        super(errno, message);
    }

    /**
     * @param cause the failure; an InvalidParameterException becomes E_invalidValue
     */
    public ApprovalManagementException(Exception cause) {
        super(cause);
    }

    /**
     * @param dispositionReport the report read from the fault's detail
     * @param faultCode the SOAP fault code
     * @param faultString the SOAP fault string
     */
    public ApprovalManagementException(DispositionReport dispositionReport, String faultCode, String faultString) {
        super(dispositionReport, faultCode, faultString);
    }
}
