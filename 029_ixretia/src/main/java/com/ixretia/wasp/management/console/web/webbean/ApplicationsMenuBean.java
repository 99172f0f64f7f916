package com.ixretia.wasp.management.console.web.webbean;

import com.ixretia.web.Context;

/**
 * The applications section's menu: the services of the current server by context, each with
 * its endpoints (the runtime context tree).
 */
public class ApplicationsMenuBean extends RuntimeContextTreeBean {

    public ApplicationsMenuBean(Context context) {
        super(context);
        setCaption("TREE_Applications");
    }
}
