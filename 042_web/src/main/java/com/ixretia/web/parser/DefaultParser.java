/*
 * Parses a web bean by calling parse with the same context on each child, in list order. A null
 * child list parses nothing, and the first ParseException stops the rest.
 */
package com.ixretia.web.parser;

import com.ixretia.web.Context;
import com.ixretia.web.webbean.WebBean;

import java.util.Iterator;
import java.util.List;

/**
 * Parses the children of a web bean.
 */
public class DefaultParser implements Parser {

    public void parse(WebBean webbean, Context context) throws ParseException {
        List children = webbean.getChildList();
        if (children == null) {
            return;
        }
        for (Iterator i = children.iterator(); i.hasNext();) {
            ((WebBean) i.next()).parse(context);
        }
    }
}
