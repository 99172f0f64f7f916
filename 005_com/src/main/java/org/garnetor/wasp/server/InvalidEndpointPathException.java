package org.garnetor.wasp.server;

/* SHELL */
public class InvalidEndpointPathException extends Exception {
  public InvalidEndpointPathException() { super(); }
  public InvalidEndpointPathException(String m) { super(m); }
  public InvalidEndpointPathException(Throwable t) { super(t); }
  public InvalidEndpointPathException(String m, Throwable t) { super(m, t); }
}
