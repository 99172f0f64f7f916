/*
 * Carries the HTTP client transport preferences over to HTTPS without adding values: both
 * constructors hand their arguments unchanged to HttpPrefs, and the only override is
 * getInvalidValuePrefix, which returns the HTTPS text in place of the inherited one.
 */
package com.ixretia.wasp.admin.preferences.transport;

import org.garnetor.transport.config.HttpsClientConfig;
import org.ixretia.wasp.admin.preferences.PreferencesException;
import org.ixretia.wasp.admin.preferences.TaggedStructure;
import org.ixretia.wasp.mgmt.preferences.PrefsMetadata;

/**
 * HTTPS client transport preferences: the same values as HTTP.
 */
public class HttpsPrefs extends HttpPrefs {

    public static final String INV_VALUE_PREFIX = "Https client transport - ";

    public HttpsPrefs(TaggedStructure prefs) throws PreferencesException {
        super(prefs);
    }

    public HttpsPrefs(String key, PrefsMetadata md, HttpsClientConfig config) throws PreferencesException {
        super(key, md, config);
    }

    protected String getInvalidValuePrefix() {
        return INV_VALUE_PREFIX;
    }
}
