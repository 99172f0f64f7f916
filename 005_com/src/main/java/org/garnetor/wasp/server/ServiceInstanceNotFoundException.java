package org.garnetor.wasp.server;

/* SHELL */
public class ServiceInstanceNotFoundException extends Exception {
  public ServiceInstanceNotFoundException() { super(); }
  public ServiceInstanceNotFoundException(String m) { super(m); }
  public ServiceInstanceNotFoundException(Throwable t) { super(t); }
  public ServiceInstanceNotFoundException(String m, Throwable t) { super(m, t); }
}
