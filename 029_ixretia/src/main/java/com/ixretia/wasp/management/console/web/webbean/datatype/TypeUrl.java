/*
 * Builds an absolute URL from a path or from a service endpoint's path. It prefixes the current
 * server's URL from DomainManager unless the path already holds a scheme.
 */
package com.ixretia.wasp.management.console.web.webbean.datatype;

import com.ixretia.wasp.management.console.web.util.DomainManager;
import com.ixretia.web.Context;
import com.ixretia.web.webbean.datatype.TypeString;

import org.ixretia.wasp.admin.ServiceEndpoint;

/**
 * The URL of a path (or of a service endpoint's path) on the current server.
 */
public class TypeUrl extends TypeString {

    protected Context context;

    public TypeUrl(Context context) {
        this.context = context;
    }

    public String objectToWeb(Object obj) {
        if (obj == null) {
            return "";
        }
        String path = obj instanceof ServiceEndpoint ? ((ServiceEndpoint) obj).path : obj.toString();
        if (path == null) {
            return "";
        }
        if (path.indexOf("://") > 0) {
            return path;
        }
        String url = DomainManager.getInstance(context).getCurrentServer().getUrl();
        if (url.endsWith("/") && path.startsWith("/")) {
            return url + path.substring(1);
        }
        return url + path;
    }
}
