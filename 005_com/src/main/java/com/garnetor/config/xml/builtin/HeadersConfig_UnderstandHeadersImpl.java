/*
 * Read-only view returning the entries of the singular "messageHeader" key as a
 * HeadersConfig.MessageHeader array, cast from the result of getValue.
 */
package com.garnetor.config.xml.builtin;

import com.garnetor.config.xml.XMLConfigurable;
import com.garnetor.xmlrpc.config.HeadersConfig;

public class HeadersConfig_UnderstandHeadersImpl extends BuiltinProxy implements HeadersConfig.UnderstandHeaders {
    public HeadersConfig_UnderstandHeadersImpl( XMLConfigurable c ) {
        super(c);
    }

    public HeadersConfig.MessageHeader[] getMessageHeaders() {
        return (HeadersConfig.MessageHeader[]) c.getValue( "messageHeader", HeadersConfig.MessageHeader[].class, null );
    }
}
