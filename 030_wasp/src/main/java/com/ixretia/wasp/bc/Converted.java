package com.ixretia.wasp.bc;

import java.security.NoSuchProviderException;

import org.garnetor.security.Credentials;
import org.ixretia.wasp.webservice.ServiceClient;

/**
 * A proxy that a {@link Convertor} built over a service of another interface version. It keeps
 * the client of the underlying service, so credentials and providers go to that client.
 */
public interface Converted {

    /** Returns the convertor that built this object. */
    Convertor getConvertor();

    /** Returns the client of the underlying service. */
    ServiceClient getServiceClient();

    /** Sets the credentials of the underlying service client. */
    void setCredentials(Credentials[] credentials);

    /** Sets the initiating security provider of the underlying service client. */
    void setInitiatingProvider(String providerName) throws NoSuchProviderException;
}
