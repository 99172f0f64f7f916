package com.garnetor.wasp.interceptor;

/**
 * Typed view of the configuration of the XSLT interceptor: the stylesheets applied to incoming
 * and outgoing messages, and the XML factory classes to use. Each value may be absent (null).
 */
public interface XSLTInterceptorConfig {
    /**
     * @return the class name of the TransformerFactory to use
     */
    String getTransformerFactory();

    /**
     * @return the class name of the SAXParserFactory to use
     */
    String getParserFactory();

    /**
     * @return the class name of the DocumentBuilderFactory to use
     */
    String getDocumentBuilderFactory();

    /**
     * @return the location of the stylesheet applied to incoming messages
     */
    String getInputXSL();

    /**
     * @return the location of the stylesheet applied to outgoing messages
     */
    String getOutputXSL();
}
