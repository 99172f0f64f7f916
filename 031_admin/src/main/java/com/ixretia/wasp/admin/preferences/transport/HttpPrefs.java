/*
 * Holds the HTTP client transport values: default timeout, proxy host, proxy port and non-proxy
 * hosts. They are built either from a tagged structure sent by an admin client or from the
 * transport's HttpClientConfig. Both constructors end in checkAllValues, so an object is only made
 * when its values pass the checks. toTaggedStructure writes the values back into a structure after
 * the common transport values. A null field stands for a value that is absent.
 */
package com.ixretia.wasp.admin.preferences.transport;

import com.ixretia.wasp.admin.preferences.ConfigurationHelper;

import org.garnetor.transport.config.HttpClientConfig;
import org.ixretia.wasp.admin.preferences.PreferencesException;
import org.ixretia.wasp.admin.preferences.TaggedStructure;
import org.ixretia.wasp.admin.preferences.TaggedValueTempl;
import org.ixretia.wasp.mgmt.preferences.PrefsMetadata;

/**
 * HTTP client transport preferences: default timeout and proxy.
 */
public class HttpPrefs extends TransportPrefs {

    public static final TaggedValueTempl tvDEFAULT_TIMEOUT = new TaggedValueTempl("defaultTimeout", TaggedValueTempl.INTEGER, "Default Timeout", true);
    public static final TaggedValueTempl tvPROXY_HOST = new TaggedValueTempl("proxyHost", TaggedValueTempl.STRING, "Proxy Host", true);
    public static final TaggedValueTempl tvPROXY_PORT = new TaggedValueTempl("proxyPort", TaggedValueTempl.INTEGER, "Proxy Port", true);
    public static final TaggedValueTempl tvNON_PROXY_HOSTS = new TaggedValueTempl("nonProxyHosts", TaggedValueTempl.STRING, "Non Proxy Hosts", true);

    /**
     * Starts every validation message built in checkAllValues, through getInvalidValuePrefix.
     */
    public static final String INV_VALUE_PREFIX = "Http client transport - ";

    Integer defaultTimeout = null;
    String proxyHost = null;
    Integer proxyPort = null;
    String nonProxyHosts = null;

    public HttpPrefs(TaggedStructure prefs) throws PreferencesException {
        super(prefs);
        // A non-null value of another type than the template's raises a ClassCastException here,
        // before any check runs.
        this.defaultTimeout = (Integer) prefs.readValue(tvDEFAULT_TIMEOUT);
        this.proxyHost = (String) prefs.readValue(tvPROXY_HOST);
        this.proxyPort = (Integer) prefs.readValue(tvPROXY_PORT);
        this.nonProxyHosts = (String) prefs.readValue(tvNON_PROXY_HOSTS);
        checkAllValues();
    }

    /**
     * Each config getter sits in its own try block. A getter that throws, such as for an unset
     * value, leaves only that field null, and the other values are still read.
     */
    public HttpPrefs(String key, PrefsMetadata md, HttpClientConfig config) throws PreferencesException {
        super(key, md, config);
        try {
            this.defaultTimeout = new Integer(config.getDefaultTimeout());
        } catch (Exception e) {
        }
        try {
            this.proxyHost = config.getProxyHost();
        } catch (Exception e) {
        }
        try {
            this.proxyPort = new Integer(config.getProxyPort());
        } catch (Exception e) {
        }
        try {
            this.nonProxyHosts = config.getNonProxyHosts();
        } catch (Exception e) {
        }
        checkAllValues();
    }

    public Integer getDefaultTimeout() {
        return defaultTimeout;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public Integer getProxyPort() {
        return proxyPort;
    }

    public String getNonProxyHosts() {
        return nonProxyHosts;
    }

    protected void checkAllValues() throws PreferencesException {
        // The prefix comes from the overridable getInvalidValuePrefix, so a subclass can change
        // the messages without repeating these checks.
        if (!ConfigurationHelper.positiveOrZeroValueChecker.check(defaultTimeout)) {
            throw new PreferencesException(getInvalidValuePrefix() + "value of default timeout must be greater or equal to zero: "
                + "supplied value='" + defaultTimeout + "'");
        }
        // The proxy port is checked only after the timeout, so an object with both values bad
        // reports only the timeout.
        if (!ConfigurationHelper.portValueChecker.check(proxyPort)) {
            throw new PreferencesException(getInvalidValuePrefix() + "value of proxy port must be between 0 and 65535: "
                + "supplied value='" + proxyPort + "'");
        }
    }

    protected String getInvalidValuePrefix() {
        return INV_VALUE_PREFIX;
    }

    public TaggedStructure toTaggedStructure(TaggedStructure prefs) {
        // The superclass fills in or creates the structure first. These four values are then
        // written even when null.
        prefs = super.toTaggedStructure(prefs);
        prefs.writeValue(tvDEFAULT_TIMEOUT, defaultTimeout);
        prefs.writeValue(tvPROXY_HOST, proxyHost);
        prefs.writeValue(tvPROXY_PORT, proxyPort);
        prefs.writeValue(tvNON_PROXY_HOSTS, nonProxyHosts);
        return prefs;
    }
}
