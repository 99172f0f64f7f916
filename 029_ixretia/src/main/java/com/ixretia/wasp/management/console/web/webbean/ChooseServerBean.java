package com.ixretia.wasp.management.console.web.webbean;

import com.ixretia.web.Context;

/**
 * The console's server chooser with login and logout: the domain login web bean of a page that
 * needs a login.
 */
public class ChooseServerBean extends DomainLoginWebBean {

    public ChooseServerBean(Context context) {
        super(context);
        setSecurePage(true);
    }
}
