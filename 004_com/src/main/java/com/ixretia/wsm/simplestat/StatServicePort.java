package com.ixretia.wsm.simplestat;

import org.ixretia.wasp.async.AsyncConversation;

/**
 * Generated from port
 *
 */
public interface StatServicePort {
    /**
     * Operation to get statistics. Generated from WSDL operation
     */
    public SimpleStatisticsType get(String endpointPath, String filter);
    /**
     * Asynchronous version - Generated from WSDL operation
     */
    public AsyncConversation beginGet(String endpointPath, String filter);
    /**
     * Asynchronous version - Generated from WSDL operation
     */
    public SimpleStatisticsType endGet(AsyncConversation conversation);
}
