package com.garnetor.wasp;

/* SHELL */
public abstract class HPAdaptor {
}
