package com.garnetor.wasp.server.adaptor;

/* SHELL */
public class XMLAdaptorException extends Exception {
  public XMLAdaptorException() { super(); }
  public XMLAdaptorException(String m) { super(m); }
  public XMLAdaptorException(Throwable t) { super(t); }
  public XMLAdaptorException(String m, Throwable t) { super(m, t); }
}
