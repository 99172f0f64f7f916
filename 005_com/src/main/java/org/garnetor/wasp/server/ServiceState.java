package org.garnetor.wasp.server;

/* SHELL */
public class ServiceState {
}
