/*
 * Stores HttpCall objects in a HashMap keyed by the decimal string of each call's long key, with
 * every access synchronized. It also hands out two counters: one per instance and one shared by
 * the class. getInstance lazily creates one shared instance, but the public constructor still
 * allows separate ones.
 */
package com.garnetor.wasp.tools.httpproxyimpl;

import com.garnetor.wasp.tools.httpproxy.HttpCall;
import com.garnetor.wasp.tools.httpproxy.HttpCallContainer;

import java.util.HashMap;
import java.util.Map;

public class HttpCallContainerImpl implements HttpCallContainer {
    private HashMap container;
    private static HttpCallContainerImpl mSoapCallContainer = null;
    /**
     * Starts at 0, so the first getUniqueKey returns 1; getKey reads the last value handed out
     * without advancing it.
     */
    private volatile long uniqueKey = 0L;
    private static volatile long globalKey = 0L;

    public HttpCallContainerImpl() {
        container = new HashMap();
    }

    public synchronized static HttpCallContainer getInstance() {
        if (mSoapCallContainer == null)
            mSoapCallContainer = new HttpCallContainerImpl();
        return mSoapCallContainer;
    }

    public long getUniqueKey() {
        synchronized (this) {
            // Wraps around instead of overflowing: after Long.MAX_VALUE the next key is 0, not
            // Long.MIN_VALUE.
            if (uniqueKey == Long.MAX_VALUE)
                uniqueKey = 0L;
            else
                uniqueKey++;
            return uniqueKey;
        }
    }

    public synchronized long getKey() {
        return uniqueKey;
    }

    public synchronized static long getGlobalUniqueKey() {
        if (globalKey == Long.MAX_VALUE)
            globalKey = 0L;
        else
            globalKey++;
        return globalKey;
    }

    public synchronized static long getGlobalKey() {
        return globalKey;
    }

    /**
     * Returns the live map itself, so changes made through it alter this container and happen
     * outside this object's lock.
     */
    public synchronized Map getHttpCallContainer() {
        return container;
    }

    public synchronized boolean isCallComplete(long key) {
        // Keys are looked up as strings, so key 42 matches the entry that addHttpCall stored under
        // "42".
        String skey = String.valueOf(key);
        if (!container.containsKey(skey))
            return false;
        HttpCall comm = (HttpCall) container.get(skey);
        return comm.isCallComplete();
    }

    public synchronized int getCallsCount() {
        return container.size();
    }

    public synchronized HttpCall getHttpCall(long key) {
        return (HttpCall) container.get(String.valueOf(key));
    }

    public synchronized void addHttpCall(HttpCall comm) {
        container.put(String.valueOf(comm.getKey()), comm);
    }

    public synchronized void removeHttpCall(Long key) {
        container.remove(String.valueOf(key));
    }

    public synchronized void removeAllHttpCalls() {
        container.clear();
    }
}
