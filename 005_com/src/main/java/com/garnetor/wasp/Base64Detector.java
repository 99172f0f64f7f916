package com.garnetor.wasp;

/* SHELL */
public class Base64Detector {
}
