package com.ixretia.saaj.soap.pools;

import com.ixretia.saaj.soap.SAAJPool;
import com.ixretia.saaj.soap.factories.NameFactory;

import javax.xml.soap.Name;

/**
 * The shared pool of names; a name goes back to it on release.
 */
public class NamePool {

    private static final SAAJPool pool = new SAAJPool();

    static {
        pool.init(new NameFactory(), 0);
    }

    private NamePool() {
    }

    /**
     * Returns an empty pooled name.
     */
    public static Name getName() {
        return (Name) pool.getObject();
    }
}
