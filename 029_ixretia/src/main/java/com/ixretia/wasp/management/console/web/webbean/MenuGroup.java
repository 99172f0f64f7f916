package com.ixretia.wasp.management.console.web.webbean;

import com.ixretia.web.Context;
import com.ixretia.web.webbean.Group;

/**
 * A menu of the left group: controls to the tasks of a section.
 */
public class MenuGroup extends Group {

    public MenuGroup(Context context) {
        super(context);
    }
}
