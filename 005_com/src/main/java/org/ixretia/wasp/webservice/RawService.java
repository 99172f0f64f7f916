package org.ixretia.wasp.webservice;

import org.garnetor.transport.Connection;

/**
 * A service that handles the raw transport connection itself, without XML processing.
 */
public interface RawService {
    /**
     * Processes one request.
     *
     * @param connection the connection carrying the request and the response
     */
    void process(Connection connection);
}
