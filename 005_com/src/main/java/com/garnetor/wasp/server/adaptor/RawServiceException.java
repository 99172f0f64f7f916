package com.garnetor.wasp.server.adaptor;

/* SHELL */
public class RawServiceException extends Exception {
  public RawServiceException() { super(); }
  public RawServiceException(String m) { super(m); }
  public RawServiceException(Throwable t) { super(t); }
  public RawServiceException(String m, Throwable t) { super(m, t); }
}
