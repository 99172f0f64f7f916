package com.ixretia.wasp.admin.preferences;

import com.ixretia.wasp.admin.preferences.transport.FakeJMSConfig;

import java.util.HashSet;
import java.util.Set;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.transport.config.HttpClientConfig;
import org.garnetor.transport.config.HttpServerConfig;
import org.garnetor.transport.config.HttpsClientConfig;
import org.garnetor.transport.config.HttpsServerConfig;
import org.garnetor.transport.config.TransportConfig;
import org.ixretia.wasp.mgmt.preferences.PrefsMetadata;

/**
 * Finds the transports of the configuration and their typed configurations, and checks values.
 * Every configured transport gives the preference names of its sides: a transport whose class
 * is a client only gives "Transport&lt;KIND&gt;Client:&lt;name&gt;", any other also gives
 * "Transport&lt;KIND&gt;Server:&lt;name&gt;"; KIND is HTTP, HTTPS or JMS by its scheme.
 */
public class ConfigurationHelper {

    /** Checks one value of a preference; null (no change) passes. */
    public interface ValueChecker {
        boolean check(Object value);
    }

    /** A port: 0 to 65535. */
    public static final ValueChecker portValueChecker = new RangeChecker(0, 65535);

    /** Greater than zero. */
    public static final ValueChecker positiveValueChecker = new RangeChecker(1, Long.MAX_VALUE);

    /** Zero or more. */
    public static final ValueChecker positiveOrZeroValueChecker = new RangeChecker(0, Long.MAX_VALUE);

    private static class RangeChecker implements ValueChecker {
        private final long min;
        private final long max;

        RangeChecker(long min, long max) {
            this.min = min;
            this.max = max;
        }

        public boolean check(Object value) {
            if (value == null) {
                return true;
            }
            if (!(value instanceof Number)) {
                return false;
            }
            long v = ((Number) value).longValue();
            return v >= min && v <= max;
        }
    }

    private static final String TRANSPORT = "transport";

    /**
     * Returns the metadata of every side of every configured transport.
     */
    public Set getTransportNames() {
        Set result = new HashSet();
        Configurable[] entries = Configurator.getTopEntries(TRANSPORT);
        for (int i = 0; entries != null && i < entries.length; i++) {
            TransportConfig config = (TransportConfig) entries[i].narrow(TransportConfig.class);
            String kind = kind(config.getScheme());
            if (kind == null) {
                continue;
            }
            String className = config.getClassName();
            boolean clientOnly = className != null && className.toLowerCase().indexOf("client") >= 0;
            if (kind.equals("JMS")) {
                result.add(metadata("TransportJMS:" + config.getName(), config));
                continue;
            }
            result.add(metadata("Transport" + kind + "Client:" + config.getName(), config));
            if (!clientOnly) {
                result.add(metadata("Transport" + kind + "Server:" + config.getName(), config));
            }
        }
        return result;
    }

    private static PrefsMetadata metadata(String name, TransportConfig config) {
        return new PrefsMetadata(name, "transport", null, config.getName());
    }

    private static String kind(String scheme) {
        if ("http".equals(scheme)) {
            return "HTTP";
        }
        if ("https".equals(scheme)) {
            return "HTTPS";
        }
        if ("jms".equals(scheme)) {
            return "JMS";
        }
        return null;
    }

    /**
     * Returns the configurable of the transport of the preference name, or null.
     */
    public static Configurable getTransportConfigurable(String prefName) {
        int colon = prefName == null ? -1 : prefName.indexOf(':');
        if (colon < 0) {
            return null;
        }
        return Configurator.getConfigurable(TRANSPORT, prefName.substring(colon + 1));
    }

    /**
     * Returns the typed configuration of the transport side the preference name gives, or null.
     */
    public Object getTransportConfig(String prefName) {
        Configurable c = getTransportConfigurable(prefName);
        if (c == null) {
            return null;
        }
        if (prefName.startsWith("TransportHTTPSServer")) {
            return c.narrow(HttpsServerConfig.class);
        }
        if (prefName.startsWith("TransportHTTPSClient")) {
            return c.narrow(HttpsClientConfig.class);
        }
        if (prefName.startsWith("TransportHTTPServer")) {
            return c.narrow(HttpServerConfig.class);
        }
        if (prefName.startsWith("TransportHTTPClient")) {
            return c.narrow(HttpClientConfig.class);
        }
        return c.narrow(TransportConfig.class);
    }

    /**
     * Returns the JMS settings of the transport the preference name gives, or null.
     */
    public Object getJMSClientConfig(String prefName) {
        Configurable c = getTransportConfigurable(prefName);
        return c == null ? null : new FakeJMSConfig(c);
    }

    /**
     * Keeps a changed configuration: the values are written into the server's configuration,
     * which is stored.
     */
    public void setPreference(Object config) {
        Configurator.flush();
    }
}
