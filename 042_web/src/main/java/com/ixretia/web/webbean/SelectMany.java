package com.ixretia.web.webbean;

import com.ixretia.web.Context;

/**
 * A choice of any number of values; the chosen ones are kept comma separated.
 */
public class SelectMany extends SelectOne {

    public SelectMany(Context context) {
        super(context);
    }
}
