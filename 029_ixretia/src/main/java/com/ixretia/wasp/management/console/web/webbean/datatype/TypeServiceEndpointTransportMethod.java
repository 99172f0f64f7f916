/*
 * Turns an Integer equal to one of the two ServiceEndpoint transport method constants into GET or
 * POST. Any other value, including other integers, is shown by the string type.
 */
package com.ixretia.wasp.management.console.web.webbean.datatype;

import com.ixretia.web.webbean.datatype.TypeString;

import org.ixretia.wasp.admin.ServiceEndpoint;

/**
 * The HTTP method a service endpoint is bound to.
 */
public class TypeServiceEndpointTransportMethod extends TypeString {

    public String objectToWeb(Object obj) {
        if (obj instanceof Integer) {
            int m = ((Integer) obj).intValue();
            if (m == ServiceEndpoint.TRANSPORT_METHOD_GET) {
                return "GET";
            }
            if (m == ServiceEndpoint.TRANSPORT_METHOD_POST) {
                return "POST";
            }
        }
        return super.objectToWeb(obj);
    }
}
