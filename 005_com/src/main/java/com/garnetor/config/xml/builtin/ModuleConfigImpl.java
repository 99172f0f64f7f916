/*
 * Read-only view of a module's settings: the name, loader and class space strings are fetched by
 * key through getValue, and each matching setter throws UnsupportedOperationException.
 */
package com.garnetor.config.xml.builtin;

import com.garnetor.config.xml.XMLConfigurable;
import com.garnetor.wasp.config.ModuleConfig;

public class ModuleConfigImpl extends BuiltinProxy implements ModuleConfig {

    public ModuleConfigImpl ( XMLConfigurable c ) {
        super(c);
    }

    public String getName() {
        return (String) c.getValue( "name", String.class, null );
    }

    public void setName(String name) {
        throw new UnsupportedOperationException( "Method setName() not yet implemented." );
    }

    public String getLoader() {
        return (String) c.getValue( "loader", String.class, null );
    }

    public void setLoader(String loader) {
        throw new UnsupportedOperationException( "Method setLoader() not yet implemented." );
    }

    public String getClassSpace() {
        // The class space is returned as a name string, not as a ClassSpaceConfig view.
        return (String) c.getValue( "classSpace", String.class, null );
    }

    public void setClassSpace(String classSpace) {
        throw new UnsupportedOperationException( "Method setClassSpace() not yet implemented." );
    }
}
