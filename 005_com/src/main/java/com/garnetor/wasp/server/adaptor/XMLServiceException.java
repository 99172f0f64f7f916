package com.garnetor.wasp.server.adaptor;

/* SHELL */
public class XMLServiceException extends Exception {
  public XMLServiceException() { super(); }
  public XMLServiceException(String m) { super(m); }
  public XMLServiceException(Throwable t) { super(t); }
  public XMLServiceException(String m, Throwable t) { super(m, t); }
}
