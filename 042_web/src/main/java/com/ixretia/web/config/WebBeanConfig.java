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

        /** Items of a tree menu of this name. */
        public Item[] getItem();
    }

    /**
     * An item of a tree menu: the task it calls, the stack depth it returns to first, a tree item
     * class of its own, and sub-items.
     */
    public interface Item {
        public String getName();

        public String getCaption();

        public String getTaskId();

        public int getTargetDepth();

        public String getClassName();

        public Item[] getItem();
    }
}
