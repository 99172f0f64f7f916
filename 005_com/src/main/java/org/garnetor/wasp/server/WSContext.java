package org.garnetor.wasp.server;

/* SHELL */
public abstract class WSContext {
}
