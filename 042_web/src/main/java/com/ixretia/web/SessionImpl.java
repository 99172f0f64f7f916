/*
 * Keeps session values in a plain HashMap keyed by name, with get, put, remove and an iterator
 * over the live key set; since the class is Serializable, stored values must be serializable too
 * for serialization to succeed.
 */
package com.ixretia.web;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SessionImpl implements Session, Serializable {

  Map session = new HashMap();

  SessionImpl() {
  }

  public Object getValue(String key) {
    return session.get(key);
  }

  public void putValue(String key, Object value) {
    session.put(key, value);
  }

  public void removeValue(String key) {
    session.remove(key);
  }

  public Iterator getNames() {
    return session.keySet().iterator();
  }

}
