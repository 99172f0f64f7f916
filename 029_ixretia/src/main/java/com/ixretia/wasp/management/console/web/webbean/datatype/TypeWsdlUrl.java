package com.ixretia.wasp.management.console.web.webbean.datatype;

import com.ixretia.web.Context;

/**
 * The URL of the WSDL of a service endpoint on the current server (its URL and "wsdl").
 */
public class TypeWsdlUrl extends TypeUrl {

    public TypeWsdlUrl(Context context) {
        super(context);
    }

    public String objectToWeb(Object obj) {
        String url = super.objectToWeb(obj);
        if (url.length() == 0) {
            return url;
        }
        return url.endsWith("/") ? url + "wsdl" : url + "/wsdl";
    }
}
