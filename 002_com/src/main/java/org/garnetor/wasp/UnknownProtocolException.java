package org.garnetor.wasp;

/* SHELL */
public class UnknownProtocolException extends Exception {
  public UnknownProtocolException() { super(); }
  public UnknownProtocolException(String m) { super(m); }
  public UnknownProtocolException(Throwable t) { super(t); }
  public UnknownProtocolException(String m, Throwable t) { super(m, t); }
}
