package org.ixretia.uddi;

import org.ixretia.uddi.client.struct.ErrorReport;

/**
 * Base of the exceptions a registry client API throws. It travels as a SOAP fault whose detail
 * is an errorReport; the report's id names the exception class, so the receiving side rebuilds
 * the same class (see UDDIFaultSerializer and UDDIFaultDeserializer).
 */
public class ClientException extends Exception {

    public static final String ID = ClientException.class.getName();

    public static final String DEFAULT_FAULT_CODE = "Client";

    protected ErrorReport errorReport;
    protected String faultCode = DEFAULT_FAULT_CODE;
    protected String faultString;

    public ClientException() {
        super();
    }

    public ClientException(String message) {
        super(message);
        faultString = message;
    }

    public ClientException(String message, String faultCode, String faultString) {
        super(message);
        this.faultCode = faultCode;
        this.faultString = faultString;
    }

    public ClientException(ErrorReport errorReport) {
        super(errorReport == null ? (String) null : errorReport.getValue());
        this.errorReport = errorReport;
        faultString = getMessage();
    }

    public ClientException(ErrorReport errorReport, String faultCode, String faultString) {
        super(errorReport == null ? faultString : errorReport.getValue());
        this.errorReport = errorReport;
        this.faultCode = faultCode;
        this.faultString = faultString;
    }

    public ClientException(Exception e) {
        super(e == null ? null : e.getMessage(), e);
        faultString = getMessage();
    }

    public ClientException(int errno, Exception e) {
        this(e);
        setErrorReport(errno, getMessage());
    }

    public ClientException(int errno, String message) {
        this(message);
        setErrorReport(errno, message);
    }

    private void setErrorReport(int errno, String message) {
        try {
            errorReport = new ErrorReport(errno, message);
        } catch (InvalidParameterException e) {
            // the report stays unset; the message is kept by the exception itself
        }
    }

    public ErrorReport getErrorReport() {
        return errorReport;
    }

    public String getFaultCode() {
        return faultCode == null ? DEFAULT_FAULT_CODE : faultCode;
    }

    public String getFaultString() {
        if (faultString != null) {
            return faultString;
        }
        return getMessage() == null ? getClass().getName() : getMessage();
    }

    /**
     * @return the name the receiving side rebuilds this exception by
     */
    public String getId() {
        return getClass().getName();
    }

    public String getMessage() {
        String message = super.getMessage();
        if (message == null && errorReport != null) {
            message = errorReport.getValue();
        }
        return message;
    }
}
