package org.garnetor.webservice.client;

/* SHELL */
public interface WebServiceLookup {
}
