package org.garnetor.webservice.server;

/* SHELL */
public interface Startable {
}
