/*
 * Read-only view of one headers import, exposing only its "ref" string as read through getValue
 * with a null third argument.
 */
package com.garnetor.config.xml.builtin;

import com.garnetor.config.xml.XMLConfigurable;
import com.garnetor.xmlrpc.config.HeadersConfig;

public class HeadersConfig_ImportImpl extends BuiltinProxy implements HeadersConfig.Import {
    public HeadersConfig_ImportImpl( XMLConfigurable c ) {
        super(c);
    }

    public String getRef() {
        return (String) c.getValue( "ref", String.class, null );
    }
}
