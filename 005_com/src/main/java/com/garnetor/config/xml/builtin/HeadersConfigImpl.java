/*
 * Read-only view of a headers configuration: its name, its imports and four Headers groups read
 * from the keys "in", "out", "inFault" and "outFault", each fetched with getValue and cast to its
 * declared type.
 */
package com.garnetor.config.xml.builtin;

import com.garnetor.config.xml.XMLConfigurable;
import com.garnetor.xmlrpc.config.HeadersConfig;

public class HeadersConfigImpl extends BuiltinProxy implements HeadersConfig {
    public HeadersConfigImpl( XMLConfigurable c ) {
        super(c);
    }

    public String getName() {
        return (String) c.getValue( "name", String.class, null );
    }

    public Import[] getImports() {
        // Imports are read from the singular "import" key as an array.
        return (Import[]) c.getValue( "import", Import[].class, null );
    }

    public Headers getInHeaders() {
        return (Headers) c.getValue( "in", Headers.class, null );
    }

    public Headers getOutHeaders() {
        return (Headers) c.getValue( "out", Headers.class, null );
    }

    public Headers getInFaultHeaders() {
        return (Headers) c.getValue( "inFault", Headers.class, null );
    }

    public Headers getOutFaultHeaders() {
        return (Headers) c.getValue( "outFault", Headers.class, null );
    }
}
