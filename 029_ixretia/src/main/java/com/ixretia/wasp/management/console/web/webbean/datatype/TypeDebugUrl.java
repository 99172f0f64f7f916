package com.ixretia.wasp.management.console.web.webbean.datatype;

import com.ixretia.web.Context;

/**
 * The URL of a service endpoint's debugging output on the current server: the endpoint's URL
 * with the debug query.
 */
public class TypeDebugUrl extends TypeUrl {

    public TypeDebugUrl(Context context) {
        super(context);
    }

    public String objectToWeb(Object obj) {
        String url = super.objectToWeb(obj);
        return url.length() == 0 ? url : url + "?debug";
    }
}
