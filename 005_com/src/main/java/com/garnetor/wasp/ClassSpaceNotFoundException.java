package com.garnetor.wasp;

/* SHELL */
public class ClassSpaceNotFoundException extends Exception {
  public ClassSpaceNotFoundException() { super(); }
  public ClassSpaceNotFoundException(String m) { super(m); }
  public ClassSpaceNotFoundException(Throwable t) { super(t); }
  public ClassSpaceNotFoundException(String m, Throwable t) { super(m, t); }
}
