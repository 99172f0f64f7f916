/*
 * Shows a Configuration as a single text value built by its toString; the configuration is set
 * through the setter before initialization.
 */
package com.ixretia.wasp.management.console.web.webbean;

import com.ixretia.web.Context;
import com.ixretia.web.webbean.InitializationException;
import com.ixretia.web.webbean.WebBeanImpl;
import com.ixretia.web.webbean.WebBeanValue;

import org.ixretia.wasp.dd.Configuration;

/**
 * The configuration of a deployed part, shown as its text.
 */
public class ConfigurationBean extends WebBeanImpl {

    private Configuration configuration;

    public ConfigurationBean(Context context) {
        super(context);
    }

    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    protected void initializeBean(Context context, Object obj) throws InitializationException {
        this.context = context;
        // Clearing first means re-initialization replaces the value instead of adding a second
        // one.
        childList.clear();
        // Without a configuration no child is added, but the base initialization still runs on the
        // empty bean.
        if (configuration != null) {
            WebBeanValue v = new WebBeanValue(context);
            v.setName("configuration");
            v.setCaption("configuration");
            v.setValue(configuration.toString());
            addWebBean(v);
        }
        super.initializeBean(context, obj);
    }
}
