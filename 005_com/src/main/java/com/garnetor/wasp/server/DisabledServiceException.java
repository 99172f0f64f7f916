package com.garnetor.wasp.server;

/* SHELL */
public class DisabledServiceException extends Exception {
  public DisabledServiceException() { super(); }
  public DisabledServiceException(String m) { super(m); }
  public DisabledServiceException(Throwable t) { super(t); }
  public DisabledServiceException(String m, Throwable t) { super(m, t); }
}
