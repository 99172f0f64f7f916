package com.garnetor.wasp;

/* SHELL */
public interface HProcessor {
}
