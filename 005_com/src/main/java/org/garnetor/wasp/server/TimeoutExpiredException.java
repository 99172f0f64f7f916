package org.garnetor.wasp.server;

/* SHELL */
public class TimeoutExpiredException extends Exception {
  public TimeoutExpiredException() { super(); }
  public TimeoutExpiredException(String m) { super(m); }
  public TimeoutExpiredException(Throwable t) { super(t); }
  public TimeoutExpiredException(String m, Throwable t) { super(m, t); }
}
