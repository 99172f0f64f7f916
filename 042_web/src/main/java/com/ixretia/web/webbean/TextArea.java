package com.ixretia.web.webbean;

import com.ixretia.web.Context;

/**
 * A text field of several lines. Its value is parsed from the request parameter named by its id.
 */
public class TextArea extends WebBeanValue {

    public TextArea(Context context) {
        super(context);
        setParseAble(true);
    }
}
