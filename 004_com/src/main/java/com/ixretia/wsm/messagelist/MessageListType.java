package com.ixretia.wsm.messagelist;

import org.w3c.dom.Element;

/**
 * Generated from XML schema type MessageListType
 *
 */
public class MessageListType {
    // Element Definitions
    //----------------------------

    /**
     * Type URI.
     */
    public String endpointPath;

    /**
     * Type FilterContainerType.
     */
    public FilterContainerType currentFilter;

    /**
     * Type FilterContainerType.
     */
    public FilterContainerType nextChunk;

    /**
     * Type MessageRefType.
     */
    public MessageRefType[] messageRef;

    /**
     * Kept as raw DOM elements rather than a generated schema type.
     */
    public Element[] policyManager;
}
