package com.garnetor.xml.security;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * The namespace declarations written by the open elements of a canonical output, one frame per
 * element: a prefix ("" for the default namespace) resolves to the nearest frame declaring it.
 */
public class PrefixesStack {

    private Stack frames = new Stack();

    /**
     * Pushes the declarations (prefix to namespace) of an element just written.
     */
    public void registerPrefixes(Map prefixes) {
        frames.push(prefixes == null ? new HashMap() : new HashMap(prefixes));
    }

    /**
     * Pops the declarations of the element just closed.
     */
    public void unregisterPrefixes() {
        if (!frames.isEmpty()) {
            frames.pop();
        }
    }

    /**
     * Returns the namespace the prefix is bound to in the output, or null.
     */
    public String getNamespace(String prefix) {
        String p = prefix == null ? "" : prefix;
        for (int i = frames.size() - 1; i >= 0; i--) {
            Map m = (Map) frames.get(i);
            if (m.containsKey(p)) {
                return (String) m.get(p);
            }
        }
        return null;
    }
}
