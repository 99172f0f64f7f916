package org.garnetor.wasp.server;

/* SHELL */
public interface ServiceManager {
}
