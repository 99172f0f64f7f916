package com.garnetor.wasp.server.adaptor;

/* SHELL */
public interface InstanceSelector {
}
