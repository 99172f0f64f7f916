/*
 * Holds a fixed copy of a bus reference: the constructor copies the ref from the source, getRef
 * returns it, and setRef ignores its argument.
 */
package com.ixretia.transport.tibcorv.config;

import org.ixretia.transport.tibcorv.config.BusRefConfig;

public class CachedBusRefConfig implements BusRefConfig {
    String ref;

    public CachedBusRefConfig(BusRefConfig src) {
        ref = src.getRef();
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.BusRefConfig#getRef()
     */
    public String getRef() {
        return ref;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.BusRefConfig#setRef(java.lang.String)
     */
    public void setRef(String ref) {
    }

}
