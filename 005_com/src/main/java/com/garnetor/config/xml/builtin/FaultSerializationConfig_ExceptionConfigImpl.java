/*
 * Read-only view of one exception entry in fault serialization settings, returning the "class" and
 * "classSpace" values as strings through getValue with a null third argument.
 */
package com.garnetor.config.xml.builtin;

import com.garnetor.config.xml.XMLConfigurable;
import com.garnetor.wasp.config.FaultSerializationConfig;

public class FaultSerializationConfig_ExceptionConfigImpl extends BuiltinProxy implements FaultSerializationConfig.ExceptionConfig {
    public FaultSerializationConfig_ExceptionConfigImpl( XMLConfigurable c ) {
        super(c);
    }

    public String getClassName() {
        return (String) c.getValue( "class", String.class, null );
    }

    public String getClassSpace() {
        return (String) c.getValue( "classSpace", String.class, null );
    }
}
