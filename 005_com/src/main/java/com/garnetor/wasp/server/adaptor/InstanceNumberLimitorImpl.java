package com.garnetor.wasp.server.adaptor;

/* SHELL */
public class InstanceNumberLimitorImpl {
}
