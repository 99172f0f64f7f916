package com.garnetor.wasp.server;

/* SHELL */
public interface Dispatcher {
}
