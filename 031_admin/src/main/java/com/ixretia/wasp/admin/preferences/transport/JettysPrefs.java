/*
 * Extends the HTTP server preferences of JettyPrefs with the HTTPS key alias, the key password and
 * the client-authentication flag. The three values come either from a TaggedStructure, through the
 * three tag templates, or from an HttpsServerConfig. toTaggedStructure writes them after whatever
 * JettyPrefs writes, using the same templates. No range check is made on them here, and a null
 * means the value was absent or unreadable.
 */
package com.ixretia.wasp.admin.preferences.transport;

import org.garnetor.transport.config.HttpsServerConfig;
import org.ixretia.wasp.admin.preferences.PreferencesException;
import org.ixretia.wasp.admin.preferences.TaggedStructure;
import org.ixretia.wasp.admin.preferences.TaggedValueTempl;
import org.ixretia.wasp.mgmt.preferences.PrefsMetadata;

/**
 * HTTPS server transport preferences: those of HTTP plus the key alias, its password and
 * whether clients must authenticate.
 */
public class JettysPrefs extends JettyPrefs {

    /**
     * The first argument of each template is the tag name in the structure; the constructor and
     * toTaggedStructure use the same templates, so a written structure reads back into the same
     * values.
     */
    public static final TaggedValueTempl tvALIAS = new TaggedValueTempl("alias", TaggedValueTempl.STRING, "Key Alias", true);
    public static final TaggedValueTempl tvPASSWORD = new TaggedValueTempl("password", TaggedValueTempl.STRING, "Key Password", true);
    public static final TaggedValueTempl tvNEEDS_CLIENT_AUTH = new TaggedValueTempl("needsClientAuth", TaggedValueTempl.BOOLEAN, "Needs Client Authentication", true);

    public static final String INV_VALUE_PREFIX = "Https server transport - ";

    String alias = null;
    String password = null;
    Boolean needsClientAuth = null;

    public JettysPrefs(TaggedStructure prefs) throws PreferencesException {
        super(prefs);
        this.alias = (String) prefs.readValue(tvALIAS);
        this.password = (String) prefs.readValue(tvPASSWORD);
        this.needsClientAuth = (Boolean) prefs.readValue(tvNEEDS_CLIENT_AUTH);
    }

    /**
     * config and isStarted go to JettyPrefs first; each of the three getters is then tried on its
     * own, so a getter that throws leaves only its own field null.
     */
    public JettysPrefs(String key, PrefsMetadata md, HttpsServerConfig config, boolean isStarted) throws PreferencesException {
        super(key, md, config, isStarted);
        try {
            this.alias = config.getAlias();
        } catch (Exception e) {
        }
        try {
            this.password = config.getPassword();
        } catch (Exception e) {
        }
        try {
            this.needsClientAuth = Boolean.valueOf(config.getNeedsClientAuth());
        } catch (Exception e) {
        }
    }

    public String getAlias() {
        return alias;
    }

    public String getPassword() {
        return password;
    }

    public Boolean getNeedsClientAuth() {
        return needsClientAuth;
    }

    public TaggedStructure toTaggedStructure(TaggedStructure prefs) {
        prefs = super.toTaggedStructure(prefs);
        prefs.writeValue(tvALIAS, alias);
        prefs.writeValue(tvPASSWORD, password);
        prefs.writeValue(tvNEEDS_CLIENT_AUTH, needsClientAuth);
        return prefs;
    }

    protected String getInvalidValuePrefix() {
        return INV_VALUE_PREFIX;
    }
}
