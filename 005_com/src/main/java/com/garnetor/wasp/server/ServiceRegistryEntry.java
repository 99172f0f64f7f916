package com.garnetor.wasp.server;

/* SHELL */
public class ServiceRegistryEntry {
}
