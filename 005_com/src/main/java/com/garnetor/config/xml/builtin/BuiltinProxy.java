package com.garnetor.config.xml.builtin;

import com.garnetor.config.xml.XMLConfigurable;

/**
 * Base of the hand-written config interface views that XMLConfigurable.narrow returns instead of
 * a dynamic proxy. A view reads its values straight from the wrapped configurable.
 */
public abstract class BuiltinProxy {

    /**
     * The configurable whose values this view reads.
     */
    protected XMLConfigurable c;

    public BuiltinProxy ( XMLConfigurable c ) {
        this.c = c;
    }

    /**
     * Returns the configurable behind this view.
     */
    public XMLConfigurable getConfigurable() {
        return c;
    }

    public String toString() {
        return getClass().getName() + "[" + c + "]";
    }
}
