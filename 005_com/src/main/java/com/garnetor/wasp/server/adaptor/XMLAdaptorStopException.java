package com.garnetor.wasp.server.adaptor;

/* SHELL */
public class XMLAdaptorStopException extends Exception {
  public XMLAdaptorStopException() { super(); }
  public XMLAdaptorStopException(String m) { super(m); }
  public XMLAdaptorStopException(Throwable t) { super(t); }
  public XMLAdaptorStopException(String m, Throwable t) { super(m, t); }
}
