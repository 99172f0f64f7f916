/*
 * Read-only view of one message header, returning its "name" value as a javax.xml.namespace.QName
 * rather than a plain string.
 */
package com.garnetor.config.xml.builtin;

import com.garnetor.config.xml.XMLConfigurable;
import com.garnetor.xmlrpc.config.HeadersConfig;

import javax.xml.namespace.QName;

public class HeadersConfig_MessageHeaderImpl extends BuiltinProxy implements HeadersConfig.MessageHeader {
    public HeadersConfig_MessageHeaderImpl( XMLConfigurable c ) {
        super(c);
    }

    public QName getName() {
        return (QName) c.getValue( "name", QName.class, null );
    }
}
