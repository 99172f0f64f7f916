package com.ixretia.web.parser;

import com.ixretia.web.Context;
import com.ixretia.web.webbean.WebBean;

/**
 * Reads a web bean's input from the request.
 */
public interface Parser {

    public void parse(WebBean webbean, Context context) throws ParseException;
}
