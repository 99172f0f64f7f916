/*
 * Read-only view of one header entry, returning its understood message headers, the needsBody
 * flag, the ddOrder string and the instance string, each fetched by key through getValue.
 */
package com.garnetor.config.xml.builtin;

import com.garnetor.config.xml.XMLConfigurable;
import com.garnetor.xmlrpc.config.HeadersConfig;

public class HeadersConfig_HeaderImpl extends BuiltinProxy implements HeadersConfig.Header {
    public HeadersConfig_HeaderImpl( XMLConfigurable c ) {
        super(c);
    }

    public HeadersConfig.UnderstandHeaders getUnderstandHeaders() {
        return (HeadersConfig.UnderstandHeaders) c.getValue( "understandHeaders", HeadersConfig.UnderstandHeaders.class, null );
    }

    public Boolean getNeedsBody() {
        // Returned as a Boolean object, so a null from getValue passes straight through to the
        // caller.
        return (Boolean) c.getValue( "needsBody", Boolean.class, null );
    }

    public String getDdOrder() {
        return (String) c.getValue( "ddOrder", String.class, null );
    }

    public String getInstance() {
        return (String) c.getValue( "instance", String.class, null );
    }
}
