/*
 * Defines a fixed set of field constants, each named by the text it has in a W3C #Fields header.
 * toString returns that text, and valueOf turns the text back into the shared constant, so callers
 * can compare fields by identity. getSupportedFields exposes the accepted names.
 */
package com.ixretia.w3clogging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * An enum-like class (typesafe enum) of the supported log fields.
 */
final class LogField {

  public static final LogField TIME_TAKEN = new LogField("time-taken");
  public static final LogField DATE = new LogField("date");
  public static final LogField TIME = new LogField("time");
  public static final LogField CS_METHOD = new LogField("cs-method");
  public static final LogField C_IP = new LogField("c-ip");
  public static final LogField CS_HOST = new LogField("cs-host");
  public static final LogField S_IP = new LogField("s-ip");
  public static final LogField S_PORT = new LogField("s-port");
  public static final LogField CS_URI_STEM = new LogField("cs-uri-stem");
  public static final LogField CS_URI_QUERY = new LogField("cs-uri-query");
  public static final LogField CS_VERSION = new LogField("cs-version");
  public static final LogField SC_STATUS = new LogField("sc-status");
  public static final LogField CS_USER_AGENT = new LogField("cs(User-Agent)");
  public static final LogField CS_REFERER = new LogField("cs(Referer)");
  public static final LogField CS_BYTES = new LogField("cs-bytes");
  public static final LogField SC_BYTES = new LogField("sc-bytes");


  /**
   * This is the text written into the #Fields header line and matched by valueOf.
   */
  private final String fieldName;

  private LogField(String name) {
    fieldName = name;
  }

  public String toString() {
    return fieldName;
  }


  // ---- enum-like stuff -----------------------------------------------

  private static final Map string2enum = createString2EnumMap();

  /**
   * This map is built during class initialization after the constants above, which is why every
   * value in it is already set; the returned map cannot be modified.
   */
  private static final Map createString2EnumMap() {
    Map result = new HashMap();
    result.put("time-taken", TIME_TAKEN);
    result.put("date", DATE);
    result.put("time", TIME);
    result.put("cs-method", CS_METHOD);
    result.put("c-ip", C_IP);
    result.put("cs-host", CS_HOST);
    result.put("s-ip", S_IP);
    result.put("s-port", S_PORT);
    result.put("cs-uri-stem", CS_URI_STEM);
    result.put("cs-uri-query", CS_URI_QUERY);
    result.put("cs-version", CS_VERSION);
    result.put("sc-status", SC_STATUS);
    result.put("cs(User-Agent)", CS_USER_AGENT);
    result.put("cs(Referer)", CS_REFERER);
    result.put("cs-bytes", CS_BYTES);
    result.put("sc-bytes", SC_BYTES);
    return Collections.unmodifiableMap(result);
  }

  public static LogField valueOf(String fieldString) {
    // The match is exact and case-sensitive, and an unknown name returns null rather than
    // throwing.
    return (LogField) string2enum.get(fieldString);
  }

  public static Set getSupportedFields() {
    // This is the key set of the unmodifiable map, so callers cannot add or remove names through
    // it.
    return string2enum.keySet();
  }
}
