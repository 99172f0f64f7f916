package org.ixretia.wasp.webservice;

/**
 * Notified when a service client looks its service up.
 */
public interface ServiceClientListener {
    /**
     * Called during the lookup of a client.
     *
     * @param serviceClient the client
     * @throws LookupException to make the lookup fail
     */
    void onLookup(ServiceClient serviceClient) throws LookupException;
}
