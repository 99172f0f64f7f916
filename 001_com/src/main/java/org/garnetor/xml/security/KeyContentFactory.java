package org.garnetor.xml.security;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Registry of key contents by the qualified name of their element.
 */
public class KeyContentFactory {

    private static final Map contents = new HashMap();

    /**
     * Registers a content under its name; a later one replaces an earlier one.
     */
    public static synchronized void registerKeyContent(KeyContent keyContent) {
        contents.put(keyContent.getQName(), keyContent);
    }

    /**
     * Returns a new content for the element name, or null when none is registered.
     */
    public static synchronized KeyContent getKeyContent(QName qname) {
        KeyContent prototype = (KeyContent) contents.get(qname);
        if (prototype == null) {
            return null;
        }
        return prototype.newInstance();
    }
}
