/*
 * Stand-in for the SwiftMQ admin CLI (com.swiftmq.admin.cli.CLI): the commands the JMS
 * reduction sends ("sr router", "cc context", "cc ..", "new name ...", "save") kept as a tree of
 * contexts and entities per router in this JVM; queues themselves are made by the broker on use.
 */
package com.swiftmq.admin.cli;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.jms.QueueConnection;

/**
 * An admin session over a JMS connection.
 */
public class CLI {
    /** Entities by "router:/context/path". */
    private static final Map entities = new HashMap();

    private QueueConnection connection;
    private String router;
    private List context = new ArrayList();

    public CLI(QueueConnection connection) {
        this.connection = connection;
    }

    /** Returns when the router is reachable; the routers of this stand-in always are. */
    public void waitForRouter(String routerName) {
    }

    public void executeCommand(String command) throws CLIException {
        StringTokenizer st = new StringTokenizer(command);
        if (!st.hasMoreTokens()) {
            return;
        }
        String verb = st.nextToken();
        if (verb.equals("sr")) {
            router = st.nextToken();
            context.clear();
        } else if (verb.equals("cc")) {
            String path = st.nextToken();
            if (path.equals("..")) {
                if (!context.isEmpty()) {
                    context.remove(context.size() - 1);
                }
            } else {
                if (path.startsWith("/")) {
                    context.clear();
                }
                StringTokenizer parts = new StringTokenizer(path, "/");
                while (parts.hasMoreTokens()) {
                    context.add(parts.nextToken());
                }
            }
        } else if (verb.equals("new")) {
            if (router == null) {
                throw new CLIException("No router selected");
            }
            String name = st.nextToken();
            List names = names();
            if (names.contains(name)) {
                throw new CLIException("Entity '" + name + "' exists");
            }
            names.add(name);
        } else if (!verb.equals("save")) {
            throw new CLIException("Unknown command: " + command);
        }
    }

    /** Returns the entity names of the current context. */
    public String[] getContextEntities() {
        return (String[]) names().toArray(new String[0]);
    }

    private List names() {
        String key = router + ":/" + context;
        synchronized (entities) {
            List names = (List) entities.get(key);
            if (names == null) {
                names = new ArrayList();
                entities.put(key, names);
            }
            return names;
        }
    }

    public void close() {
        connection = null;
    }
}
