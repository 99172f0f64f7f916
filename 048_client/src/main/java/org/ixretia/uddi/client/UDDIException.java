package org.ixretia.uddi.client;

/**
 * Base of the registry client's API exceptions. It carries the UDDI error number of the fault
 * (E_fatalError and the others of the dispositionReport), and the SOAP fault code and string it
 * travelled with.
 */
public class UDDIException extends Exception {

    /** UDDI error numbers of the dispositionReport. */
    public static final int E_success = 0;
    public static final int E_nameTooLong = 10020;
    public static final int E_unsupported = 10050;
    public static final int E_authTokenRequired = 10120;
    public static final int E_userMismatch = 10140;
    public static final int E_invalidKeyPassed = 10210;
    public static final int E_fatalError = 10500;
    public static final int E_invalidCategory = 20000;
    public static final int E_invalidValue = 20200;

    public static final String DEFAULT_FAULT_CODE = "Client";

    protected int errno = E_fatalError;
    protected String faultCode = DEFAULT_FAULT_CODE;
    protected String faultString;


    public UDDIException(String message) {
        super(message);
    }

    public UDDIException(int errno) {
        super(errorName(errno));
        this.errno = errno;
    }

    public UDDIException(int errno, String message) {
        super(message);
        this.errno = errno;
    }

    public UDDIException(int errno, Throwable cause) {
        super(cause == null ? errorName(errno) : cause.toString(), cause);
        this.errno = errno;
    }


    public UDDIException(String message, String faultCode, String faultString) {
        super(message);
        this.faultCode = faultCode;
        this.faultString = faultString;
    }

    /**
     * @return the UDDI error number
     */
    public int getErrno() {
        return errno;
    }

    public String getFaultCode() {
        return faultCode == null ? DEFAULT_FAULT_CODE : faultCode;
    }

    public String getFaultString() {
        if (faultString != null) {
            return faultString;
        }
        return getMessage() == null ? errorName(errno) : getMessage();
    }

    /**
     * @return the name the UDDI specifications give the error number, such as E_fatalError
     */
    public static String errorName(int errno) {
        switch (errno) {
            case E_success: return "E_success";
            case E_nameTooLong: return "E_nameTooLong";
            case E_unsupported: return "E_unsupported";
            case E_authTokenRequired: return "E_authTokenRequired";
            case E_userMismatch: return "E_userMismatch";
            case E_invalidKeyPassed: return "E_invalidKeyPassed";
            case E_fatalError: return "E_fatalError";
            case E_invalidCategory: return "E_invalidCategory";
            case E_invalidValue: return "E_invalidValue";
            default: return "E_" + errno;
        }
    }
}
