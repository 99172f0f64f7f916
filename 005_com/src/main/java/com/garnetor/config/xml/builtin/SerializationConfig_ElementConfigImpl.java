/*
 * Read-only view of one schema element, returning both its "type" and its "name" values as
 * javax.xml.namespace.QName objects through getValue.
 */
package com.garnetor.config.xml.builtin;

import com.garnetor.config.xml.XMLConfigurable;
import com.garnetor.wasp.config.SerializationConfig;

import javax.xml.namespace.QName;

public class SerializationConfig_ElementConfigImpl extends BuiltinProxy implements SerializationConfig.ElementConfig {
    public SerializationConfig_ElementConfigImpl( XMLConfigurable c ) {
        super(c);
    }

    public QName getType() {
        return (QName) c.getValue( "type", QName.class, null );
    }

    public QName getName() {
        return (QName) c.getValue( "name", QName.class, null );
    }
}
