package org.ixretia.wasp.webservice;

/**
 * The processing setup shared by service clients and service endpoints: their interceptors,
 * header processors and handlers.
 */
public interface Processing {
    /**
     * @return the interceptors of the processing
     */
    Interceptors getInterceptors();

    /**
     * @return the header processors of the processing
     */
    HeaderProcessors getHeaderProcessors();

    /**
     * @return the handlers of the processing
     */
    Handlers getHandlers();
}
