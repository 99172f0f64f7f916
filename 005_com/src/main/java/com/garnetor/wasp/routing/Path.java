package com.garnetor.wasp.routing;

/* SHELL */
public class Path {
}
