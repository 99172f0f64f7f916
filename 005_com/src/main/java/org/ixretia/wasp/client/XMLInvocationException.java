package org.ixretia.wasp.client;

/* SHELL */
public class XMLInvocationException extends Exception {
  public XMLInvocationException() { super(); }
  public XMLInvocationException(String m) { super(m); }
  public XMLInvocationException(Throwable t) { super(t); }
  public XMLInvocationException(String m, Throwable t) { super(m, t); }
}
