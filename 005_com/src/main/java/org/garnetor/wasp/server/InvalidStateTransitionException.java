package org.garnetor.wasp.server;

/* SHELL */
public class InvalidStateTransitionException extends Exception {
  public InvalidStateTransitionException() { super(); }
  public InvalidStateTransitionException(String m) { super(m); }
  public InvalidStateTransitionException(Throwable t) { super(t); }
  public InvalidStateTransitionException(String m, Throwable t) { super(m, t); }
}
