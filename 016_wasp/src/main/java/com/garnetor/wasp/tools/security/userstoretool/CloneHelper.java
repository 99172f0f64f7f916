package com.garnetor.wasp.tools.security.userstoretool;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Copies of copied values, so a store and the clipboard never share one object.
 */
public class CloneHelper {

    /**
     * A new modifiable map with the same keys; array values (certificate chains, encoded
     * values) are copied too. A null map gives an empty one.
     */
    public static Map cloneModifiableMap(Map map) {
        HashMap result = new HashMap();
        if (map == null) {
            return result;
        }
        for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            Object value = e.getValue();
            if (value instanceof Object[]) {
                value = ((Object[]) value).clone();
            } else if (value instanceof byte[]) {
                value = ((byte[]) value).clone();
            }
            result.put(e.getKey(), value);
        }
        return result;
    }
}
