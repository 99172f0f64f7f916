package com.ixretia.web.webbean;

import com.ixretia.web.Context;

/**
 * A web bean holding other web beans; its children are initialized with its property object.
 */
public class Group extends WebBeanImpl {

    public Group(Context context) {
        super(context);
    }
}
