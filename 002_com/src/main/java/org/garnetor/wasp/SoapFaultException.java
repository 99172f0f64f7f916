package org.garnetor.wasp;

/* SHELL */
public class SoapFaultException extends Exception {
  public SoapFaultException() { super(); }
  public SoapFaultException(String m) { super(m); }
  public SoapFaultException(Throwable t) { super(t); }
  public SoapFaultException(String m, Throwable t) { super(m, t); }
}
