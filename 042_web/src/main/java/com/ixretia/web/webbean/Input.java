package com.ixretia.web.webbean;

import com.ixretia.web.Context;

/**
 * A one line text field. Its value is parsed from the request parameter named by its id.
 */
public class Input extends WebBeanValue {

    public Input(Context context) {
        super(context);
        setParseAble(true);
    }
}
