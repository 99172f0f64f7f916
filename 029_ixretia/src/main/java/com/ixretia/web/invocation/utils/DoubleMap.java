package com.ixretia.web.invocation.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Map of pairs x &lt;-&gt; y that can be read in both directions (for example prefix &lt;-&gt;
 * namespace). Putting a pair replaces any pair with the same x or the same y.
 */
public class DoubleMap {

    /** x to y */
    private Map xy = new HashMap();

    /** y to x */
    private Map yx = new HashMap();

    /**
     * Creates a double map filled from a map.
     *
     * @param map initial pairs
     * @param keysAreX true when the keys of the map are the x values, false when they are the y
     *        values
     */
    public DoubleMap(Map map, boolean keysAreX) {
        if (map == null) {
            return;
        }
        for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            if (keysAreX) {
                put(entry.getKey(), entry.getValue());
            } else {
                put(entry.getValue(), entry.getKey());
            }
        }
    }

    /**
     * Puts a pair, removing the pairs it replaces.
     *
     * @param x x value
     * @param y y value
     */
    public void put(Object x, Object y) {
        Object oldY = xy.remove(x);
        if (oldY != null) {
            yx.remove(oldY);
        }
        Object oldX = yx.remove(y);
        if (oldX != null) {
            xy.remove(oldX);
        }
        xy.put(x, y);
        yx.put(y, x);
    }

    /**
     * Tells whether the map holds a pair with the given x.
     *
     * @param x x value
     * @return true if present
     */
    public boolean containsX(Object x) {
        return xy.containsKey(x);
    }

    /**
     * Returns the y paired with x.
     *
     * @param x x value
     * @return y value or null
     */
    public Object getXy(Object x) {
        return xy.get(x);
    }

    /**
     * Returns the value paired with the key.
     *
     * @param key key
     * @param keyIsX true when the key is an x (the y is returned), false when it is a y (the x is
     *        returned)
     * @return paired value or null
     */
    public Object get(Object key, boolean keyIsX) {
        return keyIsX ? xy.get(key) : yx.get(key);
    }

    /**
     * Iterates over the x values (true) or the y values (false).
     *
     * @param x which side to iterate
     * @return iterator
     */
    public Iterator iterator(boolean x) {
        return x ? xy.keySet().iterator() : yx.keySet().iterator();
    }
}
