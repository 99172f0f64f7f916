package com.ixretia.wasp.management.console.web.webbean;

import com.ixretia.web.Context;

/**
 * The console's conditional web bean: the framework's (one of two web beans by a property).
 */
public class ConditionalWebBean extends com.ixretia.web.webbean.ConditionalWebBean {

    public ConditionalWebBean(Context context) {
        super(context);
    }
}
