package com.garnetor.transport.http.client;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Hosts reached directly rather than through the proxy. The list is comma separated; an entry
 * may use '*' as a wildcard at either end, as in "*.example.com" or "192.168.*". Matching
 * ignores case.
 */
public class NonProxyHosts {
    private final ArrayList patterns = new ArrayList();

    /**
     * Parses the comma separated list; blank entries are skipped.
     */
    public NonProxyHosts(String hosts) {
        StringTokenizer st = new StringTokenizer(hosts, ",");
        while (st.hasMoreTokens()) {
            String pattern = st.nextToken().trim().toLowerCase();
            if (pattern.length() > 0)
                patterns.add(pattern);
        }
    }

    /**
     * Tells whether the host matches an entry of the list.
     */
    public boolean contains(String host) {
        if (host == null)
            return false;
        host = host.toLowerCase();
        for (int i = 0; i < patterns.size(); i++) {
            String pattern = (String) patterns.get(i);
            if (pattern.equals("*"))
                return true;
            boolean head = pattern.startsWith("*");
            boolean tail = pattern.endsWith("*");
            String core = pattern.substring(head ? 1 : 0, pattern.length() - (tail ? 1 : 0));
            if (head && tail) {
                if (host.indexOf(core) != -1)
                    return true;
            } else if (head) {
                if (host.endsWith(core))
                    return true;
            } else if (tail) {
                if (host.startsWith(core))
                    return true;
            } else if (host.equals(core)) {
                return true;
            }
        }
        return false;
    }
}
