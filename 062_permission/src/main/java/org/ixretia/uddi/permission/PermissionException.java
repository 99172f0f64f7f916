package org.ixretia.uddi.permission;

import org.ixretia.uddi.ClientException;
import org.ixretia.uddi.InvalidParameterErrorCodes;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.struct.ErrorReport;

/**
 * 
 * Exception occurs if something went wrong , and problem is better described
 * by UDDI errNo
 * 
 */
public class PermissionException extends ClientException {
    
    /**
     * Default id of the exception
     */
    public static final String ID = PermissionException.class.getName();
    
    /**
     * Default errno value of the exception
     */
    public static final int DEFAULT_ERRNO = 0;
    
    /**
     * Default fault code for SOAP fault
     */
    public static final String DEFAULT_FAULT_CODE = "";
    
    /**
     * Default fault string for SOAP fault
     */
    public static final String DEFAULT_FAULT_STRING = "";

    /**
     * Default constructor.
     */   
    public PermissionException() {
        super();
    }
        
    /**
     * Constructor with full description.
     */
    public PermissionException(String message, String faultCode, String faultString) {
        super(message, faultCode, faultString);
    }
    
    /**
     * Constructor for PermissionException constructed from ErrorReport.
     *
     * @param errorReport, ErrorReport
     */
    public PermissionException (ErrorReport errorReport) {
        super(errorReport);
    }
    
    /**
     * Constructor with full description.
     */
    public PermissionException(ErrorReport errorReport, String faultCode, String faultString) {
        super(errorReport, faultCode, faultString);
    }
    
    /**
     * Constructor for PermissionException constructed from Exception.
     *
     * @param   e, Exception
     */
    public PermissionException (Exception e) {
        super(e);
    }
    
    /**
     * Constructor for PermissionException constructed from Exception and error number.
     *
     * @param   errno, int
     * @param   e, Exception
     */
    public PermissionException (int errno, Exception e) {
        super(errno, e);
    }

    /**
     * Constructor for PermissionException constructed from string message.
     *
     * @param   message, String
     */
    public PermissionException (String message) {
        super(message);
    }
    
    /**
     * Constructor for PermissionException constructed from errno and string message.
     *
     * @param   message, String
     * @param   errno, int
     */
    public PermissionException (int errno, String message) {
        super(errno, message);
    }
    
    /**
     * Constructor for PermissionException constructed from InvalidParameterException.
     * <p>
     * Convert InvalidParameterException errorCodes to PermissionException errno
     *
     * @param   invalidParameterException, InvalidParameterException
     */
    public PermissionException (InvalidParameterException invalidParameterException) {
        // The superclass no-argument constructor runs first; this constructor only fills the
        // inherited errorReport. Missing required element and both name length codes map to 34003,
        // unsupported maps to 34009, and any other code maps to 34001. The exception message is
        // carried over unchanged in every case.
        InvalidParameterErrorCodes errorCodes = invalidParameterException.getErrorCodes();
        try {
            // The constant is on the left of equals, so a null error code matches no branch and
            // ends in the 34001 report instead of throwing.
            if (InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT.equals(errorCodes) ||
                InvalidParameterErrorCodes.E_NAME_TOO_LONG.equals(errorCodes) ||
                InvalidParameterErrorCodes.E_NAME_TOO_SHORT.equals(errorCodes)) {
                errorReport = new ErrorReport(34003, invalidParameterException.getMessage());
            }
            else if (InvalidParameterErrorCodes.E_UNSUPPORTED.equals(errorCodes)) {
                errorReport = new ErrorReport(34009, invalidParameterException.getMessage());
            }
            else {
                errorReport = new ErrorReport(34001, invalidParameterException.getMessage());
            }
        } catch (InvalidParameterException e) {
            // ignored; errorReport stays unset
        }
    }

    /**
     * Return ID for PermissionException class.
     *
     * @return   ID, String
     */
    public String getId() {
        // ID is the fully qualified name of this class, so a subclass that does not override getId
        // reports this class's name.
        return ID;
    }
}
