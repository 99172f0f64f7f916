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
    public static final int E_tooManyOptions = 10030;
    public static final int E_unrecognizedVersion = 10040;
    public static final int E_unsupported = 10050;
    public static final int E_languageError = 10060;
    public static final int E_authTokenExpired = 10110;
    public static final int E_authTokenRequired = 10120;
    public static final int E_operatorMismatch = 10130;
    public static final int E_userMismatch = 10140;
    public static final int E_unknownUser = 10150;
    public static final int E_accountLimitExceeded = 10160;
    public static final int E_invalidKeyPassed = 10210;
    public static final int E_invalidURLPassed = 10220;
    public static final int E_keyRetired = 10310;
    public static final int E_busy = 10400;
    public static final int E_fatalError = 10500;
    public static final int E_invalidCategory = 20000;
    public static final int E_categorizationNotAllowed = 20100;
    public static final int E_invalidValue = 20200;
    public static final int E_valueNotAllowed = 20210;
    public static final int E_invalidProjection = 20230;
    public static final int E_assertionNotFound = 30000;
    public static final int E_invalidCompletionStatus = 30100;
    public static final int E_messageTooLarge = 30110;
    public static final int E_transferAborted = 30200;
    public static final int E_requestDenied = 30210;
    public static final int E_publisherCancelled = 30220;
    public static final int E_secretUnknown = 30230;
    public static final int E_resultSetTooLarge = 40300;
    public static final int E_requestTimeout = 40310;
    public static final int E_unvalidatable = 40400;

    public static final String DEFAULT_FAULT_CODE = "Client";

    protected int errno = E_fatalError;
    protected String faultCode = DEFAULT_FAULT_CODE;
    protected String faultString;

    public UDDIException() {
        super();
    }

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

    public UDDIException(Throwable cause) {
        this(E_fatalError, cause);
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
            case E_tooManyOptions: return "E_tooManyOptions";
            case E_unrecognizedVersion: return "E_unrecognizedVersion";
            case E_unsupported: return "E_unsupported";
            case E_languageError: return "E_languageError";
            case E_authTokenExpired: return "E_authTokenExpired";
            case E_authTokenRequired: return "E_authTokenRequired";
            case E_operatorMismatch: return "E_operatorMismatch";
            case E_userMismatch: return "E_userMismatch";
            case E_unknownUser: return "E_unknownUser";
            case E_accountLimitExceeded: return "E_accountLimitExceeded";
            case E_invalidKeyPassed: return "E_invalidKeyPassed";
            case E_invalidURLPassed: return "E_invalidURLPassed";
            case E_keyRetired: return "E_keyRetired";
            case E_busy: return "E_busy";
            case E_fatalError: return "E_fatalError";
            case E_invalidCategory: return "E_invalidCategory";
            case E_categorizationNotAllowed: return "E_categorizationNotAllowed";
            case E_invalidValue: return "E_invalidValue";
            case E_valueNotAllowed: return "E_valueNotAllowed";
            case E_invalidProjection: return "E_invalidProjection";
            case E_assertionNotFound: return "E_assertionNotFound";
            case E_invalidCompletionStatus: return "E_invalidCompletionStatus";
            case E_messageTooLarge: return "E_messageTooLarge";
            case E_transferAborted: return "E_transferAborted";
            case E_requestDenied: return "E_requestDenied";
            case E_publisherCancelled: return "E_publisherCancelled";
            case E_secretUnknown: return "E_secretUnknown";
            case E_resultSetTooLarge: return "E_resultSetTooLarge";
            case E_requestTimeout: return "E_requestTimeout";
            case E_unvalidatable: return "E_unvalidatable";
            default: return "E_" + errno;
        }
    }
}
