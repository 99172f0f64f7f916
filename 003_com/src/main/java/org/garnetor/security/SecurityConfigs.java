package org.garnetor.security;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The security configurations of this runtime by id; {@link Config#init} registers each one.
 */
public class SecurityConfigs {

    private static Map configs = new HashMap();

    static synchronized void register(String id, Properties props) {
        configs.put(id, props);
    }

    /**
     * Returns the properties of the current security configuration; empty properties when
     * none is initialized.
     */
    public static Properties getSecurityConfig() {
        Object id = Config.getId();
        Properties props;
        synchronized (SecurityConfigs.class) {
            props = (Properties) configs.get(id);
        }
        return props != null ? props : new Properties();
    }
}
