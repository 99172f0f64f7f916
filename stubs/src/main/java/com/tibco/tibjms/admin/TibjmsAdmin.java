/*
 * Stand-in for the TIBCO EMS admin API (com.tibco.tibjms.admin.TibjmsAdmin): the destinations,
 * connection factories and bindings an admin creates, kept per server URL in this JVM. There is
 * no EMS server here: its naming service and client library are not stood in for, so the
 * reduction's check() reports the provider as missing.
 */
package com.tibco.tibjms.admin;

import java.util.HashMap;
import java.util.Map;

/**
 * An admin connection to a server.
 */
public class TibjmsAdmin {
    /** Objects by "url|kind|name". */
    private static final Map objects = new HashMap();

    private String url;
    private boolean autoSave;
    private boolean closed;

    public TibjmsAdmin(String url, String user, String password) throws TibjmsAdminException {
        this(url, user, password, null);
    }

    public TibjmsAdmin(String url, String user, String password, Map sslParams) throws TibjmsAdminException {
        if (url == null) {
            throw new TibjmsAdminException("No server URL");
        }
        this.url = url;
    }

    public void setAutoSave(boolean autoSave) {
        this.autoSave = autoSave;
    }

    public void close() throws TibjmsAdminException {
        closed = true;
    }

    private void add(String kind, String name, Object value) throws TibjmsAdminException {
        if (closed) {
            throw new TibjmsAdminException("Admin connection is closed");
        }
        String key = url + "|" + kind + "|" + name;
        synchronized (objects) {
            if (objects.containsKey(key)) {
                throw new TibjmsAdminNameExistsException(kind + " '" + name + "' exists");
            }
            objects.put(key, value);
        }
    }

    public void createQueue(QueueInfo info) throws TibjmsAdminException {
        add("queue", info.getName(), info);
    }

    public void createTopic(TopicInfo info) throws TibjmsAdminException {
        add("topic", info.getName(), info);
    }

    public void bindQueue(String jndiName, String queueName) throws TibjmsAdminException {
        add("binding", jndiName, "queue:" + queueName);
    }

    public void bindTopic(String jndiName, String topicName) throws TibjmsAdminException {
        add("binding", jndiName, "topic:" + topicName);
    }

    public void createConnectionFactory(String jndiName, ConnectionFactoryInfo info) throws TibjmsAdminException {
        add("binding", jndiName, info);
    }
}
