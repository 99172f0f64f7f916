/*
 * Resolves publishing validator messages by key from a resource bundle that is loaded lazily and
 * cached, then fills placeholders such as {0} from the given parameters.
 */
package com.ixretia.uddi.publishing.v2.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The messages of the UDDI v2 publishing validators (com.ixretia.uddi.publishing.v2.util.UDDIPublishingV2Bundle.properties). A missing key is returned as it is.
 */
public final class UDDIPublishingV2Bundle {

    private static final String BUNDLE = "com.ixretia.uddi.publishing.v2.util.UDDIPublishingV2Bundle";

    private static ResourceBundle bundle;

    private UDDIPublishingV2Bundle() {
    }

    private static synchronized ResourceBundle getBundle() {
        if (bundle == null) {
            bundle = ResourceBundle.getBundle(BUNDLE);
        }
        return bundle;
    }

    public static String getString(String key) {
        // A bundle that cannot be found also raises MissingResourceException here, so the key is
        // returned and loading is retried on the next call.
        try {
            return getBundle().getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    public static String getString(String key, String[] params) {
        return MessageFormat.format(getString(key), params);
    }
}
