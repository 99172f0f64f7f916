package org.garnetor.wasp;

/* SHELL */
public interface ProtocolHandler {
}
