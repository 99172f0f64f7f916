package com.ixretia.web.webbean;

import com.ixretia.web.Context;

/**
 * The form of a page: the fields and controls it holds are sent back together, with the state of
 * the session stack.
 */
public class Form extends Group {

    public Form(Context context) {
        super(context);
    }
}
