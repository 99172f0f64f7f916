/*
 * Read-only view of a group of headers, returning the entries under the singular "header" key as a
 * HeadersConfig.Header array cast from getValue's result.
 */
package com.garnetor.config.xml.builtin;

import com.garnetor.config.xml.XMLConfigurable;
import com.garnetor.xmlrpc.config.HeadersConfig;

public class HeadersConfig_HeadersImpl extends BuiltinProxy implements HeadersConfig.Headers {
    public HeadersConfig_HeadersImpl( XMLConfigurable c ) {
        super(c);
    }

    public HeadersConfig.Header[] getHeaders() {
        return (HeadersConfig.Header[]) c.getValue( "header", HeadersConfig.Header[].class, null );
    }
}
