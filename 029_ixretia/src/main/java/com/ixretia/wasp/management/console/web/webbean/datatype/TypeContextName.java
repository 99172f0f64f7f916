package com.ixretia.wasp.management.console.web.webbean.datatype;

import com.ixretia.web.webbean.datatype.TypeString;

/**
 * The name of a service context: "(runtime)" for none, "(default)" for the empty one.
 */
public class TypeContextName extends TypeString {

    public String objectToWeb(Object obj) {
        if (obj == null) {
            return "(runtime)";
        }
        if (obj.toString().length() == 0) {
            return "(default)";
        }
        return obj.toString();
    }
}
