/*
 * Part of the registry stand-in (the outside UDDI registry program is not in the tree): the
 * counts of the calls the registry endpoint serves, read by the statistics stand-in.
 */
package com.ixretia.uddi.server;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Counts the calls of each API and of each of its methods: requests, the requests that ended in
 * an exception, and the time of the last call.
 */
public class AccessStatistics {

    private static final AccessStatistics instance = new AccessStatistics();

    /** API name to Counter; each Counter of an API holds its methods' Counters by name. */
    private final Map apis = new TreeMap();

    public static AccessStatistics getInstance() {
        return instance;
    }

    /** The counts of an API or a method. */
    public static class Counter {
        public final String name;
        public long requests;
        public long exceptions;
        public Date lastCall;
        public final Map methods = new TreeMap();

        Counter(String name) {
            this.name = name;
        }

        void count(boolean failed) {
            requests++;
            if (failed) {
                exceptions++;
            }
            lastCall = new Date();
        }
    }

    public synchronized void record(String api, String method, boolean failed) {
        Counter counter = (Counter) apis.get(api);
        if (counter == null) {
            counter = new Counter(api);
            apis.put(api, counter);
        }
        counter.count(failed);
        Counter methodCounter = (Counter) counter.methods.get(method);
        if (methodCounter == null) {
            methodCounter = new Counter(method);
            counter.methods.put(method, methodCounter);
        }
        methodCounter.count(failed);
    }

    /**
     * @param api the API wanted, null for all
     * @return copies of the API counters (with copies of their method counters)
     */
    public synchronized List read(String api) {
        List result = new ArrayList();
        for (Iterator it = apis.values().iterator(); it.hasNext();) {
            Counter c = (Counter) it.next();
            if (api == null || api.equals(c.name)) {
                Counter copy = new Counter(c.name);
                copy.requests = c.requests;
                copy.exceptions = c.exceptions;
                copy.lastCall = c.lastCall;
                for (Iterator m = c.methods.values().iterator(); m.hasNext();) {
                    Counter mc = (Counter) m.next();
                    Counter mcopy = new Counter(mc.name);
                    mcopy.requests = mc.requests;
                    mcopy.exceptions = mc.exceptions;
                    mcopy.lastCall = mc.lastCall;
                    copy.methods.put(mc.name, mcopy);
                }
                result.add(copy);
            }
        }
        return result;
    }

    /**
     * @param api the API reset, null for all
     */
    public synchronized void reset(String api) {
        if (api == null) {
            apis.clear();
        } else {
            apis.remove(api);
        }
    }
}
