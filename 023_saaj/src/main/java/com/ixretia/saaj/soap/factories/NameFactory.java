package com.ixretia.saaj.soap.factories;

import com.garnetor.util.Pool;
import com.ixretia.saaj.soap.NameImpl;

/**
 * Makes new, unpooled names.
 */
public class NameFactory implements Pool.Factory {

    /**
     * Returns a new empty NameImpl.
     */
    public Object getNewInstance() {
        return new NameImpl();
    }
}
