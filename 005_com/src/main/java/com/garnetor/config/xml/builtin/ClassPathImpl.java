/*
 * Read-only view of one class path entry: each getter fetches a keyed value of the expected type
 * through getValue, with null as the third argument, and casts it, while each setter throws
 * UnsupportedOperationException.
 */
package com.garnetor.config.xml.builtin;

import com.garnetor.config.xml.XMLConfigurable;
import com.garnetor.wasp.config.ClassSpaceConfig;

import java.lang.reflect.UndeclaredThrowableException;

public class ClassPathImpl extends BuiltinProxy implements ClassSpaceConfig.ClassPath {

    public ClassPathImpl ( XMLConfigurable c ) {
        super(c);
    }

    public String getUrl() {
        return (String) c.getValue( "url", String.class, null );
    }

    public void setUrl(String url) {
        throw new UnsupportedOperationException( "Method setUrl() not yet implemented." );
    }

    public int getReloadablePeriod() {
        Integer retval = ( Integer ) c.getValue( "reloadablePeriod", Integer.class, null );
        // An int result cannot carry null, so a missing reloadablePeriod is reported as an
        // UndeclaredThrowableException wrapping a NullPointerException instead of returning a
        // number.
        if ( retval == null ) {
            throw new UndeclaredThrowableException( new NullPointerException() );
        }
        return retval.intValue();
    }

    public void setReloadablePeriod(int reloadablePeriod) {
        throw new UnsupportedOperationException( "Method setReloadablePeriod() not yet implemented." );
    }

    public String getType() {
        return (String) c.getValue( "type", String.class, null );
    }

    public void setType(String type) {
        throw new UnsupportedOperationException( "Method setType() not yet implemented." );
    }
}
