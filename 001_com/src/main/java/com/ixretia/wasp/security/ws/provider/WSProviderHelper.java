package com.ixretia.wasp.security.ws.provider;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Helpers of the WS-Security provider.
 */
public class WSProviderHelper {

    private static DocumentBuilderFactory factory;

    private WSProviderHelper() {
    }

    /**
     * Returns a new namespace-aware document builder (not thread-safe itself).
     */
    public static synchronized DocumentBuilder getDocumentBuilder() throws ParserConfigurationException {
        if (factory == null) {
            factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
        }
        return factory.newDocumentBuilder();
    }
}
