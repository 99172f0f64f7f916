package org.ixretia.uddi.client.v2;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.v2.struct.DispositionReport;
import org.ixretia.uddi.client.v2.struct.ErrInfo;
import org.ixretia.uddi.client.v2.struct.Result;
import org.ixretia.uddi.client.v2.struct.ResultArrayList;

/**
 * The fault of a UDDI v2 call. It travels as a SOAP fault whose detail is the dispositionReport;
 * the report's first result gives the error number.
 */
public class UDDIException extends org.ixretia.uddi.client.UDDIException {

    private DispositionReport dispositionReport;


    public UDDIException(String message) {
        super(message);
    }

    public UDDIException(int errno) {
        super(errno);
    }

    public UDDIException(int errno, String message) {
        super(errno, message);
    }


    /**
     * A value a structure refuses is reported as E_invalidValue, any other cause as
     * E_fatalError.
     */
    public UDDIException(Exception cause) {
        super(cause instanceof InvalidParameterException ? E_invalidValue : E_fatalError, cause);
    }

    public UDDIException(String message, String faultCode, String faultString) {
        super(message, faultCode, faultString);
    }

    /**
     * @param dispositionReport the report read from the fault's detail
     */
    public UDDIException(DispositionReport dispositionReport, String faultCode, String faultString) {
        super(message(dispositionReport, faultString), faultCode, faultString);
        this.dispositionReport = dispositionReport;
        Result result = firstResult(dispositionReport);
        if (result != null) {
            errno = result.getErrno();
        }
    }

    private static Result firstResult(DispositionReport dispositionReport) {
        if (dispositionReport == null || dispositionReport.getResultArrayList() == null
            || dispositionReport.getResultArrayList().size() == 0) {
            return null;
        }
        return dispositionReport.getResultArrayList().get(0);
    }

    private static String message(DispositionReport dispositionReport, String faultString) {
        Result result = firstResult(dispositionReport);
        if (result != null && result.getErrInfo() != null) {
            return result.getErrInfo().getErrCode() + ": " + result.getErrInfo().getValue();
        }
        return faultString;
    }

    /**
     * @return the report of the fault; for an exception made from an error number, a report
     *         with one result of that number
     */
    public DispositionReport getDispositionReport() {
        if (dispositionReport == null) {
            try {
                DispositionReport report = new DispositionReport();
                Result result = new Result();
                result.setErrno(errno);
                result.setErrInfo(new ErrInfo(errorName(errno), getMessage() == null ? errorName(errno) : getMessage()));
                report.setResultArrayList(new ResultArrayList(result));
                dispositionReport = report;
            } catch (InvalidParameterException e) {
                return null;
            }
        }
        return dispositionReport;
    }
}
