package org.ixretia.uddi;

import java.text.MessageFormat;
import java.util.MissingResourceException;

/**
 * The messages of the registry client, read from org/ixretia/uddi/ResourceBundle.properties. A
 * key ending in _Pn takes n parameters, filled in as {0}, {1}, ... of the message.
 */
public final class ResourceBundle {

    private static final String BUNDLE = "org.ixretia.uddi.ResourceBundle";

    private static java.util.ResourceBundle bundle;

    private ResourceBundle() {
    }

    private static synchronized java.util.ResourceBundle getBundle() {
        if (bundle == null) {
            bundle = java.util.ResourceBundle.getBundle(BUNDLE);
        }
        return bundle;
    }

    /**
     * @param key the message key
     * @return the message, or the key itself when the bundle has no such message
     */
    public static String getString(String key) {
        try {
            return getBundle().getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    /**
     * @param key the message key
     * @param param the one parameter of the message
     * @return the message with the parameter filled in
     */
    public static String getString(String key, Object param) {
        return getString(key, new Object[] {param});
    }

    /**
     * @param key the message key
     * @param params the parameters of the message
     * @return the message with the parameters filled in
     */
    public static String getString(String key, Object[] params) {
        return MessageFormat.format(getString(key), params);
    }
}
