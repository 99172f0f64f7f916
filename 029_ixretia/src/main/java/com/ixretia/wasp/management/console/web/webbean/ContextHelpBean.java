package com.ixretia.wasp.management.console.web.webbean;

import com.ixretia.web.Context;
import com.ixretia.web.webbean.StaticLink;

/**
 * The link to the help of the page shown: one per request, kept in the request's context.
 */
public class ContextHelpBean extends StaticLink {

    /** Request context key. */
    public static final String KEY = ContextHelpBean.class.getName();

    /** Where the help pages are (resource ContextHelp_BASE, else "help/"). */
    private String helpBaseLocation;

    public ContextHelpBean(Context context) {
        super(context);
        setName("contextHelp");
        String base = context.getResourceBundle().getProperty("ContextHelp_BASE");
        helpBaseLocation = base == null ? "help/" : base;
    }

    /** The help link of the request. */
    public static ContextHelpBean getContextHelpBean(Context context) {
        ContextHelpBean bean = (ContextHelpBean) context.getValue(KEY);
        if (bean == null) {
            bean = new ContextHelpBean(context);
            context.putValue(KEY, bean);
        }
        return bean;
    }

    public String getHelpBaseLocation() {
        return helpBaseLocation;
    }

    public void setContextHelpUrl(String url) {
        setTargetUrl(url);
    }
}
