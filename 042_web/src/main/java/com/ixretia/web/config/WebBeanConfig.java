package com.ixretia.web.config;

/**
 * Configured settings of web beans, by name.
 */
public interface WebBeanConfig {

    public WebBean[] getWebBean();

    /**
     * Settings of one web bean.
     */
    public interface WebBean {
        public String getName();

        public String getCaption();

        public String getRendererType();

        public String getParserType();
    }
}
