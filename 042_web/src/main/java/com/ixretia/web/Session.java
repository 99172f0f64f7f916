package com.ixretia.web;

import java.util.Iterator;

/**
 * Named values kept between the requests of one client.
 */
public interface Session {

    public Object getValue(String key);

    public void putValue(String key, Object value);

    public void removeValue(String key);

    public Iterator getNames();
}
