package com.garnetor.wasp;

/* SHELL */
public interface PortTypeMappingRegistry {
}
