package org.garnetor.wasp.interceptor;

/* SHELL */
public class StopProcessingException extends Exception {
  public StopProcessingException() { super(); }
  public StopProcessingException(String m) { super(m); }
  public StopProcessingException(Throwable t) { super(t); }
  public StopProcessingException(String m, Throwable t) { super(m, t); }
}
