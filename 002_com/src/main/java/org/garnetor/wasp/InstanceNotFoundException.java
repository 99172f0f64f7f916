package org.garnetor.wasp;

/* SHELL */
public class InstanceNotFoundException extends Exception {
  public InstanceNotFoundException() { super(); }
  public InstanceNotFoundException(String m) { super(m); }
  public InstanceNotFoundException(Throwable t) { super(t); }
  public InstanceNotFoundException(String m, Throwable t) { super(m, t); }
}
