package com.ixretia.uddi.inquiry.v3.util;

import org.ixretia.uddi.client.v3.UDDIException;

/**
 * An internal failure of a registry component reported as a UDDI error: a refused security
 * check keeps its error number, anything else is E_fatalError.
 */
public class UDDIInternalException extends UDDIException {

    public UDDIInternalException(Exception cause) {
        super(cause instanceof org.ixretia.uddi.security.SecurityException
              ? ((org.ixretia.uddi.security.SecurityException) cause).getErrno() : E_fatalError,
              cause.getMessage());
    }
}
