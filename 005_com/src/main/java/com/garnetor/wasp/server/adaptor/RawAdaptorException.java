package com.garnetor.wasp.server.adaptor;

/* SHELL */
public class RawAdaptorException extends Exception {
  public RawAdaptorException() { super(); }
  public RawAdaptorException(String m) { super(m); }
  public RawAdaptorException(Throwable t) { super(t); }
  public RawAdaptorException(String m, Throwable t) { super(m, t); }
}
