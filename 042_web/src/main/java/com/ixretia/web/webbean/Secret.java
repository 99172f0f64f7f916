package com.ixretia.web.webbean;

import com.ixretia.web.Context;

/**
 * A password field: its value is never sent to the browser. Its value is parsed from the request parameter named by its id.
 */
public class Secret extends Input {

    public Secret(Context context) {
        super(context);
        setParseAble(true);
    }
}
