package org.garnetor.webservice.client;

/* SHELL */
public class WebServiceLookupException extends Exception {
  public WebServiceLookupException() { super(); }
  public WebServiceLookupException(String m) { super(m); }
  public WebServiceLookupException(Throwable t) { super(t); }
  public WebServiceLookupException(String m, Throwable t) { super(m, t); }
}
