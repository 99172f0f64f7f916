package com.garnetor.xmlrpc.header;

/**
 * The header helper the repository publishes as the initial reference
 * "org.garnetor.xmlrpc.header.HeaderHelper".
 */
public class HeaderHelperImpl {

    /**
     * Creates the helper.
     */
    public HeaderHelperImpl() {
    }
}
