package com.garnetor.wasp;

/* SHELL */
public class ClassSpaceException extends Exception {
  public ClassSpaceException() { super(); }
  public ClassSpaceException(String m) { super(m); }
  public ClassSpaceException(Throwable t) { super(t); }
  public ClassSpaceException(String m, Throwable t) { super(m, t); }
}
