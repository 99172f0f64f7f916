package com.garnetor.xmlrpc.header;

/**
 * The four header processor chains of one processing ID.
 */
class HPEntry {

    /**
     * The processing ID.
     */
    String name;

    /**
     * Chain for incoming messages.
     */
    HeaderProcessorChainImpl in = new HeaderProcessorChainImpl();

    /**
     * Chain for outgoing messages.
     */
    HeaderProcessorChainImpl defOut = new HeaderProcessorChainImpl();

    /**
     * Chain for incoming faults.
     */
    HeaderProcessorChainImpl defInFault = new HeaderProcessorChainImpl();

    /**
     * Chain for outgoing faults.
     */
    HeaderProcessorChainImpl defOutFault = new HeaderProcessorChainImpl();
}
