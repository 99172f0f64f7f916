package com.ixretia.wsm.messagelist;

import org.ixretia.wasp.async.AsyncConversation;

/**
 * Generated from port
 *
 */
public interface MessageListPort {

    /**
     * Generated from WSDL operation
     */
    public MessageListType get(String endpointPath, String filter, String status);

    /**
     * Asynchronous version - Generated from WSDL operation
     */
    public AsyncConversation beginGet(String endpointPath, String filter, String status);

    /**
     * Asynchronous version - Generated from WSDL operation
     */
    public MessageListType endGet(AsyncConversation conversation);
}
