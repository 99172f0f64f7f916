package com.garnetor.wasp.classloader;

/* SHELL */
public class ContextClassLoaderHelper {
}
