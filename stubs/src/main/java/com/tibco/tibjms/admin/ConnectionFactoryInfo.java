/*
 * Stand-in for the TIBCO EMS admin API (com.tibco.tibjms.admin.ConnectionFactoryInfo): the
 * server URL and settings of a connection factory to create.
 */
package com.tibco.tibjms.admin;

import java.util.Map;

/**
 * A connection factory's description.
 */
public class ConnectionFactoryInfo {
    private String url;
    private String clientId;
    private int type;
    private Map sslParams;

    public ConnectionFactoryInfo(String url, String clientId, int type, Map sslParams) {
        this.url = url;
        this.clientId = clientId;
        this.type = type;
        this.sslParams = sslParams;
    }

    public String getURL() {
        return url;
    }
}
